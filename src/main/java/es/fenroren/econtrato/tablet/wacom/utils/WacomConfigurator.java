package es.fenroren.econtrato.tablet.wacom.utils;

import es.fenroren.econtrato.tablet.conf.TabletProperties;
import es.fenroren.econtrato.tablet.constants.ImagePath;
import es.fenroren.econtrato.tablet.constants.STU430;
import es.fenroren.econtrato.tablet.constants.STU500;
import es.fenroren.econtrato.tablet.constants.STU541;

import org.apache.log4j.Logger;

public class WacomConfigurator {

	private static final Logger logger = Logger.getLogger(WacomConfigurator.class);

	/**
	 * Matching ignores case, and any model other than STU-430 or STU-500, including null, gets the
	 * 541 layout, so this never returns null.
	 */
	public static TabletProperties build(String tabletModel, String brand) {
		TabletProperties tabletConfiguration = null;
		// The literal comes first so a null model falls through to the default branch instead of
		// throwing.
		if ("STU-430".equalsIgnoreCase(tabletModel)) {
			logger.debug("Configuring STU-430 model...");
			tabletConfiguration = buildSTU430(brand);
			logger.debug("Configured STU-430 model...");
		} else if ("STU-500".equalsIgnoreCase(tabletModel)) {
			logger.debug("Configuring STU-500 model...");
			tabletConfiguration = buildSTU500(brand);
			logger.debug("Configured STU-500 model...");
		} else {// Cualquier otro modelo se configura como 541-LCD
			logger.debug("Configuring no STU-500 model...");
			tabletConfiguration = buildSTU541(brand);
			logger.debug("Configured no STU-500 model...");
		}

		return tabletConfiguration;
	}

	
	
	
	
