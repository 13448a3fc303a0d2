/*
 * Holds the layout settings for one tablet model. These cover pixel coordinates of the signing and
 * logo areas; font, color and padding values for document lines, signers and clauses; image paths;
 * and the position, size and label offset of the validate, clean and cancel buttons. It is a
 * mutable bean with no validation: apart from modelo, every field starts at 0 or null and changes
 * only through its setter, so it must be filled before being handed to the button builders.
 * RectangleButtonBuilder reads the four rectangle values of each button. TabletButtonBuilder reads
 * the font name, the button font size and the per-button vertical label offsets.
 */
package es.fenroren.econtrato.tablet.conf;

import java.awt.Color;

public class TabletProperties{

	/**
	 * Model number, set by the public constructor and changeable later through setModelo.
	 */
	private int modelo;

	/**
	 * Document limits are stored independently. Nothing ties them together, so for example a
	 * docsMaxColumna larger than docsMax is accepted.
	 */
	private int docsMax;
	private int docsMaxColumna;
	private int docsMaxNombreDoc;
	/**
	 * Stored as given, with no bound against any area width.
	 */
	private int docsXCordSegundaColum;

	// Coordenadas de la parte del area de firma donde se muestra el logo
	private int areaLogoX1;
	private int areaLogoY1;
	/**
	 * X1/Y1 and X2/Y2 are stored independently, so nothing keeps X1 below X2 or Y1 below Y2.
	 */
	private int areaLogoX2;
	private int areaLogoY2;

	// Expresados en pixels

	private int areaUpperLeftXPixel;
	/**
	 * Each corner coordinate is set and read on its own. The class never checks that the
	 * lower-right corner lies below and to the right of the upper-left one.
	 */
	private int areaUpperLeftYPixel;
	private int areaLowerRightXPixel;
	private int areaLowerRightYPixel;
	/**
	 * A plain int, read and written only through getAreaExtraFirma and setAreaExtraFirma.
	 */
	private int areaExtraFirma;

	// Properties font

	private String fontName;
	private int headerXCoord;
	private int headerYCoord;
	/**
	 * Style is an int because java.awt.Font takes its style argument that way, as with Font.BOLD.
	 */
	private int fontStyleDocumentLine;
	private int fontSizeDocumentLine;
	/**
	 * Colors start null and nothing here supplies a default, so readers must handle an unset
	 * value.
	 */
	private Color colorDocumentLine;
	private int paddingHeader;

	// Properties font

	private int fontStyleSigner;
	private int fontSizeSigner;
	private Color colorSigner;
	private int paddingInitSigner;
	private int paddingSigner;
	private int xCoordRoleSigner;
	private int xCoordNameSigner;

	/**
	 * The clause group has the same style, size, color and padding settings, plus its own x
	 * position below.
	 */
	private int fontStyleClause;
	private int fontSizeClause;
	private Color colorClause;
	private int paddingClause;

	/**
	 * The getter and setter sit above the field they use. Java allows members in any order, so
	 * their placement has no effect.
	 */
	public int getMinYCoordForAreaSigner() {
		return minYCoordForAreaSigner;
	}

	public void setMinYCoordForAreaSigner(int minYCoordForAreaSigner) {
		this.minYCoordForAreaSigner = minYCoordForAreaSigner;
	}

	/**
	 * Raw pixel value with no link to the signing-area corners above; nothing compares the two.
	 */
	private int minYCoordForAreaSigner;
	private int xCoordClause;

	/**
	 * A plain int with no unit or limit attached by this class.
	 */
	private int maxLineSize;

	/**
	 * Paths are stored as given; nothing here checks that the strings are non-null or that the
	 * files exist.
	 */
	private String adviceImagePath;
	private String signImagePath;
	private String iconImagePath;

	/**
	 * Font size for all three button labels, though the cancel label uses 25 instead when its text
	 * is longer than 8 characters.
	 */
	private int fontSizeButtons;

	/**
	 * Each button has x, y, width and height, which RectangleButtonBuilder copies into a
	 * Rectangle. Each also has a yBound value that TabletButtonBuilder adds to the button's y to
	 * place the label baseline: y 400 with yBound 30 puts the text baseline at 430.
	 */
	private int xCoordValidateBtn;
	private int yCoordValidateBtn;
	private int widthValidateBtn;
	private int heightValidateBtn;
	private int yBoundValidateButton;

	private int xCoordCleanBtn;
	private int yCoordCleanBtn;
	private int widthCleanBtn;
	private int heightCleanBtn;
	private int yBoundCleanButton;

	private int xCoordCancelBtn;
	private int yCoordCancelBtn;
	private int widthCancelBtn;
	private int heightCancelBtn;
	private int yBoundCancelButton;

	/**
	 * Being private, this constructor forces every outside caller to supply a model number through
	 * the public one.
	 */
	private TabletProperties() {
		super();
	}

