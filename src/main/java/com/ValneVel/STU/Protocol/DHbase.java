package com.ValneVel.STU.Protocol;

/* Protocol::DHbase */
public final class DHbase {
	private static final String txtError = "invalid length";

	/** Construct with a copy of the given data. */
	public DHbase(final byte[] value) {
		// Requires exactly length bytes, so a 3-byte array fails just as a 1-byte one does.
		if (value.length != length) {
			throw new IllegalArgumentException(txtError);
		}
		this.value = value.clone();
	}

	/** Construct with a copy of the given data. Ignores data before the offset. */
	public DHbase(final byte[] value, final int offset) {
		// Extra bytes after offset plus length are allowed and ignored; a negative offset passes
		// this check but makes arraycopy throw.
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

	/** The length of the data required. */
	public final static int length = 0x00000002;

	private final byte[] value;
}
