/*
 * Holds what Protocol.decodePenDataEncrypted reads from a decrypted 16-byte block: sample one from
 * bytes 0-5, sample two from 6-11, and the big-endian session id from 12-15.
 */
package com.ValneVel.STU.Protocol;

/** Decrypted block of two pen samples with the capture's session id. */
public final class PenDataEncrypted {
	private final int sessionId;
	private final PenData penData1;
	private final PenData penData2;

	public PenDataEncrypted(final int sessionId, final PenData penData1, final PenData penData2) {
		this.sessionId = sessionId;
		this.penData1 = penData1;
		this.penData2 = penData2;
	}

	public final int getSessionId() {
		return sessionId;
	}

	public final PenData getPenData1() {
		return penData1;
	}

	public final PenData getPenData2() {
		return penData2;
	}
}
