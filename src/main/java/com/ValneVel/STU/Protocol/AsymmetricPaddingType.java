package com.ValneVel.STU.Protocol;

/** RSA padding used to wrap the session key. */
public enum AsymmetricPaddingType {
	/**
	 * Sent as data byte 1 of SetEncryptionType, after the symmetric key type.
	 */
	None((byte) 0x00),
	PKCS1((byte) 0x01),
	OAEP((byte) 0x02);

	private final byte value;

	AsymmetricPaddingType(final byte value) {
		this.value = value;
	}

	/** The byte sent in the report. */
	public final byte getValue() {
		return value;
	}
}
