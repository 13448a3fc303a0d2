package com.ValneVel.STU.Protocol;

/** Event of the PIN pad operation mode: the key that ended input and the PIN entered. */
public final class EventDataPinPad {
	private final byte screenSelected;
	private final byte keyInput;
	private final String pin;

	/**
	 * pin holds the characters up to the first NUL, at most 6, and is empty when the first byte is
	 * NUL.
	 */
	public EventDataPinPad(final byte screenSelected, final byte keyInput, final String pin) {
		this.screenSelected = screenSelected;
		this.keyInput = keyInput;
		this.pin = pin;
	}

	public final byte getScreenSelected() {
		return screenSelected;
	}

	public final byte getKeyInput() {
		return keyInput;
	}

	public final String getPin() {
		return pin;
	}
}