	/**
	 *  Configuración del modelo 541-LCD, usada también para modelos no reconocidos
	 */
	private static TabletProperties buildSTU541(String brand) {
		// Every coordinate below is in tablet pixels for this model; the three builders share the
		// same setters, so a new setting has to be added to all of them.
		TabletProperties tabletConfiguration = new TabletProperties(541);

		tabletConfiguration.setDocsMax(STU541.DOCS_MAX); // si hay mas de este numero de
											// plantillas por línea, saltamos de
											// linea
		tabletConfiguration.setDocsMaxColumna(STU541.DOCS_MAX_UNA_COLUMNA); // si hay mas de este numero de
												// plantillas por línea, saltamos
												// de linea
		tabletConfiguration.setDocsMaxNombreDoc(STU541.DOCS_MAX_NOMBRE_DOCUMENTO); // si el nombre del doc es
														// demasiado largo, lo
														// cortamos
		tabletConfiguration.setDocsXCordSegundaColum(STU541.DOCS_XCORD_SEGUNDA_COLUMNA); // Separación entre
															// columnas

		// area del logo
		tabletConfiguration.setAreaLogoX1(STU541.AREA_LOGO_X1);
		tabletConfiguration.setAreaLogoY1(STU541.AREA_LOGO_Y1);
		tabletConfiguration.setAreaLogoX2(STU541.AREA_LOGO_X2);
		tabletConfiguration.setAreaLogoY2(STU541.AREA_LOGO_Y2);

		// Esquina superior izquierda del Área de salvado en pixel Wacom
		tabletConfiguration.setAreaUpperLeftXPixel(STU541.AREA_UPPER_LEFT_X_PIXEL);
		// The save area spans 32..768 horizontally and 235..400 vertically, 736 by 165 pixels; the
		// buttons start at y 410, just below it.
		tabletConfiguration.setAreaUpperLeftYPixel(STU541.AREA_UPPER_LEFT_Y_PIXEL);

		// Esquina inferior derecha del Área de salvado en pixel Wacom
		tabletConfiguration.setAreaLowerRightXPixel(STU541.AREA_LOWER_RIGHT_X_PIXEL);
		tabletConfiguration.setAreaLowerRightYPixel(STU541.AREA_LOWER_RIGHT_Y_PIXEL);

		tabletConfiguration.setFontName(STU541.FONT_NAME);

		// Cabecera
		tabletConfiguration.setHeaderXCoord(STU541.HEADER_X_COORD);
		tabletConfiguration.setHeaderYCoord(STU541.HEADER_Y_COORD);

		// Línea de Documento
		tabletConfiguration.setFontSizeDocumentLine(STU541.FONT_SIZE_DOCUMENT_LINE);// en pixels
		tabletConfiguration.setFontStyleDocumentLine(STU541.FONT_STYLE_DOCUMENT_LINE);// 0 simple, 1 negrita
		tabletConfiguration.setColorDocumentLine(STU541.FONT_COLOUR_DOCUMENT_LINE);
		// separación entre líneas de documento en pixels (interlineado +
		// tamaño de fuente de doc line)
		tabletConfiguration.setPaddingHeader(STU541.PADDING_HEADER);

		// Firmante
		tabletConfiguration.setFontSizeSigner(STU541.FONT_SIZE_SIGNER);// en pixels
		tabletConfiguration.setFontStyleSigner(STU541.FONT_STYLE_SIGNER);// 0 simple, 1 negrita
		tabletConfiguration.setColorSigner(STU541.FONT_COLOUR_SIGNER);
		// separación entre líneas de firmante (interlineado + tamaño de
		// fuente de firmante)
		tabletConfiguration.setPaddingInitSigner(STU541.PADDING_INICIO_SIGNER);
		tabletConfiguration.setPaddingSigner(STU541.PADDING_SIGNER);
		// Signer lines start no higher than y 130, below the 15..95 logo area.
		tabletConfiguration.setMinYCoordForAreaSigner(STU541.MIN_Y_COORD_FOR_AREA_SIGNER);
		tabletConfiguration.setxCoordRoleSigner(STU541.X_COORD_ROLE_SIGNER);
		tabletConfiguration.setxCoordNameSigner(STU541.X_COORD_NAME_SIGNER);

		// Cláusula
		tabletConfiguration.setFontSizeClause(STU541.FONT_SIZE_CLAUSE);// en pixels
		tabletConfiguration.setFontStyleClause(STU541.FONT_STYLE_CLAUSE);// 0 simple, 1 negrita
		tabletConfiguration.setColorClause(STU541.FONT_COLOUR_CLAUSE);
		// separación entre líneas de de cláusula (interlineado + tamaño de
		// fuente de cláusula)
		tabletConfiguration.setPaddingClause(STU541.PADDING_CLAUSE);
		tabletConfiguration.setxCoordClause(STU541.X_COORD_CLAUSE);

		// Nº Caracteres por línea (En función del tamaño de Fuente del Firmante
		tabletConfiguration.setMaxLineSize(STU541.MAX_LINE_SIZE);

		// Imagenes según la marca
		if ("1".equals(brand)) {
			// Brand "1" and any unknown or null brand get the same images, so those two branches
			// have to stay in step.
			tabletConfiguration.setAdviceImagePath(ImagePath.ORANGE_ADVICE);
			tabletConfiguration.setIconImagePath(ImagePath.ORANGE_ICON);
			tabletConfiguration.setSignImagePath(ImagePath.ORANGE_SIGN);
		} else if ("3".equals(brand)) {
			tabletConfiguration.setAdviceImagePath(ImagePath.SIMYO_ADVICE);
			tabletConfiguration.setIconImagePath(ImagePath.SIMYO_ICON);
			tabletConfiguration.setSignImagePath(ImagePath.SIMYO_SIGN);
		} else if ("4".equals(brand)) {
			tabletConfiguration.setAdviceImagePath(ImagePath.AMENA_ADVICE);
			tabletConfiguration.setIconImagePath(ImagePath.AMENA_ICON);
			tabletConfiguration.setSignImagePath(ImagePath.AMENA_SIGN);
		} else if ("5".equals(brand)) {
			tabletConfiguration.setAdviceImagePath(ImagePath.JAZZTEL_ADVICE);
			tabletConfiguration.setIconImagePath(ImagePath.JAZZTEL_ICON);
			tabletConfiguration.setSignImagePath(ImagePath.JAZZTEL_SIGN);
		} else {
			tabletConfiguration.setAdviceImagePath(ImagePath.ORANGE_ADVICE);
			tabletConfiguration.setIconImagePath(ImagePath.ORANGE_ICON);
			tabletConfiguration.setSignImagePath(ImagePath.ORANGE_SIGN);
		}

		// Botones
		tabletConfiguration.setFontSizeButtons(STU541.FONT_SIZE_BUTTONS);
		// Buttons sit 200 pixels apart at x 130, 330 and 530, each 185 wide, so with a width of
		// 185 there is a 15 pixel gap between neighbours.
		tabletConfiguration.setxCoordValidateBtn(STU541.X_COORD_VALIDATE_BUTTON);
		tabletConfiguration.setyCoordValidateBtn(STU541.Y_COORD_VALIDATE_BUTTON);
		tabletConfiguration.setWidthValidateBtn(STU541.WIDTH_VALIDATE_BUTTON);
		tabletConfiguration.setHeightValidateBtn(STU541.HEIGHT_VALIDATE_BUTTON);
		tabletConfiguration.setYBoundValidateButton(STU541.Y_BOUND_VALIDATE_BUTTON);

		tabletConfiguration.setxCoordCleanBtn(STU541.X_COORD_CLEAN_BUTTON);
		tabletConfiguration.setyCoordCleanBtn(STU541.Y_COORD_CLEAN_BUTTON);
		tabletConfiguration.setWidthCleanBtn(STU541.WIDTH_CLEAN_BUTTON);
		tabletConfiguration.setHeightCleanBtn(STU541.HEIGHT_CLEAN_BUTTON);
		tabletConfiguration.setYBoundCleanButton(STU541.Y_BOUND_CLEAN_BUTTON);

		tabletConfiguration.setxCoordCancelBtn(STU541.X_COORD_CANCEL_BUTTON);
		tabletConfiguration.setyCoordCancelBtn(STU541.Y_COORD_CANCEL_BUTTON);
		tabletConfiguration.setWidthCancelBtn(STU541.WIDTH_CANCEL_BUTTON);
		tabletConfiguration.setHeightCancelBtn(STU541.HEIGHT_CANCEL_BUTTON);
		tabletConfiguration.setYBoundCancelButton(STU541.Y_BOUND_CANCEL_BUTTON);

		return tabletConfiguration;
	}

