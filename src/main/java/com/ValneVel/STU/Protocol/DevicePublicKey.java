package com.ValneVel.STU.Protocol;

/** The tablet's 128bit public key. */
public final class DevicePublicKey extends PublicKey {

	/** Construct with a copy of the given data. Ignores data before the offset. */
	public DevicePublicKey(final byte[] value, final int offset) {
		// offset points at the first key byte: 1 for a feature report read through get.
		super(value, offset);
	}
}
