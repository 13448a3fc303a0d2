package com.ValneVel.STU.Protocol;

/** An encryption command sent to or read back from the tablet; see Protocol.initialize*. */
public final class EncryptionCommand {
	private final EncryptionCommandNumber encryptionCommandNumber;
	private final byte parameter;
	private final byte lengthOrIndex;
	private final byte[] data;

	public EncryptionCommand(final EncryptionCommandNumber encryptionCommandNumber, final byte parameter,
			final byte lengthOrIndex, final byte[] data) {
		this.encryptionCommandNumber = encryptionCommandNumber;
		this.parameter = parameter;
		this.lengthOrIndex = lengthOrIndex;
		// Cloned, so later changes to the caller's array do not alter the command.
		this.data = data.clone();
	}

	public final EncryptionCommandNumber getEncryptionCommandNumber() {
		return encryptionCommandNumber;
	}

	public final byte getParameter() {
		return parameter;
	}

	/** Number of data bytes, or the block index of GetParameterBlock. */
	public final byte getLengthOrIndex() {
		return lengthOrIndex;
	}

	/** Returns a copy of the data. */
	public final byte[] getData() {
		return data.clone();
	}

	/** The maximum length of data. */
	public final static int maxLength = 64;
}
