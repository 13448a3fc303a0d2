package com.ValneVel.STU.Protocol;

/** Starts the upload of a ROM image: its encoding and which stored image it is. */
public final class RomStartImageData {
	private final EncodingMode encodingMode;
	private final byte modeType;
	private final boolean replaceable;
	private final byte storeId;

	/**
	 * Every value is stored as given. modeType and storeId are raw bytes with no range check here.
	 */
	public RomStartImageData(final EncodingMode encodingMode, final byte modeType,
			final boolean replaceable, final byte storeId) {
		this.encodingMode = encodingMode;
		this.modeType = modeType;
		this.replaceable = replaceable;
		this.storeId = storeId;
	}

	public final EncodingMode getEncodingMode() {
		return encodingMode;
	}

	/** Operation mode the image belongs to. */
	public final byte getModeType() {
		return modeType;
	}

	/**
	 * No other field depends on this flag within this class.
	 */
	public final boolean getReplaceable() {
		return replaceable;
	}

	/** Image number. */
	public final byte getStoreId() {
		return storeId;
	}
}
