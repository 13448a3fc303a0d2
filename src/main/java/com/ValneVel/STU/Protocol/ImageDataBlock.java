package com.ValneVel.STU.Protocol;

/** Protocol::ImageDataBlock */
public final class ImageDataBlock {
	private static final String txtError = "invalid length";

	/** Construct with a copy of the given data. */
	public ImageDataBlock(final byte[] data) {
		// Only the serial limit of 0x9fd bytes is checked, so a block too long for HID is still
		// accepted; an empty array is allowed.
		if (data.length > maxLength) {
			throw new IllegalArgumentException(txtError);
		}
		this.data = data.clone();
	}

	/** Construct with a copy of the given data. Ignores data before the offset. */
	public ImageDataBlock(final byte[] data, final int offset, final int length) {
		// Length is checked against the source; a negative offset is not caught here and makes
		// arraycopy throw.
		if ((length < 0) || (length > maxLength) || (data.length - offset < length) ) {
			throw new IllegalArgumentException(txtError);
		}
		this.data = new byte[length];
		System.arraycopy(data, offset, this.data, 0, length);
	}

	/** Returns a defensive copy of the data. */
	public final byte[] getData() {
		return this.data.clone();
	}

	/** The maximum length of data allowed when using the HID interface. */
	public final static int maxLengthHID = 0x000000fd;

	/** The maximum length of data allowed when using the serial interface. Only this maximum length is enforced programmatically. */
	public final static int maxLengthSerial = 0x000009fd;

	/** The maximum length of data allowed. Only this maximum length is enforced programmatically in this class. */
	public final static int maxLength = maxLengthSerial;

	private final byte[] data;
}
