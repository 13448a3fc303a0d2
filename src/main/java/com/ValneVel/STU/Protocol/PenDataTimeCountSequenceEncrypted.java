/*
 * Adds a session id, read from decrypted bytes 12-15, to a time count and sequence sample. The
 * constructor copies every field of the given sample, so that object is not kept.
 */
package com.ValneVel.STU.Protocol;

/** Decrypted PenDataTimeCountSequence with the capture's session id. */
public final class PenDataTimeCountSequenceEncrypted extends PenDataTimeCountSequence {
	private final int sessionId;

	public PenDataTimeCountSequenceEncrypted(final PenDataTimeCountSequence penData, final int sessionId) {
		super(penData, penData.getTimeCount(), penData.getSequence());
		this.sessionId = sessionId;
	}

	public final int getSessionId() {
		return sessionId;
	}
}
