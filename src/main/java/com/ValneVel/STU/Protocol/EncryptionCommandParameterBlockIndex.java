package com.ValneVel.STU.Protocol;

/** RSA parameter block addressed by an EncryptionCommand: public exponent, modulus, wrapped session key. */
public enum EncryptionCommandParameterBlockIndex {
	/**
	 * Sent as the parameter byte, report byte 2, of SetParameterBlock and GetParameterBlock.
	 */
	RSAe((byte) 0x00),
	RSAn((byte) 0x01),
	RSAc((byte) 0x02);

	private final byte value;

	EncryptionCommandParameterBlockIndex(final byte value) {
		this.value = value;
	}

	/** The byte sent in the report. */
	public final byte getValue() {
		return value;
	}
}
