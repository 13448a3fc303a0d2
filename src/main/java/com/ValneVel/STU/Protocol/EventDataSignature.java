package com.ValneVel.STU.Protocol;

/** Event of the signature operation mode: the key pressed. */
public final class EventDataSignature {
	private final byte keyValue;

	/**
	 * keyValue is the raw byte that follows the event type.
	 */
	public EventDataSignature(final byte keyValue) {
		this.keyValue = keyValue;
	}

	public final byte getKeyValue() {
		return keyValue;
	}
}
