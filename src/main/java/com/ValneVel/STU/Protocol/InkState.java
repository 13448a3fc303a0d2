package com.ValneVel.STU.Protocol;

/**
 * Ink state of the pen as computed by ProtocolHelper.getNextInkState. The isOff and isInk values
 * are bit masks; every state carries exactly one of them.
 */
public enum InkState {
	/**
	 * isOff and isInk are masks, not states. Test getValue() & mask rather than equality, because
	 * Up and isOff share 0x01.
	 */
	InkState_isOff(0x01),
	InkState_isInk(0x02),
	/** Pen up. */
	InkState_Up(0x01),
	/** Pen reached the on mark, no ink yet. */
	InkState_Down(0x05),
	/** First inking sample. */
	InkState_First(0x06),
	/** Inking. */
	InkState_Inking(0x02),
	/** First sample after inking. */
	InkState_Last(0x09);

	private final int value;

	InkState(final int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}
}
