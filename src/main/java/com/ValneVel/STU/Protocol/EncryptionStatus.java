package com.ValneVel.STU.Protocol;

/** State of the tablet's RSA operations: one status per parameter block and the last result. */
public final class EncryptionStatus {
	private final byte statusCodeRSAe;
	private final byte statusCodeRSAn;
	private final byte statusCodeRSAc;
	/**
	 * The codes are signed bytes, so mask them with 0xff to read values above 127.
	 */
	private final byte lastResultCode;

	/**
	 * Argument order follows bytes 1-4 of report 0x50, as decodeEncryptionStatus reads them.
	 */
	public EncryptionStatus(final byte statusCodeRSAe, final byte statusCodeRSAn,
			final byte statusCodeRSAc, final byte lastResultCode) {
		this.statusCodeRSAe = statusCodeRSAe;
		this.statusCodeRSAn = statusCodeRSAn;
		this.statusCodeRSAc = statusCodeRSAc;
		this.lastResultCode = lastResultCode;
	}

	/** 0 when the public exponent is loaded. */
	public final byte getStatusCodeRSAe() {
		return statusCodeRSAe;
	}

	/** 0 when the modulus is loaded. */
	public final byte getStatusCodeRSAn() {
		return statusCodeRSAn;
	}

	/** 0 when the wrapped session key is ready. */
	public final byte getStatusCodeRSAc() {
		return statusCodeRSAc;
	}

	/** 0 when the last encryption command succeeded. */
	public final byte getLastResultCode() {
		return lastResultCode;
	}
}
