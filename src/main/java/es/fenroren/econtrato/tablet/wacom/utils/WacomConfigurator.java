package es.fenroren.econtrato.tablet.wacom.utils;

import es.fenroren.econtrato.tablet.conf.TabletProperties;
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

		tabletConfiguration.setDocsMax(24); // si hay mas de este numero de
											// plantillas por línea, saltamos de
											// linea
		tabletConfiguration.setDocsMaxColumna(12); // si hay mas de este numero de
												// plantillas por línea, saltamos
												// de linea
		tabletConfiguration.setDocsMaxNombreDoc(35); // si el nombre del doc es
														// demasiado largo, lo
														// cortamos
		tabletConfiguration.setDocsXCordSegundaColum(250); // Separación entre
															// columnas

		// area del logo
		tabletConfiguration.setAreaLogoX1(15);
		tabletConfiguration.setAreaLogoY1(15);
		tabletConfiguration.setAreaLogoX2(95);
		tabletConfiguration.setAreaLogoY2(95);

		// Esquina superior izquierda del Área de salvado en pixel Wacom
		tabletConfiguration.setAreaUpperLeftXPixel(32);
		// The save area spans 32..768 horizontally and 235..400 vertically, 736 by 165 pixels; the
		// buttons start at y 410, just below it.
		tabletConfiguration.setAreaUpperLeftYPixel(235);

		// Esquina inferior derecha del Área de salvado en pixel Wacom
		tabletConfiguration.setAreaLowerRightXPixel(768);
		tabletConfiguration.setAreaLowerRightYPixel(400);

		tabletConfiguration.setFontName("Helvetica");

		// Cabecera
		tabletConfiguration.setHeaderXCoord(110);
		tabletConfiguration.setHeaderYCoord(40);

		// Línea de Documento
		tabletConfiguration.setFontSizeDocumentLine(16);// en pixels
		tabletConfiguration.setFontStyleDocumentLine(0);// 0 simple, 1 negrita
		tabletConfiguration.setColorDocumentLine(STU541.FONT_COLOUR_DOCUMENT_LINE);
		// separación entre líneas de documento en pixels (interlineado +
		// tamaño de fuente de doc line)
		tabletConfiguration.setPaddingHeader(15);

		// Firmante
		tabletConfiguration.setFontSizeSigner(16);// en pixels
		tabletConfiguration.setFontStyleSigner(1);// 0 simple, 1 negrita
		tabletConfiguration.setColorSigner(STU541.FONT_COLOUR_SIGNER);
		// separación entre líneas de firmante (interlineado + tamaño de
		// fuente de firmante)
		tabletConfiguration.setPaddingInitSigner(7);
		tabletConfiguration.setPaddingSigner(15);
		// Signer lines start no higher than y 130, below the 15..95 logo area.
		tabletConfiguration.setMinYCoordForAreaSigner(130);
		tabletConfiguration.setxCoordRoleSigner(15);
		tabletConfiguration.setxCoordNameSigner(150);

		// Cláusula
		tabletConfiguration.setFontSizeClause(16);// en pixels
		tabletConfiguration.setFontStyleClause(0);// 0 simple, 1 negrita
		tabletConfiguration.setColorClause(STU541.FONT_COLOUR_CLAUSE);
		// separación entre líneas de de cláusula (interlineado + tamaño de
		// fuente de cláusula)
		tabletConfiguration.setPaddingClause(14);
		tabletConfiguration.setxCoordClause(150);

		// Nº Caracteres por línea (En función del tamaño de Fuente del Firmante
		tabletConfiguration.setMaxLineSize(100);

		// Imagenes según la marca
		if ("1".equals(brand)) {
			// Brand "1" and any unknown or null brand get the same images, so those two branches
			// have to stay in step.
			tabletConfiguration.setAdviceImagePath("img/orange/advice.jpg");
			tabletConfiguration.setIconImagePath("img/orange/icon.png");
			tabletConfiguration.setSignImagePath("img/orange/sign.png");
		} else if ("3".equals(brand)) {
			tabletConfiguration.setAdviceImagePath("img/simyo/advice.png");
			tabletConfiguration.setIconImagePath("img/simyo/icon.png");
			tabletConfiguration.setSignImagePath("img/simyo/sign.png");
		} else if ("4".equals(brand)) {
			tabletConfiguration.setAdviceImagePath("img/amena/advice.png");
			tabletConfiguration.setIconImagePath("img/amena/icon.png");
			tabletConfiguration.setSignImagePath("img/amena/sign.png");
		} else if ("5".equals(brand)) {
			tabletConfiguration.setAdviceImagePath("img/jazztel/advice.png");
			tabletConfiguration.setIconImagePath("img/jazztel/icon.png");
			tabletConfiguration.setSignImagePath("img/jazztel/sign.png");
		} else {
			tabletConfiguration.setAdviceImagePath("img/orange/advice.jpg");
			tabletConfiguration.setIconImagePath("img/orange/icon.png");
			tabletConfiguration.setSignImagePath("img/orange/sign.png");
		}

		// Botones
		tabletConfiguration.setFontSizeButtons(30);
		// Buttons sit 200 pixels apart at x 130, 330 and 530, each 185 wide, so with a width of
		// 185 there is a 15 pixel gap between neighbours.
		tabletConfiguration.setxCoordValidateBtn(130);
		tabletConfiguration.setyCoordValidateBtn(410);
		tabletConfiguration.setWidthValidateBtn(185);
		tabletConfiguration.setHeightValidateBtn(63);
		tabletConfiguration.setYBoundValidateButton(45);

		tabletConfiguration.setxCoordCleanBtn(330);
		tabletConfiguration.setyCoordCleanBtn(410);
		tabletConfiguration.setWidthCleanBtn(185);
		tabletConfiguration.setHeightCleanBtn(63);
		tabletConfiguration.setYBoundCleanButton(45);

		tabletConfiguration.setxCoordCancelBtn(530);
		tabletConfiguration.setyCoordCancelBtn(410);
		tabletConfiguration.setWidthCancelBtn(185);
		tabletConfiguration.setHeightCancelBtn(63);
		tabletConfiguration.setYBoundCancelButton(45);

		return tabletConfiguration;
	}

	private static TabletProperties buildSTU500(String brand) {
		logger.debug("Entering in buildSTU500() ...");

		// The STU-500 layout uses black and white image variants and a narrower save area than the
		// 541.
		TabletProperties tabletConfiguration = new TabletProperties(500);

		tabletConfiguration.setDocsMax(24); // si hay mas de este numero de
											// plantillas por línea, saltamos de
											// linea
		tabletConfiguration.setDocsMaxColumna(12); // si hay mas de este numero de
												// plantillas por línea, saltamos
												// de linea
		tabletConfiguration.setDocsMaxNombreDoc(35); // si el nombre del doc es
														// demasiado largo, lo
														// cortamos
		tabletConfiguration.setDocsXCordSegundaColum(250); // Separación entre
															// columnas

		// area del logo
		tabletConfiguration.setAreaLogoX1(15);
		tabletConfiguration.setAreaLogoY1(15);
		tabletConfiguration.setAreaLogoX2(95);
		tabletConfiguration.setAreaLogoY2(95);

		// Esquina superior izquierda del Área de salvado en pixel Wacom
		tabletConfiguration.setAreaUpperLeftXPixel(32);
		// The save area spans 32..604 by 271..399, 572 by 128 pixels, ending above the buttons at
		// y 420.
		tabletConfiguration.setAreaUpperLeftYPixel(271);

		// Esquina inferior derecha del Área de salvado en pixel Wacom
		tabletConfiguration.setAreaLowerRightXPixel(604);
		tabletConfiguration.setAreaLowerRightYPixel(399);

		tabletConfiguration.setFontName("Helvetica");

		// Cabecera
		tabletConfiguration.setHeaderXCoord(110);
		tabletConfiguration.setHeaderYCoord(25);

		// Línea de Documento
		tabletConfiguration.setFontSizeDocumentLine(14);// en pixels
		tabletConfiguration.setFontStyleDocumentLine(0);// 0 simple, 1 negrita
		tabletConfiguration.setColorDocumentLine(STU500.FONT_COLOUR_DOCUMENT_LINE);
		// separación entre líneas de documento en pixels (interlineado +
		// tamaño de fuente de doc line)
		tabletConfiguration.setPaddingHeader(15);

		// Firmante
		tabletConfiguration.setFontSizeSigner(16);// en pixels
		tabletConfiguration.setFontStyleSigner(1);// 0 simple, 1 negrita
		tabletConfiguration.setColorSigner(STU500.FONT_COLOUR_SIGNER);
		// separación entre líneas de firmante (interlineado + tamaño de
		// fuente de firmante)
		tabletConfiguration.setPaddingInitSigner(7);
		tabletConfiguration.setPaddingSigner(15);
		tabletConfiguration.setMinYCoordForAreaSigner(130);
		tabletConfiguration.setxCoordRoleSigner(15);
		// Signer names and clauses start further left here than on the 541 (50 and 15 instead of
		// 150).
		tabletConfiguration.setxCoordNameSigner(50);

		// Cláusula
		tabletConfiguration.setFontSizeClause(16);// en pixels
		tabletConfiguration.setFontStyleClause(0);// 0 simple, 1 negrita
		tabletConfiguration.setColorClause(STU500.FONT_COLOUR_CLAUSE);
		// separación entre líneas de de cláusula (interlineado + tamaño de
		// fuente de cláusula)
		tabletConfiguration.setPaddingClause(15);
		tabletConfiguration.setxCoordClause(15);

		// Nº Caracteres por línea (En función del tamaño de Fuente del
		// Firmante)
		tabletConfiguration.setMaxLineSize(100);

		// Imagenes según la marca
		if ("1".equals(brand)) {
			// The "_bw" images are meant for this model; brand "1" and unknown brands share them,
			// and Orange's icon file name differs from other brands' pattern.
			tabletConfiguration.setAdviceImagePath("img/orange/advice_bw.jpg");
			tabletConfiguration.setIconImagePath("img/orange/icon-orange-bw.png");
			tabletConfiguration.setSignImagePath("img/orange/sign_bw.jpg");
		} else if ("3".equals(brand)) {
			tabletConfiguration.setAdviceImagePath("img/simyo/advice_bw.png");
			tabletConfiguration.setIconImagePath("img/simyo/icon_bw.png");
			tabletConfiguration.setSignImagePath("img/simyo/sign_bw.jpg");
		} else if ("4".equals(brand)) {
			tabletConfiguration.setAdviceImagePath("img/amena/advice_bw.png");
			tabletConfiguration.setIconImagePath("img/amena/icon-bw.png");
			tabletConfiguration.setSignImagePath("img/amena/sign_bw.jpg");
		} else if ("5".equals(brand)) {
			tabletConfiguration.setAdviceImagePath("img/jazztel/advice_bw.png");
			tabletConfiguration.setIconImagePath("img/jazztel/icon_bw.png");
			tabletConfiguration.setSignImagePath("img/jazztel/sign_bw.jpg");
		} else {
			tabletConfiguration.setAdviceImagePath("img/orange/advice_bw.jpg");
			tabletConfiguration.setIconImagePath("img/orange/icon-orange-bw.png");
			tabletConfiguration.setSignImagePath("img/orange/sign_bw.jpg");
		}

		// Botones
		tabletConfiguration.setFontSizeButtons(30);
		// Buttons at x 50, 245 and 445 are 195 and 200 apart, so at width 185 the gaps are 10 and
		// 15 pixels.
		tabletConfiguration.setxCoordValidateBtn(50);
		tabletConfiguration.setyCoordValidateBtn(420);
		tabletConfiguration.setWidthValidateBtn(185);
		tabletConfiguration.setHeightValidateBtn(63);
		tabletConfiguration.setYBoundValidateButton(45);

		tabletConfiguration.setxCoordCleanBtn(245);
		tabletConfiguration.setyCoordCleanBtn(420);
		tabletConfiguration.setWidthCleanBtn(185);
		tabletConfiguration.setHeightCleanBtn(63);
		tabletConfiguration.setYBoundCleanButton(45);

		tabletConfiguration.setxCoordCancelBtn(445);
		tabletConfiguration.setyCoordCancelBtn(420);
		tabletConfiguration.setWidthCancelBtn(185);
		tabletConfiguration.setHeightCancelBtn(63);
		tabletConfiguration.setYBoundCancelButton(45);

		logger.debug("Exiging in buildSTU500() ...");
		return tabletConfiguration;
	}

	private static TabletProperties buildSTU430(String brand) {
		logger.debug("Entering in buildSTU430() ...");

		// The smallest layout: 8 documents at most with 4 per column, and names cut at 28
		// characters.
		TabletProperties tabletConfiguration = new TabletProperties(430);

		tabletConfiguration.setDocsMax(8); // si hay mas de este numero de
											// plantillas por línea, saltamos de
											// linea
		tabletConfiguration.setDocsMaxColumna(4); // si hay mas de este numero de
												// plantillas por línea, saltamos
												// de linea
		tabletConfiguration.setDocsMaxNombreDoc(28); // si el nombre del doc es
														// demasiado largo, lo
														// cortamos
		tabletConfiguration.setDocsXCordSegundaColum(130); // Separación entre
															// columnas

		// area del logo
		tabletConfiguration.setAreaLogoX1(5);
		tabletConfiguration.setAreaLogoY1(5);
		tabletConfiguration.setAreaLogoX2(45);
		tabletConfiguration.setAreaLogoY2(45);

		// Esquina superior izquierda del Área de salvado en pixel Wacom
		tabletConfiguration.setAreaUpperLeftXPixel(5);
		// Save area 5..315 by 136..195, 310 by 59 pixels; it overlaps the buttons, whose top is y
		// 180.
		tabletConfiguration.setAreaUpperLeftYPixel(136);

		// Esquina inferior derecha del Área de salvado en pixel Wacom
		tabletConfiguration.setAreaLowerRightXPixel(315);
		tabletConfiguration.setAreaLowerRightYPixel(195);

		// margen de seguridad en el area de firma
		tabletConfiguration.setAreaExtraFirma(30);

		tabletConfiguration.setFontName("Helvetica");

		// Cabecera
		tabletConfiguration.setHeaderXCoord(55);
		tabletConfiguration.setHeaderYCoord(10);

		// Línea de Documento
		tabletConfiguration.setFontSizeDocumentLine(9);// en pixels
		tabletConfiguration.setFontStyleDocumentLine(0);// 0 simple, 1 negrita
		tabletConfiguration.setColorDocumentLine(STU430.FONT_COLOUR_DOCUMENT_LINE);
		// separación entre líneas de documento en pixels (interlineado +
		// tamaño de fuente de doc line)
		tabletConfiguration.setPaddingHeader(10);

		// Firmante
		tabletConfiguration.setFontSizeSigner(9);// en pixels
		tabletConfiguration.setFontStyleSigner(1);// 0 simple, 1 negrita
		tabletConfiguration.setColorSigner(STU430.FONT_COLOUR_SIGNER);
		// separación entre líneas de firmante (interlineado + tamaño de
		// fuente de firmante)
		tabletConfiguration.setPaddingInitSigner(0);
		tabletConfiguration.setPaddingSigner(10);
		tabletConfiguration.setMinYCoordForAreaSigner(55);
		tabletConfiguration.setxCoordRoleSigner(5);
		tabletConfiguration.setxCoordNameSigner(40);

		// Cláusula
		tabletConfiguration.setFontSizeClause(9);// en pixels
		tabletConfiguration.setFontStyleClause(0);// 0 simple, 1 negrita
		tabletConfiguration.setColorClause(STU430.FONT_COLOUR_CLAUSE);
		// separación entre líneas de de cláusula (interlineado + tamaño de
		// fuente de cláusula)
		tabletConfiguration.setPaddingClause(9);
		tabletConfiguration.setxCoordClause(5);

		// Nº Caracteres por línea (En función del tamaño de Fuente del
		// Firmante)
		tabletConfiguration.setMaxLineSize(100);

		// Imagenes según la marca
		if ("1".equals(brand)) {
			// Each brand needs its "_bw430" file set; brand "1" and unknown brands share the
			// Orange files.
			tabletConfiguration.setAdviceImagePath("img/orange/advice_bw430.jpg");
			tabletConfiguration.setIconImagePath("img/orange/icon-orange-bw430.png");
			tabletConfiguration.setSignImagePath("img/orange/sign_bw430.jpg");
		} else if ("3".equals(brand)) {
			tabletConfiguration.setAdviceImagePath("img/simyo/advice_bw430.png");
			tabletConfiguration.setIconImagePath("img/simyo/icon_bw430.png");
			tabletConfiguration.setSignImagePath("img/simyo/sign_bw430.jpg");
		} else if ("4".equals(brand)) {
			tabletConfiguration.setAdviceImagePath("img/amena/advice_bw430.png");
			tabletConfiguration.setIconImagePath("img/amena/icon-bw430.png");
			tabletConfiguration.setSignImagePath("img/amena/sign_bw430.jpg");
		} else if ("5".equals(brand)) {
			tabletConfiguration.setAdviceImagePath("img/jazztel/advice_bw430.png");
			tabletConfiguration.setIconImagePath("img/jazztel/icon_bw430.png");
			tabletConfiguration.setSignImagePath("img/jazztel/sign_bw430.jpg");
		} else {
			tabletConfiguration.setAdviceImagePath("img/orange/advice_bw430.jpg");
			tabletConfiguration.setIconImagePath("img/orange/icon-orange-bw430.png");
			tabletConfiguration.setSignImagePath("img/orange/sign_bw430.jpg");
		}

		// Botones
		tabletConfiguration.setFontSizeButtons(15);
		// Buttons at x 7, 120 and 235 with width 93 leave gaps of 20 and 22 pixels; the last ends
		// at 328.
		tabletConfiguration.setxCoordValidateBtn(7);
		tabletConfiguration.setyCoordValidateBtn(180);
		tabletConfiguration.setWidthValidateBtn(93);
		tabletConfiguration.setHeightValidateBtn(26);
		tabletConfiguration.setYBoundValidateButton(15);

		tabletConfiguration.setxCoordCleanBtn(120);
		tabletConfiguration.setyCoordCleanBtn(180);
		tabletConfiguration.setWidthCleanBtn(93);
		tabletConfiguration.setHeightCleanBtn(26);
		tabletConfiguration.setYBoundCleanButton(15);

		tabletConfiguration.setxCoordCancelBtn(235);
		tabletConfiguration.setyCoordCancelBtn(180);
		tabletConfiguration.setWidthCancelBtn(93);
		tabletConfiguration.setHeightCancelBtn(26);
		tabletConfiguration.setYBoundCancelButton(15);

		logger.debug("Exiging in buildSTU430() ...");
		return tabletConfiguration;
	}

	

}
