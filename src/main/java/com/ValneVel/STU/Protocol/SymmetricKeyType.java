package com.ValneVel.STU.Protocol;

/** Symmetric cipher used to encrypt pen data. */
public enum SymmetricKeyType {
	/**
	 * Each constant states its report byte outright, so declaration order does not set the byte.
	 */
	AES128((byte) 0x00),
	AES192((byte) 0x01),
	AES256((byte) 0x02);

	private final byte value;

	SymmetricKeyType(final byte value) {
		this.value = value;
	}

	/** The byte sent in the report. */
	public final byte getValue() {
		return value;
	}
}