	/**
	 * Sets only modelo. All coordinates, sizes and paths stay 0 or null until their setters are
	 * called.
	 */
	public TabletProperties(int modelo) {
		super();
		this.modelo = modelo;
	}

	public int getAreaUpperLeftXPixel() {
		return areaUpperLeftXPixel;
	}

	public void setAreaUpperLeftXPixel(int areaUpperLeftXPixel) {
		this.areaUpperLeftXPixel = areaUpperLeftXPixel;
	}

	public int getAreaUpperLeftYPixel() {
		return areaUpperLeftYPixel;
	}

	public void setAreaUpperLeftYPixel(int areaUpperLeftYPixel) {
		this.areaUpperLeftYPixel = areaUpperLeftYPixel;
	}

	public int getAreaLowerRightXPixel() {
		return areaLowerRightXPixel;
	}

	public void setAreaLowerRightXPixel(int areaLowerRightXPixel) {
		this.areaLowerRightXPixel = areaLowerRightXPixel;
	}

	public int getAreaLowerRightYPixel() {
		return areaLowerRightYPixel;
	}

	public void setAreaLowerRightYPixel(int areaLowerRightYPixel) {
		this.areaLowerRightYPixel = areaLowerRightYPixel;
	}

	public int getFontSizeDocumentLine() {
		return fontSizeDocumentLine;
	}

	public void setFontSizeDocumentLine(int fontSizeDocumentLine) {
		this.fontSizeDocumentLine = fontSizeDocumentLine;
	}

	public int getFontStyleDocumentLine() {
		return fontStyleDocumentLine;
	}

