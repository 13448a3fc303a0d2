package com.ValneVel.STU.Protocol;

/** Kind of reset the Reset report asks for. */
public enum ResetFlag {
	/**
	 * Each constant states its report byte outright, so declaration order does not set the byte.
	 */
	Software((byte) 0x00),
	Hardware((byte) 0x01);

	private final byte value;

	ResetFlag(final byte value) {
		this.value = value;
	}

	/** The byte sent in the report. */
	public final byte getValue() {
		return value;
	}
}
