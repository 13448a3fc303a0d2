package com.ValneVel.STU.Protocol;

/** Command of an EncryptionCommand report. */
public enum EncryptionCommandNumber {
	/**
	 * getValue gives the wire byte, and ordinal() does not match it.
	 */
	SetEncryptionType((byte) 0x01),
	SetParameterBlock((byte) 0x02),
	GetParameterBlock((byte) 0x04),
	GenerateSymmetricKey((byte) 0x05);

	private final byte value;

	EncryptionCommandNumber(final byte value) {
		this.value = value;
	}

	/** The byte sent in the report. */
	public final byte getValue() {
		return value;
	}
}
