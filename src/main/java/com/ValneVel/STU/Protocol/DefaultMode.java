package com.ValneVel.STU.Protocol;

/** Interface the tablet starts in. */
public enum DefaultMode {
	/**
	 * Values start at 1, so ordinal() never equals the wire byte.
	 */
	HID((byte) 0x01),
	Serial((byte) 0x02);

	private final byte value;

	DefaultMode(final byte value) {
		this.value = value;
	}

	/** The byte sent in the report. */
	public final byte getValue() {
		return value;
	}
}
