/*
 * Builds the signing band's vertical limits from the first button's top Y and the given clause
 * bottom Y. Only buttons.get(0) is read, and a null or empty list returns null.
 */
package es.fenroren.econtrato.tablet.utils;

import es.fenroren.econtrato.tablet.buttons.TabletButton;
import es.fenroren.econtrato.tablet.utils.beans.GracefullMargins;

import java.util.ArrayList;

public class GracefullMarginsUtils {

	public static GracefullMargins getMargins(ArrayList<TabletButton> buttons, int lowerYClauses) {
		if (buttons != null && !buttons.isEmpty()) {
			GracefullMargins margins = new GracefullMargins();
			margins.setButtonsUpperYCoordinate(buttons.get(0).getBounds().getY());
			margins.setClasusesLowerYCoordinate(lowerYClauses);
			return margins;
		} else {
			return null;
		}
	}
}
