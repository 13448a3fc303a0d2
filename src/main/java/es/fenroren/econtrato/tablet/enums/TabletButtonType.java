/*
 * Names three buttons, matching the button groups each STU interface declares.
 */
package es.fenroren.econtrato.tablet.enums;

public enum TabletButtonType {

	VALIDATE,
	CLEAN,
	CANCEL;

}
