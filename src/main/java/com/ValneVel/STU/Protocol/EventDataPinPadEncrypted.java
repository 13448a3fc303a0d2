/*
 * Pairs a PIN pad event with the session id that Protocol.decodeEventDataPinPadEncrypted reads
 * big-endian from decrypted bytes 0-3; the event itself starts at byte 6.
 */
package com.ValneVel.STU.Protocol;

/** Decrypted EventDataPinPad with the capture's session id. */
public final class EventDataPinPadEncrypted {
	private final int sessionId;
	private final EventDataPinPad eventData;

	public EventDataPinPadEncrypted(final int sessionId, final EventDataPinPad eventData) {
		this.sessionId = sessionId;
		this.eventData = eventData;
	}

	public final int getSessionId() {
		return sessionId;
	}

	public final EventDataPinPad getEventData() {
		return eventData;
	}
}
