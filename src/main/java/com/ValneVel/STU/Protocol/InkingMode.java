package com.ValneVel.STU.Protocol;

/** Whether the tablet draws ink under the pen. */
public enum InkingMode {
	/**
	 * Byte 1 of report 0x21; getInkingMode returns it as a raw byte.
	 */
	Off((byte) 0x00),
	On((byte) 0x01);

	private final byte value;

	InkingMode(final byte value) {
		this.value = value;
	}

	/** The byte sent in the report. */
	public final byte getValue() {
		return value;
	}
}
