package com.ValneVel.STU.Protocol;

/** Which pen data report the tablet sends. */
public enum PenDataOptionMode {
	/**
	 * Byte 1 of report 0x32; getPenDataOptionMode returns the raw byte.
	 */
	None((byte) 0x00),
	TimeCount((byte) 0x01),
	SequenceNumber((byte) 0x02),
	TimeCountSequence((byte) 0x03);

	private final byte value;

	PenDataOptionMode(final byte value) {
		this.value = value;
	}

	/** The byte sent in the report. */
	public final byte getValue() {
		return value;
	}
}
