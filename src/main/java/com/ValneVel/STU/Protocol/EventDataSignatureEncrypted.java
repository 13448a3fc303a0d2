/*
 * Pairs a signature event with the session id that Protocol.decodeEventDataSignatureEncrypted
 * reads big-endian from decrypted bytes 0-3; the event itself starts at byte 6.
 */
package com.ValneVel.STU.Protocol;

/** Decrypted EventDataSignature with the capture's session id. */
public final class EventDataSignatureEncrypted {
	private final int sessionId;
	private final EventDataSignature eventData;

	public EventDataSignatureEncrypted(final int sessionId, final EventDataSignature eventData) {
		this.sessionId = sessionId;
		this.eventData = eventData;
	}

	public final int getSessionId() {
		return sessionId;
	}

	public final EventDataSignature getEventData() {
		return eventData;
	}
}
