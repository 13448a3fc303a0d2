package com.ValneVel.STU.Protocol;

/** Pen sample with the option value selected by PenDataOptionMode. */
public final class PenDataOption extends PenData {
	private final int option;

	/**
	 * option is unsigned 16-bit (0-65535) and is read after the six pen bytes.
	 */
	public PenDataOption(final PenData penData, final int option) {
		super(penData);
		this.option = option;
	}

	public final int getOption() {
		return option;
	}
}