	private static TabletProperties buildSTU500(String brand) {
		logger.debug("Entering in buildSTU500() ...");

		// The STU-500 layout uses black and white image variants and a narrower save area than the
		// 541.
		TabletProperties tabletConfiguration = new TabletProperties(500);

		tabletConfiguration.setDocsMax(STU500.DOCS_MAX); // si hay mas de este numero de
											// plantillas por línea, saltamos de
											// linea
		tabletConfiguration.setDocsMaxColumna(STU500.DOCS_MAX_UNA_COLUMNA); // si hay mas de este numero de
												// plantillas por línea, saltamos
												// de linea
		tabletConfiguration.setDocsMaxNombreDoc(STU500.DOCS_MAX_NOMBRE_DOCUMENTO); // si el nombre del doc es
														// demasiado largo, lo
														// cortamos
		tabletConfiguration.setDocsXCordSegundaColum(STU500.DOCS_XCORD_SEGUNDA_COLUMNA); // Separación entre
															// columnas

		// area del logo
		tabletConfiguration.setAreaLogoX1(STU500.AREA_LOGO_X1);
		tabletConfiguration.setAreaLogoY1(STU500.AREA_LOGO_Y1);
		tabletConfiguration.setAreaLogoX2(STU500.AREA_LOGO_X2);
		tabletConfiguration.setAreaLogoY2(STU500.AREA_LOGO_Y2);

		// Esquina superior izquierda del Área de salvado en pixel Wacom
		tabletConfiguration.setAreaUpperLeftXPixel(STU500.AREA_UPPER_LEFT_X_PIXEL);
		// The save area spans 32..604 by 271..399, 572 by 128 pixels, ending above the buttons at
		// y 420.
		tabletConfiguration.setAreaUpperLeftYPixel(STU500.AREA_UPPER_LEFT_Y_PIXEL);

		// Esquina inferior derecha del Área de salvado en pixel Wacom
		tabletConfiguration.setAreaLowerRightXPixel(STU500.AREA_LOWER_RIGHT_X_PIXEL);
		tabletConfiguration.setAreaLowerRightYPixel(STU500.AREA_LOWER_RIGHT_Y_PIXEL);

		tabletConfiguration.setFontName(STU500.FONT_NAME);

		// Cabecera
		tabletConfiguration.setHeaderXCoord(STU500.HEADER_X_COORD);
		tabletConfiguration.setHeaderYCoord(STU500.HEADER_Y_COORD);

		// Línea de Documento
		tabletConfiguration.setFontSizeDocumentLine(STU500.FONT_SIZE_DOCUMENT_LINE);// en pixels
		tabletConfiguration.setFontStyleDocumentLine(STU500.FONT_STYLE_DOCUMENT_LINE);// 0 simple, 1 negrita
		tabletConfiguration.setColorDocumentLine(STU500.FONT_COLOUR_DOCUMENT_LINE);
		// separación entre líneas de documento en pixels (interlineado +
		// tamaño de fuente de doc line)
		tabletConfiguration.setPaddingHeader(STU500.PADDING_HEADER);

		// Firmante
		tabletConfiguration.setFontSizeSigner(STU500.FONT_SIZE_SIGNER);// en pixels
		tabletConfiguration.setFontStyleSigner(STU500.FONT_STYLE_SIGNER);// 0 simple, 1 negrita
		tabletConfiguration.setColorSigner(STU500.FONT_COLOUR_SIGNER);
		// separación entre líneas de firmante (interlineado + tamaño de
		// fuente de firmante)
		tabletConfiguration.setPaddingInitSigner(STU500.PADDING_INICIO_SIGNER);
		tabletConfiguration.setPaddingSigner(STU500.PADDING_SIGNER);
		tabletConfiguration.setMinYCoordForAreaSigner(STU500.MIN_Y_COORD_FOR_AREA_SIGNER);
		tabletConfiguration.setxCoordRoleSigner(STU500.X_COORD_ROLE_SIGNER);
		// Signer names and clauses start further left here than on the 541 (50 and 15 instead of
		// 150).
		tabletConfiguration.setxCoordNameSigner(STU500.X_COORD_NAME_SIGNER);

		// Cláusula
		tabletConfiguration.setFontSizeClause(STU500.FONT_SIZE_CLAUSE);// en pixels
		tabletConfiguration.setFontStyleClause(STU500.FONT_STYLE_CLAUSE);// 0 simple, 1 negrita
		tabletConfiguration.setColorClause(STU500.FONT_COLOUR_CLAUSE);
		// separación entre líneas de de cláusula (interlineado + tamaño de
		// fuente de cláusula)
		tabletConfiguration.setPaddingClause(STU500.PADDING_CLAUSE);
		tabletConfiguration.setxCoordClause(STU500.X_COORD_CLAUSE);

		// Nº Caracteres por línea (En función del tamaño de Fuente del
		// Firmante)
		tabletConfiguration.setMaxLineSize(STU500.MAX_LINE_SIZE);

		// Imagenes según la marca
		if ("1".equals(brand)) {
			// The "_bw" images are meant for this model; brand "1" and unknown brands share them,
			// and Orange's icon file name differs from other brands' pattern.
			tabletConfiguration.setAdviceImagePath(ImagePath.ORANGE_ADVICE_BW);
			tabletConfiguration.setIconImagePath(ImagePath.ORANGE_ICON_BW);
			tabletConfiguration.setSignImagePath(ImagePath.ORANGE_SIGN_BW);
		} else if ("3".equals(brand)) {
			tabletConfiguration.setAdviceImagePath(ImagePath.SIMYO_ADVICE_BW);
			tabletConfiguration.setIconImagePath(ImagePath.SIMYO_ICON_BW);
			tabletConfiguration.setSignImagePath(ImagePath.SIMYO_SIGN_BW);
		} else if ("4".equals(brand)) {
			tabletConfiguration.setAdviceImagePath(ImagePath.AMENA_ADVICE_BW);
			tabletConfiguration.setIconImagePath(ImagePath.AMENA_ICON_BW);
			tabletConfiguration.setSignImagePath(ImagePath.AMENA_SIGN_BW);
		} else if ("5".equals(brand)) {
			tabletConfiguration.setAdviceImagePath(ImagePath.JAZZTEL_ADVICE_BW);
			tabletConfiguration.setIconImagePath(ImagePath.JAZZTEL_ICON_BW);
			tabletConfiguration.setSignImagePath(ImagePath.JAZZTEL_SIGN_BW);
		} else {
			tabletConfiguration.setAdviceImagePath(ImagePath.ORANGE_ADVICE_BW);
			tabletConfiguration.setIconImagePath(ImagePath.ORANGE_ICON_BW);
			tabletConfiguration.setSignImagePath(ImagePath.ORANGE_SIGN_BW);
		}

		// Botones
		tabletConfiguration.setFontSizeButtons(STU500.FONT_SIZE_BUTTONS);
		// Buttons at x 50, 245 and 445 are 195 and 200 apart, so at width 185 the gaps are 10 and
		// 15 pixels.
		tabletConfiguration.setxCoordValidateBtn(STU500.X_COORD_VALIDATE_BUTTON);
		tabletConfiguration.setyCoordValidateBtn(STU500.Y_COORD_VALIDATE_BUTTON);
		tabletConfiguration.setWidthValidateBtn(STU500.WIDTH_VALIDATE_BUTTON);
		tabletConfiguration.setHeightValidateBtn(STU500.HEIGHT_VALIDATE_BUTTON);
		tabletConfiguration.setYBoundValidateButton(STU500.Y_BOUND_VALIDATE_BUTTON);

		tabletConfiguration.setxCoordCleanBtn(STU500.X_COORD_CLEAN_BUTTON);
		tabletConfiguration.setyCoordCleanBtn(STU500.Y_COORD_CLEAN_BUTTON);
		tabletConfiguration.setWidthCleanBtn(STU500.WIDTH_CLEAN_BUTTON);
		tabletConfiguration.setHeightCleanBtn(STU500.HEIGHT_CLEAN_BUTTON);
		tabletConfiguration.setYBoundCleanButton(STU500.Y_BOUND_CLEAN_BUTTON);

		tabletConfiguration.setxCoordCancelBtn(STU500.X_COORD_CANCEL_BUTTON);
		tabletConfiguration.setyCoordCancelBtn(STU500.Y_COORD_CANCEL_BUTTON);
		tabletConfiguration.setWidthCancelBtn(STU500.WIDTH_CANCEL_BUTTON);
		tabletConfiguration.setHeightCancelBtn(STU500.HEIGHT_CANCEL_BUTTON);
		tabletConfiguration.setYBoundCancelButton(STU500.Y_BOUND_CANCEL_BUTTON);

		logger.debug("Exiging in buildSTU500() ...");
		return tabletConfiguration;
	}

