package com.ValneVel.STU.Protocol;

/** Decrypted block of two pen samples with their option values and the capture's session id. */
public final class PenDataEncryptedOption {
	private final int sessionId;
	private final PenDataOption penDataOption1;
	private final PenDataOption penDataOption2;

	/**
	 * The options come from plain report bytes 16-19, outside the decrypted block; option1 pairs
	 * with penDataOption1.
	 */
	public PenDataEncryptedOption(final int sessionId, final PenDataOption penDataOption1,
			final PenDataOption penDataOption2) {
		this.sessionId = sessionId;
		this.penDataOption1 = penDataOption1;
		this.penDataOption2 = penDataOption2;
	}

	public final int getSessionId() {
		return sessionId;
	}

	public final PenDataOption getPenDataOption1() {
		return penDataOption1;
	}

	public final PenDataOption getPenDataOption2() {
		return penDataOption2;
	}
}
