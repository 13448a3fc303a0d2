/*
 * Names two screen kinds, matching the advice and sign image groups.
 */
package es.fenroren.econtrato.tablet.enums;

public enum ScreenTypeEnum {

	ADVICE, SIGN;

}
