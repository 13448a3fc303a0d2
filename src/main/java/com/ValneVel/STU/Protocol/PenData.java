package com.ValneVel.STU.Protocol;

/** One pen sample: proximity (rdy), tip switch (sw), pressure and position in tablet units. */
public class PenData {
	private final int rdy;
	private final int sw;
	private final int pressure;
	private final int x;
	private final int y;

	/**
	 * pressure is 12 bits (0-4095); x and y are 0-65535; rdy and sw are 0 or 1.
	 */
	public PenData(final int rdy, final int sw, final int pressure, final int x, final int y) {
		this.rdy = rdy;
		this.sw = sw;
		this.pressure = pressure;
		this.x = x;
		this.y = y;
	}

	/** Copies the sample of another pen data. */
	protected PenData(final PenData penData) {
		this(penData.rdy, penData.sw, penData.pressure, penData.x, penData.y);
	}

	/** 1 when the pen is in range. */
	public final int getRdy() {
		return rdy;
	}

	/** 1 when the pen tip is pressed. */
	public final int getSw() {
		return sw;
	}

	public final int getPressure() {
		return pressure;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
