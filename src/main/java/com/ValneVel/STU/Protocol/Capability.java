package com.ValneVel.STU.Protocol;

/**
 * Class representing device capabilities.
 */
public final class Capability {

	/** Protocol::TabletMaxX */
	private final int tabletMaxX;

	/** Protocol::TabletMaxY */
	private final int tabletMaxY;

	/** Protocol::TabletMaxPressure */
	private final int tabletMaxPressure;

	/** Protocol::ScreenWidth */
	private final int screenWidth;

	/** Protocol::ScreenHeight */
	private final int screenHeight;

	/** Protocol::MaxReportRate */
	private final int maxReportRate;

	/** Protocol::Resolution */
	private final int resolution;

	/**
	 * Constructor.
	 * 
	 * @param tabletMaxX
	 *            data coordinate range
	 * @param tabletMaxY
	 *            data coordinate range
	 * @param tabletMaxPressure
	 *            data pressure range
	 * @param screenWidth
	 *            device screen width in pixels
	 * @param screenHeight
	 *            device screen height in pixels
	 * @param maxReportRate
	 *            data report rate
	 * @param resolution
	 *            device resolution
	 * @param encodingFlag
	 *            image transfer encoding
	 */
	public Capability(final int tabletMaxX, final int tabletMaxY,
			final int tabletMaxPressure, final int screenWidth,
			final int screenHeight, final int maxReportRate,
			final int resolution, final byte encodingFlag) {
		// Values are stored as given with no range check, so zero or negative sizes pass through
		// unchanged.
		this.tabletMaxX = tabletMaxX;
		this.tabletMaxY = tabletMaxY;
		this.tabletMaxPressure = tabletMaxPressure;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.maxReportRate = maxReportRate;
		this.resolution = resolution;
		// Any non-zero encoding flag counts as zlib support, so a flag of 2 still reports true
		// here.
		zlibColorSupport = (encodingFlag != 0);
		// The raw flag is kept as given, so getEncodingFlag can return values other than 0 and 1
		// even though the boolean collapses them.
		this.encodingFlag = encodingFlag;
	}

	/**
	 * Constructor.
	 * 
	 * @param tabletMaxX
	 *            data coordinate range
	 * @param tabletMaxY
	 *            data coordinate range
	 * @param tabletMaxPressure
	 *            data pressure range
	 * @param screenWidth
	 *            device screen width in pixels
	 * @param screenHeight
	 *            device screen height in pixels
	 * @param maxReportRate
	 *            data report rate
	 * @param resolution
	 *            device resolution
	 * @param zlibColorSupport
	 *            image transfer zlib encoding support indicator
	 * @deprecated Use constructor variant that uses 'encodingFlag' instead
	 */
	@Deprecated
	public Capability(final int tabletMaxX, final int tabletMaxY,
			final int tabletMaxPressure, final int screenWidth,
			final int screenHeight, final int maxReportRate,
			final int resolution, final boolean zlibColorSupport) {
		this.tabletMaxX = tabletMaxX;
		this.tabletMaxY = tabletMaxY;
		this.tabletMaxPressure = tabletMaxPressure;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.maxReportRate = maxReportRate;
		this.resolution = resolution;
		// Both fields are final and set in every constructor, so the boolean and the flag always
		// agree on zero versus non-zero.
		this.zlibColorSupport = zlibColorSupport;
		// The boolean maps to flag 1 or 0 only, so objects built this way never carry any other
		// encoding flag value.
		encodingFlag = (zlibColorSupport ? (byte)1 : (byte)0);
	}

	/** Protocol::TabletMaxX */
	public final int getTabletMaxX() {
		return tabletMaxX;
	}

	/** Protocol::TabletMaxY */
	public final int getTabletMaxY() {
		return tabletMaxY;
	}

	/** Protocol::TabletMaxPressure */
	public final int getTabletMaxPressure() {
		return tabletMaxPressure;
	}

	/** Protocol::ScreenWidth */
	public final int getScreenWidth() {
		return screenWidth;
	}

	/** Protocol::ScreenHeight */
	public final int getScreenHeight() {
		return screenHeight;
	}

	/** Protocol::MaxReportRate */
	public final int getMaxReportRate() {
		return maxReportRate;
	}

	/** Protocol::Resolution */
	public final int getResolution() {
		return resolution;
	}

	/** zlib encoding support indicator */
	@Deprecated
	public final boolean getZlibColorSupport() {
		return zlibColorSupport;
	}

	/** Protocol::EncodingFlag */
	public final byte getEncodingFlag() {
		return encodingFlag;
	}

	/** zlib encoding support indicator */
	private final boolean zlibColorSupport;

	/** Protocol::EncodingFlag */
	private final byte encodingFlag;
}
