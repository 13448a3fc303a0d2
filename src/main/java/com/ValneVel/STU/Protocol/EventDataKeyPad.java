package com.ValneVel.STU.Protocol;

/** Event of the key pad operation mode: the key pressed. */
public final class EventDataKeyPad {
	private final byte screenSelected;
	private final byte keyNumber;

	/**
	 * Both are raw signed bytes taken from the bytes after the event type.
	 */
	public EventDataKeyPad(final byte screenSelected, final byte keyNumber) {
		this.screenSelected = screenSelected;
		this.keyNumber = keyNumber;
	}

	public final byte getScreenSelected() {
		return screenSelected;
	}

	public final byte getKeyNumber() {
		return keyNumber;
	}
}
