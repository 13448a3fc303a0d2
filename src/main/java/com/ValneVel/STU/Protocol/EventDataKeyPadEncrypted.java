/*
 * Pairs a key pad event with the session id that Protocol.decodeEventDataKeyPadEncrypted reads
 * big-endian from decrypted bytes 0-3; the event itself starts at byte 6.
 */
package com.ValneVel.STU.Protocol;

/** Decrypted EventDataKeyPad with the capture's session id. */
public final class EventDataKeyPadEncrypted {
	private final int sessionId;
	private final EventDataKeyPad eventData;

	public EventDataKeyPadEncrypted(final int sessionId, final EventDataKeyPad eventData) {
		this.sessionId = sessionId;
		this.eventData = eventData;
	}

	public final int getSessionId() {
		return sessionId;
	}

	public final EventDataKeyPad getEventData() {
		return eventData;
	}
}
