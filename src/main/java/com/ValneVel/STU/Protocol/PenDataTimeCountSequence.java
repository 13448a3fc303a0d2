/*
 * Extends PenData with two 16-bit counters that Protocol reads after the 6 sample bytes: time
 * count at bytes 6-7 and sequence at 8-9, each 0 to 65535.
 */
package com.ValneVel.STU.Protocol;

/** Pen sample with time count (ms) and sequence number. */
public class PenDataTimeCountSequence extends PenData {
	private final int timeCount;
	private final int sequence;

	public PenDataTimeCountSequence(final PenData penData, final int timeCount, final int sequence) {
		super(penData);
		this.timeCount = timeCount;
		this.sequence = sequence;
	}

	public final int getTimeCount() {
		return timeCount;
	}

	public final int getSequence() {
		return sequence;
	}
}
