/*
 * Holds the device identification values given once to the constructor and returns them through
 * getters, with no setters or later changes. The model name is a String and the version numbers
 * and secure IC value are primitives, so only the secure IC version array is copied on the way in.
 */
package com.ValneVel.STU.Protocol;

/** Device identification information. */
public final class Information {

	/**
	 * Constructor.
	 * 
	 * @param modelName
	 *            Protocol::ModelName
	 * @param firmwareMajorVersion
	 *            Protocol::FirmwareMajorVersion
	 * @param firmwareMinorVersion
	 *            Protocol::FirmwareMinorVersion
	 * @param secureIc
	 *            Protocol::SecureIc
	 * @param secureIcVersion
	 *            Protocol::SecureIcVersion
	 */
	public Information(final String modelName,
			final int firmwareMajorVersion, final int firmwareMinorVersion,
			final byte secureIc, final int[] secureIcVersion) {
		this.modelName = modelName;
		this.firmwareMajorVersion = firmwareMajorVersion;
		this.firmwareMinorVersion = firmwareMinorVersion;
		this.secureIc = secureIc;
		// Cloning means later writes to the caller's array do not change the stored version; a
		// null array throws NullPointerException here.
		this.secureIcVersion = secureIcVersion.clone();
	}

	/** Protocol::ModelName */
	public final String getModelName() {
		return modelName;
	}

	/** Protocol::FirmwareMajorVersion */
	public final int getFirmwareMajorVersion() {
		return firmwareMajorVersion;
	}

	/** Protocol::FirmwareMinorVersion */
	public final int getFirmwareMinorVersion() {
		return firmwareMinorVersion;
	}

	/** Protocol::SecureIc */
	public final byte getSecureIc() {
		return secureIc;
	}

	/** Protocol::SecureIcVersion */
	public final int[] getSecureIcVersion() {
		return secureIcVersion;
	}

	/** Protocol::ModelName */
	private final String modelName;

	/** Protocol::FirmwareMajorVersion */
	private final int firmwareMajorVersion;

	/** Protocol::FirmwareMinorVersion */
	private final int firmwareMinorVersion;

	/** Protocol::SecureIc */
	private final byte secureIc;

	/** Protocol::SecureIcVersion */
	private final int[] secureIcVersion;
}
