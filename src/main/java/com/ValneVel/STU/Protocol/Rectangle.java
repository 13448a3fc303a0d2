/*
 * Immutable pixel rectangle that Protocol returns from getHandwritingDisplayArea and takes in
 * setHandwritingDisplayArea; the test round-trips corners (10, 258) and (800, 479).
 */
package com.ValneVel.STU.Protocol;

/** Screen area in pixels, corners inclusive. */
public final class Rectangle {
	private final int upperLeftXpixel;
	private final int upperLeftYpixel;
	private final int lowerRightXpixel;
	private final int lowerRightYpixel;

	/**
	 * Stores the corners as given; nothing checks that the upper-left corner lies above and left
	 * of the lower-right one.
	 */
	public Rectangle(final int upperLeftXpixel, final int upperLeftYpixel,
			final int lowerRightXpixel, final int lowerRightYpixel) {
		this.upperLeftXpixel = upperLeftXpixel;
		this.upperLeftYpixel = upperLeftYpixel;
		this.lowerRightXpixel = lowerRightXpixel;
		this.lowerRightYpixel = lowerRightYpixel;
	}

	public final int getUpperLeftXpixel() {
		return upperLeftXpixel;
	}

	public final int getUpperLeftYpixel() {
		return upperLeftYpixel;
	}

	public final int getLowerRightXpixel() {
		return lowerRightXpixel;
	}

	public final int getLowerRightYpixel() {
		return lowerRightYpixel;
	}
}
