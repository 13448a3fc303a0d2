package com.ValneVel.STU.Protocol;

/** Status report: the tablet's state and the result of the last command. */
public final class Status {
	private final byte statusCode;
	private final byte lastResultCode;
	private final short statusWord;

	/**
	 * The codes are signed bytes, so system reset 0xFF reads back as -1. Compare with & 0xff.
	 */
	public Status(final byte statusCode, final byte lastResultCode, final short statusWord) {
		this.statusCode = statusCode;
		this.lastResultCode = lastResultCode;
		this.statusWord = statusWord;
	}

	/** 0 ready, 1 image, 2 capture, 3 calculation, 4 boot, 5 ROM busy, 0xFF system reset. */
	public final byte getStatusCode() {
		return statusCode;
	}

	/** 0 when the last command succeeded. */
	public final byte getLastResultCode() {
		return lastResultCode;
	}

	/**
	 * This is a signed short, so mask it with 0xffff to read it unsigned.
	 */
	public final short getStatusWord() {
		return statusWord;
	}
}
