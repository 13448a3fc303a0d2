/*
 * Gives the second screen profile the same set of layout names as STU430 and STU541, scaled up:
 * 14-point document lines, 16-point signer and clause text, 30-point button labels and 185 by 63
 * buttons. All values are compile-time constants inlined into the classes that read them, so edits
 * only take effect once those classes are recompiled.
 */
package es.fenroren.econtrato.tablet.constants;

import java.awt.Color;
import java.awt.Font;

public interface STU500 {

	/**
	 * 24 = 2 × 12, so the list fits two columns of twelve, with the second column at x 250. Names
	 * are capped at 35 here, against 28 in STU430.
	 */
	public static final int DOCS_MAX = 24;
	public static final int DOCS_MAX_UNA_COLUMNA = 12;
	public static final int DOCS_MAX_NOMBRE_DOCUMENTO = 35;
	public static final int DOCS_XCORD_SEGUNDA_COLUMNA = 250;

	/**
	 * The logo box runs from 15 to 95 on both axes, an 80 by 80 square, twice the size used in
	 * STU430.
	 */
	public static final int AREA_LOGO_X1 = 15;
	public static final int AREA_LOGO_Y1 = 15;
	public static final int AREA_LOGO_X2 = 95;
	public static final int AREA_LOGO_Y2 = 95;

	/**
	 * The area is 572 by 128 (604 - 32 and 399 - 271), and AREA_EXTRA_FIRMA adds nothing to it.
	 */
	public static final int AREA_UPPER_LEFT_X_PIXEL = 32;
	public static final int AREA_UPPER_LEFT_Y_PIXEL = 271;
	public static final int AREA_LOWER_RIGHT_X_PIXEL = 604;
	public static final int AREA_LOWER_RIGHT_Y_PIXEL = 399;
	public static final int AREA_EXTRA_FIRMA = 0;

	public static final String FONT_NAME = "Helvetica";
	public static final int HEADER_X_COORD = 110;
	public static final int HEADER_Y_COORD = 25;

	/**
	 * Document lines use 14 points while signer and clause text use 16. In STU541 all three are
	 * 16.
	 */
	public static final int FONT_SIZE_DOCUMENT_LINE = 14;
	public static final int FONT_STYLE_DOCUMENT_LINE = Font.PLAIN;
	public static final Color FONT_COLOUR_DOCUMENT_LINE = Color.BLACK;
	public static final int PADDING_HEADER = 15;

	public static final int FONT_SIZE_SIGNER = 16;
	public static final int FONT_STYLE_SIGNER = Font.BOLD;
	public static final Color FONT_COLOUR_SIGNER = Color.BLACK;
	public static final int PADDING_INICIO_SIGNER = 7;
	public static final int PADDING_SIGNER = 15;
	public static final int MIN_Y_COORD_FOR_AREA_SIGNER = 130;
	public static final int X_COORD_ROLE_SIGNER = 15;
	public static final int X_COORD_NAME_SIGNER = 50;

	public static final int FONT_SIZE_CLAUSE = 16;
	public static final int FONT_STYLE_CLAUSE = Font.PLAIN;
	public static final Color FONT_COLOUR_CLAUSE = Color.BLACK;
	public static final int PADDING_CLAUSE = 15;
	public static final int X_COORD_CLAUSE = 15;
	public static final int MAX_LINE_SIZE = 100;

	public static final int FONT_SIZE_BUTTONS = 30;

	/**
	 * Buttons sit at y 420. Left edges 50, 245 and 445 with width 185 give right edges 235, 430
	 * and 630, so the gaps are 10 and 15.
	 */
	public static final int X_COORD_VALIDATE_BUTTON = 50;
	public static final int Y_COORD_VALIDATE_BUTTON = 420;
	public static final int WIDTH_VALIDATE_BUTTON = 185;
	public static final int HEIGHT_VALIDATE_BUTTON = 63;
	public static final int Y_BOUND_VALIDATE_BUTTON = 45;

	public static final int X_COORD_CLEAN_BUTTON = 245;
	public static final int Y_COORD_CLEAN_BUTTON = 420;
	public static final int WIDTH_CLEAN_BUTTON = 185;
	public static final int HEIGHT_CLEAN_BUTTON = 63;
	public static final int Y_BOUND_CLEAN_BUTTON = 45;

	public static final int X_COORD_CANCEL_BUTTON = 445;
	public static final int Y_COORD_CANCEL_BUTTON = 420;
	public static final int WIDTH_CANCEL_BUTTON = 185;
	public static final int HEIGHT_CANCEL_BUTTON = 63;
	public static final int Y_BOUND_CANCEL_BUTTON = 45;
}
