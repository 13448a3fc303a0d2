package com.ValneVel.STU.Protocol;

/** Image data encoding of the StartImageData reports. */
public enum EncodingMode {
	EncodingMode_1bit((byte) 0x00),
	EncodingMode_1bit_ZLib((byte) 0x01),
	EncodingMode_16bit((byte) 0x02),
	EncodingMode_24bit((byte) 0x04),
	/**
	 * The Bulk values set bit 0x10 on the matching base value: 16bit 0x02 becomes 0x12.
	 */
	EncodingMode_1bit_Bulk((byte) 0x10),
	EncodingMode_16bit_Bulk((byte) 0x12),
	EncodingMode_24bit_Bulk((byte) 0x14);

	private final byte value;

	EncodingMode(final byte value) {
		this.value = value;
	}

	/** The byte sent in the report. */
	public final byte getValue() {
		return value;
	}
}
