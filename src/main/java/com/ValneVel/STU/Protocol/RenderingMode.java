package com.ValneVel.STU.Protocol;

/** Ink rendering profile of the tablet. */
public enum RenderingMode {
	/**
	 * Each constant states its report byte outright, so declaration order does not set the byte.
	 */
	Normal((byte) 0x00),
	WBEM((byte) 0x01);

	private final byte value;

	RenderingMode(final byte value) {
		this.value = value;
	}

	/** The byte sent in the report. */
	public final byte getValue() {
		return value;
	}
}
