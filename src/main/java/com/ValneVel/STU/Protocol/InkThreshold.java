package com.ValneVel.STU.Protocol;

/** Pressure at which ink starts (on mark) and at which it stops again (off mark). */
public final class InkThreshold {
	private final int onPressureMark;
	private final int offPressureMark;

	/**
	 * Both marks are sent as 16-bit values, so only their low 16 bits reach the tablet.
	 */
	public InkThreshold(final int onPressureMark, final int offPressureMark) {
		this.onPressureMark = onPressureMark;
		this.offPressureMark = offPressureMark;
	}

	public final int getOnPressureMark() {
		return onPressureMark;
	}

	public final int getOffPressureMark() {
		return offPressureMark;
	}
}
