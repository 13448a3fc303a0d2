package com.ValneVel.STU.Protocol;

/** Pen thickness and ink colour (RGB 565) of the handwriting display area. */
public final class HandwritingThicknessColor {
	private final int penColor;
	private final byte penThickness;

	/**
	 * Only the low 16 bits of penColor are sent; 0xF800 is pure red. The report puts thickness
	 * first.
	 */
	public HandwritingThicknessColor(final int penColor, final byte penThickness) {
		this.penColor = penColor;
		this.penThickness = penThickness;
	}

	public final int getPenColor() {
		return penColor;
	}

	public final byte getPenThickness() {
		return penThickness;
	}
}
