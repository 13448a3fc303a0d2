/*
 * Groups the layout values for one screen profile: document list limits and columns, a logo box, a
 * signing area rectangle, fonts and spacing for header, signer and clause text, and the geometry
 * of three buttons. STU500 and STU541 declare exactly the same names with other values, so one
 * profile can replace another by changing the interface referenced. This profile is the smallest
 * of the three, with 9-point text throughout and 93 by 26 buttons.
 */
package es.fenroren.econtrato.tablet.constants;

import java.awt.Color;
import java.awt.Font;

public interface STU430 {

	/**
	 * DOCS_MAX is twice DOCS_MAX_UNA_COLUMNA (8 = 2 × 4), so the numbers fit two columns of four
	 * entries, with the second column at x 130.
	 */
	public static final int DOCS_MAX = 8;
	public static final int DOCS_MAX_UNA_COLUMNA = 4;
	public static final int DOCS_MAX_NOMBRE_DOCUMENTO = 28;
	public static final int DOCS_XCORD_SEGUNDA_COLUMNA = 130;

	/**
	 * The logo box runs from 5 to 45 on both axes, a 40 by 40 square.
	 */
	public static final int AREA_LOGO_X1 = 5;
	public static final int AREA_LOGO_Y1 = 5;
	public static final int AREA_LOGO_X2 = 45;
	public static final int AREA_LOGO_Y2 = 45;

	/**
	 * The area spans 310 by 59 (315 - 5 and 195 - 136). AREA_EXTRA_FIRMA is 30 here but 0 in
	 * STU500 and STU541.
	 */
	public static final int AREA_UPPER_LEFT_X_PIXEL = 5;
	public static final int AREA_UPPER_LEFT_Y_PIXEL = 136;
	public static final int AREA_LOWER_RIGHT_X_PIXEL = 315;
	public static final int AREA_LOWER_RIGHT_Y_PIXEL = 195;
	public static final int AREA_EXTRA_FIRMA = 30;

	public static final String FONT_NAME = "Helvetica";
	public static final int HEADER_X_COORD = 55;
	public static final int HEADER_Y_COORD = 10;

	public static final int FONT_SIZE_DOCUMENT_LINE = 9;
	public static final int FONT_STYLE_DOCUMENT_LINE = Font.PLAIN;
	public static final Color FONT_COLOUR_DOCUMENT_LINE = Color.BLACK;
	public static final int PADDING_HEADER = 10;

	public static final int FONT_SIZE_SIGNER = 9;
	public static final int FONT_STYLE_SIGNER = Font.BOLD;
	public static final Color FONT_COLOUR_SIGNER = Color.BLACK;
	/**
	 * PADDING_INICIO_SIGNER is 0 here, against 7 in the other two profiles.
	 */
	public static final int PADDING_INICIO_SIGNER = 0;
	public static final int PADDING_SIGNER = 10;
	public static final int MIN_Y_COORD_FOR_AREA_SIGNER = 55;
	public static final int X_COORD_ROLE_SIGNER = 5;
	public static final int X_COORD_NAME_SIGNER = 40;

	public static final int FONT_SIZE_CLAUSE = 9;
	public static final int FONT_STYLE_CLAUSE = Font.PLAIN;
	public static final Color FONT_COLOUR_CLAUSE = Color.BLACK;
	public static final int PADDING_CLAUSE = 9;
	public static final int X_COORD_CLAUSE = 5;
	public static final int MAX_LINE_SIZE = 100;

	public static final int FONT_SIZE_BUTTONS = 15;

	/**
	 * The three buttons share y 180, width 93 and height 26. Left edges 7, 120 and 235 give right
	 * edges 100, 213 and 328, leaving gaps of 20 and 22.
	 */
	public static final int X_COORD_VALIDATE_BUTTON = 7;
	public static final int Y_COORD_VALIDATE_BUTTON = 180;
	public static final int WIDTH_VALIDATE_BUTTON = 93;
	public static final int HEIGHT_VALIDATE_BUTTON = 26;
	public static final int Y_BOUND_VALIDATE_BUTTON = 15;

	public static final int X_COORD_CLEAN_BUTTON = 120;
	public static final int Y_COORD_CLEAN_BUTTON = 180;
	public static final int WIDTH_CLEAN_BUTTON = 93;
	public static final int HEIGHT_CLEAN_BUTTON = 26;
	public static final int Y_BOUND_CLEAN_BUTTON = 15;

	public static final int X_COORD_CANCEL_BUTTON = 235;
	public static final int Y_COORD_CANCEL_BUTTON = 180;
	public static final int WIDTH_CANCEL_BUTTON = 93;
	public static final int HEIGHT_CANCEL_BUTTON = 26;
	public static final int Y_BOUND_CANCEL_BUTTON = 15;

}
