package com.ValneVel.STU.Protocol;

/** Whether the tablet shows its boot screen. */
public enum BootScreenFlag {
	/**
	 * Byte 1 of report 0x2F; getBootScreen returns that raw byte.
	 */
	Disabled((byte) 0x00),
	Enabled((byte) 0x01);

	private final byte value;

	BootScreenFlag(final byte value) {
		this.value = value;
	}

	/** The byte sent in the report. */
	public final byte getValue() {
		return value;
	}
}
