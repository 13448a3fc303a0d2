package com.ValneVel.STU.Protocol;

/** RSA key length used to wrap the session key. */
public enum AsymmetricKeyType {
	/**
	 * These bytes go into the report; ordinal() is not the wire byte.
	 */
	RSA1024((byte) 0x00),
	RSA1536((byte) 0x01),
	RSA2048((byte) 0x02);

	private final byte value;

	AsymmetricKeyType(final byte value) {
		this.value = value;
	}

	/** The byte sent in the report. */
	public final byte getValue() {
		return value;
	}
}
