package com.ValneVel.STU.Protocol;

/** How EndImageData ends an image transfer. */
public enum EndImageDataFlag {
	/**
	 * Byte 1 of report 0x27, which setEndImageData sends.
	 */
	Commit((byte) 0x00),
	Abandon((byte) 0x01);

	private final byte value;

	EndImageDataFlag(final byte value) {
		this.value = value;
	}

	/** The byte sent in the report. */
	public final byte getValue() {
		return value;
	}
}