	public void setFontStyleDocumentLine(int fontStyleDocumentLine) {
		this.fontStyleDocumentLine = fontStyleDocumentLine;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public Color getColorDocumentLine() {
		return colorDocumentLine;
	}

	public void setColorDocumentLine(Color colorDocumentLine) {
		this.colorDocumentLine = colorDocumentLine;
	}

	public int getPaddingHeader() {
		return paddingHeader;
	}

	public void setPaddingHeader(int paddingHeader) {
		this.paddingHeader = paddingHeader;
	}

	public int getPaddingSigner() {
		return paddingSigner;
	}

	public void setPaddingSigner(int paddingSigner) {
		this.paddingSigner = paddingSigner;
	}

	public int getxCoordRoleSigner() {
		return xCoordRoleSigner;
	}

	public void setxCoordRoleSigner(int xCoordRoleSigner) {
		this.xCoordRoleSigner = xCoordRoleSigner;
	}

	public int getxCoordNameSigner() {
		return xCoordNameSigner;
	}

	public void setxCoordNameSigner(int xCoordNameSigner) {
		this.xCoordNameSigner = xCoordNameSigner;
	}

	public int getFontStyleSigner() {
		return fontStyleSigner;
	}

	public void setFontStyleSigner(int fontStyleSigner) {
		this.fontStyleSigner = fontStyleSigner;
	}

	public int getFontSizeSigner() {
		return fontSizeSigner;
	}

	public void setFontSizeSigner(int fontSizeSigner) {
		this.fontSizeSigner = fontSizeSigner;
	}

	public Color getColorSigner() {
		return colorSigner;
	}

	public void setColorSigner(Color colorSigner) {
		this.colorSigner = colorSigner;
	}

	public int getFontStyleClause() {
		return fontStyleClause;
	}

	public void setFontStyleClause(int fontStyleClause) {
		this.fontStyleClause = fontStyleClause;
	}

	public int getFontSizeClause() {
		return fontSizeClause;
	}

	public void setFontSizeClause(int fontSizeClause) {
		this.fontSizeClause = fontSizeClause;
	}

	public Color getColorClause() {
		return colorClause;
	}

	public void setColorClause(Color colorClause) {
		this.colorClause = colorClause;
	}

	public int getPaddingClause() {
		return paddingClause;
	}

	public void setPaddingClause(int paddingClause) {
		this.paddingClause = paddingClause;
	}

	public int getxCoordClause() {
		return xCoordClause;
	}

	public void setxCoordClause(int xCoordClause) {
		this.xCoordClause = xCoordClause;
	}

	public String getAdviceImagePath() {
		return adviceImagePath;
	}

	public void setAdviceImagePath(String adviceImagePath) {
		this.adviceImagePath = adviceImagePath;
	}

	public String getSignImagePath() {
		return signImagePath;
	}

	public void setSignImagePath(String signImagePath) {
		this.signImagePath = signImagePath;
	}

	public String getIconImagePath() {
		return iconImagePath;
	}

	public void setIconImagePath(String iconImagePath) {
		this.iconImagePath = iconImagePath;
	}

	/**
	 * Validate button rectangle values, copied one to one by
	 * RectangleButtonBuilder.buildRectangleOKButton.
	 */
	public int getxCoordValidateBtn() {
		return xCoordValidateBtn;
	}

	public void setxCoordValidateBtn(int xCoordValidateBtn) {
		this.xCoordValidateBtn = xCoordValidateBtn;
	}

	public int getyCoordValidateBtn() {
		return yCoordValidateBtn;
	}

	public void setyCoordValidateBtn(int yCoordValidateBtn) {
		this.yCoordValidateBtn = yCoordValidateBtn;
	}

	public int getWidthValidateBtn() {
		return widthValidateBtn;
	}

	public void setWidthValidateBtn(int widthValidateBtn) {
		this.widthValidateBtn = widthValidateBtn;
	}

	public int getHeightValidateBtn() {
		return heightValidateBtn;
	}

	public void setHeightValidateBtn(int heightValidateBtn) {
		this.heightValidateBtn = heightValidateBtn;
	}

	/**
	 * Clean button rectangle values, read only by RectangleButtonBuilder.buildRectangleCleanButton
	 * among the shown callers.
	 */
	public int getxCoordCleanBtn() {
		return xCoordCleanBtn;
	}

	public void setxCoordCleanBtn(int xCoordCleanBtn) {
		this.xCoordCleanBtn = xCoordCleanBtn;
	}

	public int getyCoordCleanBtn() {
		return yCoordCleanBtn;
	}

	public void setyCoordCleanBtn(int yCoordCleanBtn) {
		this.yCoordCleanBtn = yCoordCleanBtn;
	}

	public int getWidthCleanBtn() {
		return widthCleanBtn;
	}

	public void setWidthCleanBtn(int widthCleanBtn) {
		this.widthCleanBtn = widthCleanBtn;
	}

	public int getHeightCleanBtn() {
		return heightCleanBtn;
	}

	public void setHeightCleanBtn(int heightCleanBtn) {
		this.heightCleanBtn = heightCleanBtn;
	}

	/**
	 * Cancel button rectangle values, read by RectangleButtonBuilder.buildRectangleCancelButton;
	 * the label position inside it depends on yBoundCancelButton as well.
	 */
	public int getxCoordCancelBtn() {
		return xCoordCancelBtn;
	}

	public void setxCoordCancelBtn(int xCoordCancelBtn) {
		this.xCoordCancelBtn = xCoordCancelBtn;
	}

	public int getyCoordCancelBtn() {
		return yCoordCancelBtn;
	}

	public void setyCoordCancelBtn(int yCoordCancelBtn) {
		this.yCoordCancelBtn = yCoordCancelBtn;
	}

	public int getWidthCancelBtn() {
		return widthCancelBtn;
	}

	public void setWidthCancelBtn(int widthCancelBtn) {
		this.widthCancelBtn = widthCancelBtn;
	}

	public int getHeightCancelBtn() {
		return heightCancelBtn;
	}

	public void setHeightCancelBtn(int heightCancelBtn) {
		this.heightCancelBtn = heightCancelBtn;
	}

	/**
	 * Logo area corners are plain ints returned exactly as last set, defaulting to 0.
	 */
	public int getAreaLogoX1() {
		return areaLogoX1;
	}

	public void setAreaLogoX1(int areaLogoX1) {
		this.areaLogoX1 = areaLogoX1;
	}

	public int getAreaLogoY1() {
		return areaLogoY1;
	}

	public void setAreaLogoY1(int areaLogoY1) {
		this.areaLogoY1 = areaLogoY1;
	}

	public int getAreaLogoX2() {
		return areaLogoX2;
	}

	public void setAreaLogoX2(int areaLogoX2) {
		this.areaLogoX2 = areaLogoX2;
	}

	public int getAreaLogoY2() {
		return areaLogoY2;
	}

	public void setAreaLogoY2(int areaLogoY2) {
		this.areaLogoY2 = areaLogoY2;
	}

	public int getHeaderXCoord() {
		return headerXCoord;
	}

	public void setHeaderXCoord(int headerXCoord) {
		this.headerXCoord = headerXCoord;
	}

	public int getHeaderYCoord() {
		return headerYCoord;
	}

	public void setHeaderYCoord(int headerYCoord) {
		this.headerYCoord = headerYCoord;
	}

	public int getPaddingInitSigner() {
		return paddingInitSigner;
	}

	public void setPaddingInitSigner(int paddingInitSigner) {
		this.paddingInitSigner = paddingInitSigner;
	}

	@Override
	public String toString() {
		return "TabletProperties [areaUpperLeftXPixel=" + areaUpperLeftXPixel
				+ ", areaUpperLeftYPixel=" + areaUpperLeftYPixel
				+ ", areaLowerRightXPixel=" + areaLowerRightXPixel
				+ ", areaLowerRightYPixel=" + areaLowerRightYPixel
				+ ", fontName=" + fontName + ", fontStyleDocumentLine="
				+ fontStyleDocumentLine + ", fontSizeDocumentLine="
				+ fontSizeDocumentLine + ", colorDocumentLine="
				+ colorDocumentLine + ", paddingHeader=" + paddingHeader
				+ ", fontStyleSigner=" + fontStyleSigner + ", fontSizeSigner="
				+ fontSizeSigner + ", colorSigner=" + colorSigner
				+ ", paddingSigner=" + paddingSigner + ", xCoordRoleSigner="
				+ xCoordRoleSigner + ", xCoordNameSigner=" + xCoordNameSigner
				+ ", fontStyleClause=" + fontStyleClause + ", fontSizeClause="
				+ fontSizeClause + ", colorClause=" + colorClause
				+ ", paddingClause=" + paddingClause
				+ ", minYCoordForAreaSigner=" + minYCoordForAreaSigner
				+ ", xCoordClause=" + xCoordClause + ", adviceImagePath="
				+ adviceImagePath + ", signImagePath=" + signImagePath
				+ ", iconImagePath=" + iconImagePath + ", xCoordValidateBtn="
				+ xCoordValidateBtn + ", yCoordValidateBtn="
				+ yCoordValidateBtn + ", widthValidateBtn=" + widthValidateBtn
				+ ", heightValidateBtn=" + heightValidateBtn
				+ ", xCoordCleanBtn=" + xCoordCleanBtn + ", yCoordCleanBtn="
				+ yCoordCleanBtn + ", widthCleanBtn=" + widthCleanBtn
				+ ", heightCleanBtn=" + heightCleanBtn + ", xCoordCancelBtn="
				+ xCoordCancelBtn + ", yCoordCancelBtn=" + yCoordCancelBtn
				+ ", widthCancelBtn=" + widthCancelBtn + ", heightCancelBtn="
				+ heightCancelBtn + "]";
	}

	public int getMaxLineSize() {
		return maxLineSize;
	}

	public void setMaxLineSize(int maxLineSize) {
		this.maxLineSize = maxLineSize;
	}

	/**
	 * Read once per label by each TabletButtonBuilder builder, so a change takes effect the next
	 * time buttons are built.
	 */
	public int getFontSizeButtons() {
		return fontSizeButtons;
	}

	public void setFontSizeButtons(int fontSizeButtons) {
		this.fontSizeButtons = fontSizeButtons;
	}

	public int getAreaExtraFirma() {
		return areaExtraFirma;
	}

	public void setAreaExtraFirma(int areaExtraFirma) {
		this.areaExtraFirma = areaExtraFirma;
	}

	/**
	 * The Y-bound accessors use a capital Y, unlike getyCoordValidateBtn, and callers must match
	 * that exact spelling.
	 */
	public int getYBoundValidateButton() {
		return yBoundValidateButton;
	}

	/**
	 * The parameter name differs from the field, so the assignment reaches the field without a
	 * this qualifier.
	 */
	public void setYBoundValidateButton(int boundValidateButton) {
		yBoundValidateButton = boundValidateButton;
	}

	public int getYBoundCleanButton() {
		return yBoundCleanButton;
	}

	public void setYBoundCleanButton(int boundCleanButton) {
		yBoundCleanButton = boundCleanButton;
	}

	public int getYBoundCancelButton() {
		return yBoundCancelButton;
	}

	public void setYBoundCancelButton(int boundCancelButton) {
		yBoundCancelButton = boundCancelButton;
	}

	/**
	 * Returns the constructor's value unless setModelo has replaced it.
	 */
	public int getModelo() {
		return modelo;
	}

	public void setModelo(int modelo) {
		this.modelo = modelo;
	}

	/**
	 * Document limit values are returned exactly as stored; an unset limit reads as 0.
	 */
	public int getDocsMax() {
		return docsMax;
	}

	public void setDocsMax(int docsMax) {
		this.docsMax = docsMax;
	}

	public int getDocsMaxColumna() {
		return docsMaxColumna;
	}

	public void setDocsMaxColumna(int docsMaxColumna) {
		this.docsMaxColumna = docsMaxColumna;
	}

	public int getDocsMaxNombreDoc() {
		return docsMaxNombreDoc;
	}

	public void setDocsMaxNombreDoc(int docsMaxNombreDoc) {
		this.docsMaxNombreDoc = docsMaxNombreDoc;
	}

	public int getDocsXCordSegundaColum() {
		return docsXCordSegundaColum;
	}

	/**
	 * Takes any int, including negative values, without adjustment.
	 */
	public void setDocsXCordSegundaColum(int docsXCordSegundaColum) {
		this.docsXCordSegundaColum = docsXCordSegundaColum;
	}
	
	

}
