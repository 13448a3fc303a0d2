package com.ValneVel.STU.Protocol;

/** Operation mode of the tablet and the mode's parameter bytes. */
public final class OperationMode {
	private final byte operationMode;
	private final byte[] data;

	/**
	 * data is cloned. setOperationMode sends at most dataLength bytes and zero-fills the rest.
	 */
	public OperationMode(final byte operationMode, final byte[] data) {
		this.operationMode = operationMode;
		this.data = data.clone();
	}

	public final byte getOperationMode() {
		return operationMode;
	}

	/** Returns a copy of the parameter bytes. */
	public final byte[] getData() {
		return data.clone();
	}

	/** The number of parameter bytes. */
	public final static int dataLength = 10;
}