	private static TabletProperties buildSTU430(String brand) {
		logger.debug("Entering in buildSTU430() ...");

		// The smallest layout: 8 documents at most with 4 per column, and names cut at 28
		// characters.
		TabletProperties tabletConfiguration = new TabletProperties(430);

		tabletConfiguration.setDocsMax(STU430.DOCS_MAX); // si hay mas de este numero de
											// plantillas por línea, saltamos de
											// linea
		tabletConfiguration.setDocsMaxColumna(STU430.DOCS_MAX_UNA_COLUMNA); // si hay mas de este numero de
												// plantillas por línea, saltamos
												// de linea
		tabletConfiguration.setDocsMaxNombreDoc(STU430.DOCS_MAX_NOMBRE_DOCUMENTO); // si el nombre del doc es
														// demasiado largo, lo
														// cortamos
		tabletConfiguration.setDocsXCordSegundaColum(STU430.DOCS_XCORD_SEGUNDA_COLUMNA); // Separación entre
															// columnas

		// area del logo
		tabletConfiguration.setAreaLogoX1(STU430.AREA_LOGO_X1);
		tabletConfiguration.setAreaLogoY1(STU430.AREA_LOGO_Y1);
		tabletConfiguration.setAreaLogoX2(STU430.AREA_LOGO_X2);
		tabletConfiguration.setAreaLogoY2(STU430.AREA_LOGO_Y2);

		// Esquina superior izquierda del Área de salvado en pixel Wacom
		tabletConfiguration.setAreaUpperLeftXPixel(STU430.AREA_UPPER_LEFT_X_PIXEL);
		// Save area 5..315 by 136..195, 310 by 59 pixels; it overlaps the buttons, whose top is y
		// 180.
		tabletConfiguration.setAreaUpperLeftYPixel(STU430.AREA_UPPER_LEFT_Y_PIXEL);

		// Esquina inferior derecha del Área de salvado en pixel Wacom
		tabletConfiguration.setAreaLowerRightXPixel(STU430.AREA_LOWER_RIGHT_X_PIXEL);
		tabletConfiguration.setAreaLowerRightYPixel(STU430.AREA_LOWER_RIGHT_Y_PIXEL);

		// margen de seguridad en el area de firma
		tabletConfiguration.setAreaExtraFirma(STU430.AREA_EXTRA_FIRMA);

		tabletConfiguration.setFontName(STU430.FONT_NAME);

		// Cabecera
		tabletConfiguration.setHeaderXCoord(STU430.HEADER_X_COORD);
		tabletConfiguration.setHeaderYCoord(STU430.HEADER_Y_COORD);

		// Línea de Documento
		tabletConfiguration.setFontSizeDocumentLine(STU430.FONT_SIZE_DOCUMENT_LINE);// en pixels
		tabletConfiguration.setFontStyleDocumentLine(STU430.FONT_STYLE_DOCUMENT_LINE);// 0 simple, 1 negrita
		tabletConfiguration.setColorDocumentLine(STU430.FONT_COLOUR_DOCUMENT_LINE);
		// separación entre líneas de documento en pixels (interlineado +
		// tamaño de fuente de doc line)
		tabletConfiguration.setPaddingHeader(STU430.PADDING_HEADER);

		// Firmante
		tabletConfiguration.setFontSizeSigner(STU430.FONT_SIZE_SIGNER);// en pixels
		tabletConfiguration.setFontStyleSigner(STU430.FONT_STYLE_SIGNER);// 0 simple, 1 negrita
		tabletConfiguration.setColorSigner(STU430.FONT_COLOUR_SIGNER);
		// separación entre líneas de firmante (interlineado + tamaño de
		// fuente de firmante)
		tabletConfiguration.setPaddingInitSigner(STU430.PADDING_INICIO_SIGNER);
		tabletConfiguration.setPaddingSigner(STU430.PADDING_SIGNER);
		tabletConfiguration.setMinYCoordForAreaSigner(STU430.MIN_Y_COORD_FOR_AREA_SIGNER);
		tabletConfiguration.setxCoordRoleSigner(STU430.X_COORD_ROLE_SIGNER);
		tabletConfiguration.setxCoordNameSigner(STU430.X_COORD_NAME_SIGNER);

		// Cláusula
		tabletConfiguration.setFontSizeClause(STU430.FONT_SIZE_CLAUSE);// en pixels
		tabletConfiguration.setFontStyleClause(STU430.FONT_STYLE_CLAUSE);// 0 simple, 1 negrita
		tabletConfiguration.setColorClause(STU430.FONT_COLOUR_CLAUSE);
		// separación entre líneas de de cláusula (interlineado + tamaño de
		// fuente de cláusula)
		tabletConfiguration.setPaddingClause(STU430.PADDING_CLAUSE);
		tabletConfiguration.setxCoordClause(STU430.X_COORD_CLAUSE);

		// Nº Caracteres por línea (En función del tamaño de Fuente del
		// Firmante)
		tabletConfiguration.setMaxLineSize(STU430.MAX_LINE_SIZE);

		// Imagenes según la marca
		if ("1".equals(brand)) {
			// Each brand needs its "_bw430" file set; brand "1" and unknown brands share the
			// Orange files.
			tabletConfiguration.setAdviceImagePath(ImagePath.ORANGE_ADVICE_BW430);
			tabletConfiguration.setIconImagePath(ImagePath.ORANGE_ICON_BW430);
			tabletConfiguration.setSignImagePath(ImagePath.ORANGE_SIGN_BW430);
		} else if ("3".equals(brand)) {
			tabletConfiguration.setAdviceImagePath(ImagePath.SIMYO_ADVICE_BW430);
			tabletConfiguration.setIconImagePath(ImagePath.SIMYO_ICON_BW430);
			tabletConfiguration.setSignImagePath(ImagePath.SIMYO_SIGN_BW430);
		} else if ("4".equals(brand)) {
			tabletConfiguration.setAdviceImagePath(ImagePath.AMENA_ADVICE_BW430);
			tabletConfiguration.setIconImagePath(ImagePath.AMENA_ICON_BW430);
			tabletConfiguration.setSignImagePath(ImagePath.AMENA_SIGN_BW430);
		} else if ("5".equals(brand)) {
			tabletConfiguration.setAdviceImagePath(ImagePath.JAZZTEL_ADVICE_BW430);
			tabletConfiguration.setIconImagePath(ImagePath.JAZZTEL_ICON_BW430);
			tabletConfiguration.setSignImagePath(ImagePath.JAZZTEL_SIGN_BW430);
		} else {
			tabletConfiguration.setAdviceImagePath(ImagePath.ORANGE_ADVICE_BW430);
			tabletConfiguration.setIconImagePath(ImagePath.ORANGE_ICON_BW430);
			tabletConfiguration.setSignImagePath(ImagePath.ORANGE_SIGN_BW430);
		}

		// Botones
		tabletConfiguration.setFontSizeButtons(STU430.FONT_SIZE_BUTTONS);
		// Buttons at x 7, 120 and 235 with width 93 leave gaps of 20 and 22 pixels; the last ends
		// at 328.
		tabletConfiguration.setxCoordValidateBtn(STU430.X_COORD_VALIDATE_BUTTON);
		tabletConfiguration.setyCoordValidateBtn(STU430.Y_COORD_VALIDATE_BUTTON);
		tabletConfiguration.setWidthValidateBtn(STU430.WIDTH_VALIDATE_BUTTON);
		tabletConfiguration.setHeightValidateBtn(STU430.HEIGHT_VALIDATE_BUTTON);
		tabletConfiguration.setYBoundValidateButton(STU430.Y_BOUND_VALIDATE_BUTTON);

		tabletConfiguration.setxCoordCleanBtn(STU430.X_COORD_CLEAN_BUTTON);
		tabletConfiguration.setyCoordCleanBtn(STU430.Y_COORD_CLEAN_BUTTON);
		tabletConfiguration.setWidthCleanBtn(STU430.WIDTH_CLEAN_BUTTON);
		tabletConfiguration.setHeightCleanBtn(STU430.HEIGHT_CLEAN_BUTTON);
		tabletConfiguration.setYBoundCleanButton(STU430.Y_BOUND_CLEAN_BUTTON);

		tabletConfiguration.setxCoordCancelBtn(STU430.X_COORD_CANCEL_BUTTON);
		tabletConfiguration.setyCoordCancelBtn(STU430.Y_COORD_CANCEL_BUTTON);
		tabletConfiguration.setWidthCancelBtn(STU430.WIDTH_CANCEL_BUTTON);
		tabletConfiguration.setHeightCancelBtn(STU430.HEIGHT_CANCEL_BUTTON);
		tabletConfiguration.setYBoundCancelButton(STU430.Y_BOUND_CANCEL_BUTTON);

		logger.debug("Exiging in buildSTU430() ...");
		return tabletConfiguration;
	}

	

}
