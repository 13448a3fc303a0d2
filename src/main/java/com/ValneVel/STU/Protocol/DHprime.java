package com.ValneVel.STU.Protocol;

/** Protocol::DHprime */
public final class DHprime {
	private static final String txtError = "invalid length";

	/** Construct with a copy of the given data. */
	public DHprime(final byte[] value) {
		// Requires exactly 16 bytes; shorter or longer arrays are rejected.
		if (value.length != length) {
			throw new IllegalArgumentException(txtError);
		}
		this.value = value.clone();
	}

	/** Construct with a copy of the given data. Ignores data before the offset. */
	public DHprime(final byte[] value, final int offset) {
		// Trailing bytes past offset plus 16 are ignored; a negative offset makes arraycopy throw
		// instead.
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

	/** Helper to determine if all bytes in the value are 0. */
	public final boolean isEmpty() {
		// An array of all zero bytes returns true, and the first non-zero byte ends the scan.
		boolean result = true;
		for (byte myValue : value) {
			if (myValue != 0) {
				result = false;
				break;
			}
		}
		return result;
	}

	/** The length of the data required. */
	public final static int length = 0x00000010;

	private final byte[] value;
}
