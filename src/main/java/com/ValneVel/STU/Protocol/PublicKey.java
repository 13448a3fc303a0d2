package com.ValneVel.STU.Protocol;

/** 128bit public key. */
public class PublicKey {
	private static final String txtError = "invalid length";

	/** Constructs the class with a copy of the given data. */
	public PublicKey(final byte[] value) {
		// Requires exactly 16 bytes, 128 bits; any other length throws.
		if (value.length != length) {
			throw new IllegalArgumentException(txtError);
		}
		this.value = value.clone();
	}

	/** Construct with a copy of the given data. Ignores data before the offset. */
	public PublicKey(final byte[] value, final int offset) {
		// Bytes after offset plus 16 are ignored; a negative offset makes arraycopy throw.
		if (value.length - offset < length) {
			throw new IllegalArgumentException(txtError);
		}
		this.value = new byte[length];
		System.arraycopy(value, offset, this.value, 0, length);
	}

	/** Returns a defensive copy of the data. */
	public final byte[] getValue() {
		return this.value.clone();
	}

	/** The length of the data this class deals with. */
	public final static int length = 0x00000010;

	private final byte[] value;
}
