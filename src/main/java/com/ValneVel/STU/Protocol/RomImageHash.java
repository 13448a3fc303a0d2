package com.ValneVel.STU.Protocol;

/** Hash of an uploaded ROM image, as computed by the tablet. */
public final class RomImageHash {
	private final byte result;
	private final byte[] hash;

	public RomImageHash(final byte result, final byte[] hash) {
		this.result = result;
		// The hash is cloned on the way in and in getHash, so no caller shares the stored array. A
		// null hash throws NullPointerException.
		this.hash = hash.clone();
	}

	/** 0 when the hash is valid. */
	public final byte getResult() {
		return result;
	}

	/** Returns a copy of the hash. */
	public final byte[] getHash() {
		return hash.clone();
	}

	/** The length of the hash. */
	public final static int length = 16;
}
