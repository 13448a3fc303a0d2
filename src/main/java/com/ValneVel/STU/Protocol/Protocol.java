package com.ValneVel.STU.Protocol;

import com.ValneVel.STU.Interface;
import com.ValneVel.STU.STUException;

/**
 * Encodes and decodes the tablet's reports and sends them through an {@link Interface}.
 * <p>
 * Feature reports: byte 0 is the report id, the length includes it, multi-byte values are
 * big-endian, unused bytes are 0. The length is also the report's entry in getReportCountLengths.
 * <pre>
 * id   report                     dir  len  layout
 * 0x03 Status                     get    5  [1] statusCode [2] lastResultCode [3-4] statusWord
 * 0x04 Reset                      set    2  [1] ResetFlag (Software 0, Hardware 1)
 * 0x06 HidInformation             get    7  [1-2] idVendor [3-4] idProduct [5-6] bcdDevice
 * 0x08 Information                get   17  [1-9] modelName ASCII NUL-padded [10] firmwareMajorVersion
 *                                           [11] firmwareMinorVersion [12] secureIc [13-16] secureIcVersion
 * 0x09 Capability                 get   15  [1-2] tabletMaxX [3-4] tabletMaxY [5-6] tabletMaxPressure
 *                                           [7-8] screenWidth [9-10] screenHeight [11] maxReportRate
 *                                           [12-13] resolution [14] encodingFlag
 * 0x0A Uid                        get/set 5 [1-4] uid
 * 0x0B Uid2                       get   11  [1-10] ASCII NUL-padded
 * 0x0C DefaultMode                get/set 2 [1] DefaultMode (HID 1, Serial 2)
 * 0x0D ReportRate                 get/set 2 [1] reportRate
 * 0x0E RenderingMode              get/set 2 [1] RenderingMode (Normal 0, WBEM 1)
 * 0x0F Eserial                    get   14  [1-13] ASCII NUL-padded
 * 0x13 HostPublicKey              get/set 17 [1-16] key
 * 0x14 DevicePublicKey            get   17  [1-16] key
 * 0x15 StartCapture               set    5  [1-4] sessionId
 * 0x16 EndCapture                 set    2  -
 * 0x1A DHprime                    get/set 17 [1-16] prime
 * 0x1B DHbase                     get/set 3 [1-2] base
 * 0x20 ClearScreen                set    2  -
 * 0x21 InkingMode                 get/set 2 [1] InkingMode (Off 0, On 1)
 * 0x22 InkThreshold               get/set 5 [1-2] onPressureMark [3-4] offPressureMark
 * 0x23 ClearScreenArea            set    9  [1-8] rectangle
 * 0x24 StartImageDataArea         set   10  [1] EncodingMode [2-9] rectangle
 * 0x25 StartImageData             set    2  [1] EncodingMode
 * 0x26 ImageDataBlock             set  256  [1-2] data length n [3..] data, zero padded (longer if n &gt; 253)
 * 0x27 EndImageData               set    2  [1] EndImageDataFlag (Commit 0, Abandon 1)
 * 0x28 HandwritingThicknessColor  get/set 4 [1] penThickness [2-3] penColor (RGB 565)
 * 0x29 BackgroundColor            get/set 3 [1-2] color (RGB 565)
 * 0x2A HandwritingDisplayArea     get/set 9 [1-8] rectangle
 * 0x2B BacklightBrightness        get/set 3 [1-2] level
 * 0x2C ScreenContrast             get/set 3 [1-2] level
 * 0x2F BootScreen                 get/set 2 [1] BootScreenFlag (Disabled 0, Enabled 1)
 * 0x32 PenDataOptionMode          get/set 2 [1] PenDataOptionMode (None 0, TimeCount 1, SequenceNumber 2, TimeCountSequence 3)
 * 0x40 EncryptionCommand          get/set 68 [1] EncryptionCommandNumber (SetEncryptionType 1, SetParameterBlock 2,
 *                                           GetParameterBlock 4, GenerateSymmetricKey 5) [2] parameter
 *                                           [3] lengthOrIndex [4-67] data; a get sends [1] and returns
 *                                           [3] = data length
 * 0x50 EncryptionStatus           get   17  [1] statusCodeRSAe [2] statusCodeRSAn [3] statusCodeRSAc [4] lastResultCode
 * 0x93 OperationMode              get/set 12 [1] operationMode [2-11] data
 * 0x94 RomStartImageData          set    5  [1] EncodingMode [2] modeType [3] replaceable 0/1 [4] storeId
 * 0x96 RomImageHash               get/set 21 [1] modeType [2] replaceable [3] storeId (set) [4] result [5-20] hash (get)
 * 0x97 RomImageDelete             set    4  [1] modeType [2] replaceable [3] storeId
 * 0x98 CurrentImageArea           get    9  [1-8] rectangle
 * 0x9B RomImageDisplay            set    4  [1] modeType [2] replaceable [3] storeId
 * 0xFF ReportSizeCollection       get  512  [2i..2i+1] length of report i, i = 1..255
 * rectangle: upperLeftXpixel, upperLeftYpixel, lowerRightXpixel, lowerRightYpixel, u16 each.
 * EncodingMode: 1bit 0x00, 1bit_ZLib 0x01, 16bit 0x02, 24bit 0x04, 1bit_Bulk 0x10, 16bit_Bulk 0x12, 24bit_Bulk 0x14.
 * Status codes: 0 Ready, 1 Image, 2 Capture, 4 Boot.
 * </pre>
 * Input reports (offsets of the decode* methods are relative to the byte after the report id;
 * pen = 6 bytes: [0] bit7 rdy, bit4 sw, bits 3-0 pressure high nibble [1] pressure low [2-3] x [4-5] y):
 * <pre>
 * 0x01 PenData                           7  pen
 * 0x30 PenDataOption                     9  pen [6-7] option
 * 0x34 PenDataTimeCountSequence         11  pen [6-7] timeCount [8-9] sequence
 * 0x10 PenDataEncrypted                 17  encrypted: pen1 [6-11] pen2 [12-15] sessionId
 * 0x31 PenDataEncryptedOption           21  encrypted: pen1 [6-11] pen2 [12-15] sessionId; plain: [16-17] option1 [18-19] option2
 * 0x33 PenDataTimeCountSequenceEncrypted 17 encrypted: pen [6-7] timeCount [8-9] sequence [12-15] sessionId
 * 0x14 DevicePublicKey                  17  [0-15] key
 * 0x50 EncryptionStatus                 17  as the feature report
 * 0x99 EventData                        10  [0] type (1 PinPad, 3 KeyPad, 4 Signature), then
 *                                           PinPad: [1] screenSelected [2] keyInput [3-8] pin ASCII NUL-padded;
 *                                           KeyPad: [1] screenSelected [2] keyNumber; Signature: [1] keyValue
 * 0x9A EventDataEncrypted               17  encrypted: [0-3] sessionId [6-14] event data as 0x99
 * </pre>
 */
public final class Protocol {

	private final Interface intf;

	public Protocol(final Interface intf) {
		this.intf = intf;
	}

	public final Interface getInterface() {
		return intf;
	}

	/**
	 * The mask gives 0-255; b[o] alone gives -128..127 for bytes above 0x7F.
	 */
	private static int u8(final byte[] b, final int o) {
		return b[o] & 0xff;
	}

	/**
	 * Big-endian: bytes 0x01 0x2C give 300.
	 */
	private static int u16(final byte[] b, final int o) {
		return (u8(b, o) << 8) | u8(b, o + 1);
	}

	/**
	 * Results above 0x7FFFFFFF wrap negative, so 0xFFFFFFFF gives -1.
	 */
	private static int u32(final byte[] b, final int o) {
		return (u16(b, o) << 16) | u16(b, o + 2);
	}

	/**
	 * Writes the low 16 bits big-endian and drops higher bits, so 0x12345 writes 0x23 0x45.
	 */
	private static void put16(final byte[] b, final int o, final int v) {
		b[o] = (byte) (v >> 8);
		b[o + 1] = (byte) v;
	}

	/**
	 * Big-endian: 0x01020304 becomes bytes 01 02 03 04.
	 */
	private static void put32(final byte[] b, final int o, final int v) {
		put16(b, o, v >> 16);
		put16(b, o + 2, v);
	}

	/**
	 * Throws IndexOutOfBoundsException when o + length runs past the end of b.
	 */
	private static byte[] copy(final byte[] b, final int o, final int length) {
		final byte[] r = new byte[length];
		System.arraycopy(b, o, r, 0, length);
		return r;
	}

	/** ASCII text of at most length bytes, ending at the first NUL. */
	private static String ascii(final byte[] b, final int o, final int length) {
		final StringBuilder s = new StringBuilder();
		// Stops at a NUL or after length bytes. Each byte maps to the char of the same value, so
		// 'A' 'B' 0 gives "AB".
		for (int i = o; i < o + length && b[i] != 0; ++i) {
			s.append((char) u8(b, i));
		}
		return s.toString();
	}

	/**
	 * The order matches the rectangle layout: upper-left x and y, then lower-right x and y, 2
	 * bytes each.
	 */
	private static void putRectangle(final byte[] b, final int o, final Rectangle r) {
		put16(b, o, r.getUpperLeftXpixel());
		put16(b, o + 2, r.getUpperLeftYpixel());
		put16(b, o + 4, r.getLowerRightXpixel());
		put16(b, o + 6, r.getLowerRightYpixel());
	}

	private static Rectangle decodeRectangle(final byte[] b, final int o) {
		return new Rectangle(u16(b, o), u16(b, o + 2), u16(b, o + 4), u16(b, o + 6));
	}

	/**
	 * The other bytes start at 0, as the layout requires for unused bytes.
	 */
	private static byte[] report(final int reportId, final int length) {
		final byte[] d = new byte[length];
		d[0] = (byte) reportId;
		return d;
	}

	/** Gets feature report reportId of the given length; Interface.get returns the filled report. */
	private byte[] get(final int reportId, final int length) throws STUException {
		return intf.get(report(reportId, length));
	}

	/**
	 * Only the low 8 bits of value are sent, so a reportRate of 300 goes out as 44.
	 */
	private void set(final int reportId, final int length, final int value) throws STUException {
		final byte[] d = report(reportId, length);
		d[1] = (byte) value;
		intf.set(d);
	}

	/**
	 * A three-byte report: the id, then value as a big-endian u16.
	 */
	private void set16(final int reportId, final int value) throws STUException {
		final byte[] d = report(reportId, 3);
		put16(d, 1, value);
		intf.set(d);
	}

	private void setRectangle(final int reportId, final Rectangle rectangle) throws STUException {
		final byte[] d = report(reportId, 9);
		putRectangle(d, 1, rectangle);
		intf.set(d);
	}

	private void setRomImage(final int reportId, final int length, final byte modeType,
			final boolean replaceable, final byte storeId) throws STUException {
		// length decides the report: 0x96 takes 21 bytes, 0x97 and 0x9B take 4; bytes after
		// storeId stay 0.
		final byte[] d = report(reportId, length);
		d[1] = modeType;
		d[2] = (byte) (replaceable ? 1 : 0);
		d[3] = storeId;
		intf.set(d);
	}

	public final Status getStatus() throws STUException {
		// statusCode and lastResultCode stay signed bytes; statusWord is a u16 cast to short.
		final byte[] r = get(0x03, 5);
		return new Status(r[1], r[2], (short) u16(r, 3));
	}

	public final void setReset(final ResetFlag resetFlag) throws STUException {
		set(0x04, 2, resetFlag.getValue());
	}

	public final HidInformation getHidInformation() throws STUException {
		final byte[] r = get(0x06, 7);
		return new HidInformation((short) u16(r, 1), (short) u16(r, 3), (short) u16(r, 5));
	}

	public final Information getInformation() throws STUException {
		final byte[] r = get(0x08, 17);
		// The model name stops at the first NUL in bytes 1-9; the four secure IC version bytes are
		// unsigned.
		return new Information(ascii(r, 1, 9), u8(r, 10), u8(r, 11), r[12],
				new int[] { u8(r, 13), u8(r, 14), u8(r, 15), u8(r, 16) });
	}

	public final Capability getCapability() throws STUException {
		final byte[] r = get(0x09, 15);
		// resolution comes from bytes 12-13, and encodingFlag is the raw byte 14.
		return new Capability(u16(r, 1), u16(r, 3), u16(r, 5), u16(r, 7), u16(r, 9), u8(r, 11),
				u16(r, 12), r[14]);
	}

	public final int getUid() throws STUException {
		// A uid with its top bit set comes back negative.
		return u32(get(0x0A, 5), 1);
	}

	public final void setUid(final int uid) throws STUException {
		final byte[] d = report(0x0A, 5);
		put32(d, 1, uid);
		intf.set(d);
	}

	public final String getUid2() throws STUException {
		return ascii(get(0x0B, 11), 1, 10);
	}

	/**
	 * Returns the raw byte, not a DefaultMode, so compare it with getValue().
	 */
	public final byte getDefaultMode() throws STUException {
		return get(0x0C, 2)[1];
	}

	public final void setDefaultMode(final DefaultMode defaultMode) throws STUException {
		set(0x0C, 2, defaultMode.getValue());
	}

	public final int getReportRate() throws STUException {
		return u8(get(0x0D, 2), 1);
	}

	public final void setReportRate(final int reportRate) throws STUException {
		set(0x0D, 2, reportRate);
	}

	public final byte getRenderingMode() throws STUException {
		return get(0x0E, 2)[1];
	}

	public final void setRenderingMode(final RenderingMode renderingMode) throws STUException {
		set(0x0E, 2, renderingMode.getValue());
	}

	public final String getEserial() throws STUException {
		return ascii(get(0x0F, 14), 1, 13);
	}

	public final PublicKey getHostPublicKey() throws STUException {
		return new PublicKey(get(0x13, 17), 1);
	}

	public final void setHostPublicKey(final PublicKey hostPublicKey) throws STUException {
		final byte[] d = report(0x13, 17);
		// The key bytes start at report byte 1, after the id.
		System.arraycopy(hostPublicKey.getValue(), 0, d, 1, PublicKey.length);
		intf.set(d);
	}

	public final DevicePublicKey getDevicePublicKey() throws STUException {
		// Offset 1 skips the report id; decodeDevicePublicKey also serves input report 0x14.
		return decodeDevicePublicKey(get(0x14, 17), 1);
	}

	public final void setStartCapture(final int sessionId) throws STUException {
		// sessionId goes out big-endian in bytes 1-4, and encrypted reports carry it back.
		final byte[] d = report(0x15, 5);
		put32(d, 1, sessionId);
		intf.set(d);
	}

	public final void setEndCapture() throws STUException {
		intf.set(report(0x16, 2));
	}

	public final DHprime getDHprime() throws STUException {
		return new DHprime(get(0x1A, 17), 1);
	}

	public final void setDHprime(final DHprime dhPrime) throws STUException {
		final byte[] d = report(0x1A, 17);
		System.arraycopy(dhPrime.getValue(), 0, d, 1, DHprime.length);
		intf.set(d);
	}

	public final DHbase getDHbase() throws STUException {
		return new DHbase(get(0x1B, 3), 1);
	}

	public final void setDHbase(final DHbase dhBase) throws STUException {
		final byte[] d = report(0x1B, 3);
		System.arraycopy(dhBase.getValue(), 0, d, 1, DHbase.length);
		intf.set(d);
	}

	public final void setClearScreen() throws STUException {
		intf.set(report(0x20, 2));
	}

	public final byte getInkingMode() throws STUException {
		return get(0x21, 2)[1];
	}

	public final void setInkingMode(final InkingMode inkingMode) throws STUException {
		set(0x21, 2, inkingMode.getValue());
	}

	public final InkThreshold getInkThreshold() throws STUException {
		final byte[] r = get(0x22, 5);
		return new InkThreshold(u16(r, 1), u16(r, 3));
	}

	public final void setInkThreshold(final InkThreshold inkThreshold) throws STUException {
		final byte[] d = report(0x22, 5);
		put16(d, 1, inkThreshold.getOnPressureMark());
		put16(d, 3, inkThreshold.getOffPressureMark());
		intf.set(d);
	}

	public final void setClearScreenArea(final Rectangle area) throws STUException {
		setRectangle(0x23, area);
	}

	public final void setStartImageDataArea(final EncodingMode encodingMode, final Rectangle area) throws STUException {
		final byte[] d = report(0x24, 10);
		d[1] = encodingMode.getValue();
		putRectangle(d, 2, area);
		intf.set(d);
	}

	public final void setStartImageData(final EncodingMode encodingMode) throws STUException {
		set(0x25, 2, encodingMode.getValue());
	}

	/** @deprecated use {@link #setStartImageData(EncodingMode)} */
	@Deprecated
	public final void setStartImageData(final int encodingMode) throws STUException {
		set(0x25, 2, encodingMode);
	}

	public final void setImageDataBlock(final ImageDataBlock imageDataBlock) throws STUException {
		final byte[] data = imageDataBlock.getData();
		// Reports are at least 256 bytes: 100 data bytes give a 256-byte report zero-padded after
		// byte 102, and 300 give 303.
		final byte[] d = report(0x26, Math.max(256, 3 + data.length));
		// The length field holds the real data count, not the padded size.
		put16(d, 1, data.length);
		System.arraycopy(data, 0, d, 3, data.length);
		intf.set(d);
	}

	public final void setEndImageData(final EndImageDataFlag endImageDataFlag) throws STUException {
		set(0x27, 2, endImageDataFlag.getValue());
	}

	public final HandwritingThicknessColor getHandwritingThicknessColor() throws STUException {
		final byte[] r = get(0x28, 4);
		// The report has thickness before colour; the constructor takes colour first.
		return new HandwritingThicknessColor(u16(r, 2), r[1]);
	}

	public final void setHandwritingThicknessColor(final HandwritingThicknessColor handwritingThicknessColor) throws STUException {
		final byte[] d = report(0x28, 4);
		d[1] = handwritingThicknessColor.getPenThickness();
		put16(d, 2, handwritingThicknessColor.getPenColor());
		intf.set(d);
	}

	public final int getBackgroundColor() throws STUException {
		return u16(get(0x29, 3), 1);
	}

	public final void setBackgroundColor(final int backgroundColor) throws STUException {
		set16(0x29, backgroundColor);
	}

	public final Rectangle getHandwritingDisplayArea() throws STUException {
		return decodeRectangle(get(0x2A, 9), 1);
	}

	public final void setHandwritingDisplayArea(final Rectangle area) throws STUException {
		setRectangle(0x2A, area);
	}

	public final int getBacklightBrightness() throws STUException {
		return u16(get(0x2B, 3), 1);
	}

	public final void setBacklightBrightness(final int backlightBrightness) throws STUException {
		set16(0x2B, backlightBrightness);
	}

	public final int getScreenContrast() throws STUException {
		return u16(get(0x2C, 3), 1);
	}

	public final void setScreenContrast(final int screenContrast) throws STUException {
		set16(0x2C, screenContrast);
	}

	public final byte getBootScreen() throws STUException {
		return get(0x2F, 2)[1];
	}

	public final void setBootScreen(final BootScreenFlag bootScreenFlag) throws STUException {
		set(0x2F, 2, bootScreenFlag.getValue());
	}

	public final byte getPenDataOptionMode() throws STUException {
		return get(0x32, 2)[1];
	}

	public final void setPenDataOptionMode(final PenDataOptionMode penDataOptionMode) throws STUException {
		set(0x32, 2, penDataOptionMode.getValue());
	}

	public final void setEncryptionCommand(final EncryptionCommand encryptionCommand) throws STUException {
		final byte[] data = encryptionCommand.getData();
		// Data goes to bytes 4-67. lengthOrIndex is sent as given and is not checked against the
		// data length.
		final byte[] d = report(0x40, 68);
		d[1] = encryptionCommand.getEncryptionCommandNumber().getValue();
		d[2] = encryptionCommand.getParameter();
		d[3] = encryptionCommand.getLengthOrIndex();
		System.arraycopy(data, 0, d, 4, data.length);
		intf.set(d);
	}

	/** Reads the answer to the last command of the given number; its data has [3] bytes. */
	public final EncryptionCommand getEncryptionCommand(final EncryptionCommandNumber encryptionCommandNumber) throws STUException {
		final byte[] d = report(0x40, 68);
		// A get names the command in byte 1; the other request bytes are 0.
		d[1] = encryptionCommandNumber.getValue();
		final byte[] r = intf.get(d);
		// The data length is byte 3 capped at maxLength: 0x50 reads 64 bytes, 0x10 reads 16. The
		// command number comes from the argument, not from r[1].
		return new EncryptionCommand(encryptionCommandNumber, r[2], r[3],
				copy(r, 4, Math.min(u8(r, 3), EncryptionCommand.maxLength)));
	}

	public final EncryptionStatus getEncryptionStatus() throws STUException {
		return decodeEncryptionStatus(get(0x50, 17), 1);
	}

	public final OperationMode getOperationMode() throws STUException {
		final byte[] r = get(0x93, 12);
		// Always reads ten parameter bytes, bytes 2-11, whatever the mode.
		return new OperationMode(r[1], copy(r, 2, OperationMode.dataLength));
	}

	public final void setOperationMode(final OperationMode operationMode) throws STUException {
		final byte[] d = report(0x93, 12);
		d[1] = operationMode.getOperationMode();
		final byte[] data = operationMode.getData();
		// Shorter data leaves the rest 0, and longer data is cut at dataLength.
		System.arraycopy(data, 0, d, 2, Math.min(data.length, OperationMode.dataLength));
		intf.set(d);
	}

	public final void setRomStartImageData(final RomStartImageData romStartImageData) throws STUException {
		final byte[] d = report(0x94, 5);
		d[1] = romStartImageData.getEncodingMode().getValue();
		d[2] = romStartImageData.getModeType();
		d[3] = (byte) (romStartImageData.getReplaceable() ? 1 : 0);
		d[4] = romStartImageData.getStoreId();
		intf.set(d);
	}

	public final void setRomImageHash(final byte modeType, final boolean replaceable, final byte storeId) throws STUException {
		// Only modeType, replaceable and storeId are set; the hash bytes 5-20 go out as 0.
		setRomImage(0x96, 21, modeType, replaceable, storeId);
	}

	public final RomImageHash getRomImageHash() throws STUException {
		final byte[] r = get(0x96, 21);
		// result is byte 4, and the hash is bytes 5-20.
		return new RomImageHash(r[4], copy(r, 5, RomImageHash.length));
	}

	public final void setRomImageDelete(final byte modeType, final boolean replaceable, final byte storeId) throws STUException {
		setRomImage(0x97, 4, modeType, replaceable, storeId);
	}

	public final Rectangle getCurrentImageArea() throws STUException {
		return decodeRectangle(get(0x98, 9), 1);
	}

	public final void setRomImageDisplay(final byte modeType, final boolean replaceable, final byte storeId) throws STUException {
		setRomImage(0x9B, 4, modeType, replaceable, storeId);
	}

	/** The length of every report id (0 = unsupported), as getReportCountLengths gives it. */
	public final int[] getReportSizeCollection() throws STUException {
		// Entry i sits at bytes 2i and 2i+1, so report 255 ends at byte 511; lengths[0] stays 0.
		final byte[] r = get(0xFF, 512);
		final int[] lengths = new int[256];
		for (int i = 1; i <= 255; ++i) {
			lengths[i] = u16(r, 2 * i);
		}
		return lengths;
	}

	public static EncryptionCommand initializeSetEncryptionType(final SymmetricKeyType symmetricKeyType,
			final AsymmetricPaddingType asymmetricPaddingType, final AsymmetricKeyType asymmetricKeyType) {
		// lengthOrIndex 3 matches the three data bytes: symmetric key type, padding, key type.
		return new EncryptionCommand(EncryptionCommandNumber.SetEncryptionType, (byte) 0, (byte) 3,
				new byte[] { symmetricKeyType.getValue(), asymmetricPaddingType.getValue(), asymmetricKeyType.getValue() });
	}

	public static EncryptionCommand initializeSetParameterBlock(final EncryptionCommandParameterBlockIndex index,
			final byte[] data) {
		// data.length goes into lengthOrIndex as a byte; data over maxLength does not fit
		// setEncryptionCommand's report.
		return new EncryptionCommand(EncryptionCommandNumber.SetParameterBlock, index.getValue(), (byte) data.length, data);
	}

	public static EncryptionCommand initializeGetParameterBlock(final EncryptionCommandParameterBlockIndex index,
			final byte blockIndex) {
		// Here lengthOrIndex carries the block index, and no data is sent.
		return new EncryptionCommand(EncryptionCommandNumber.GetParameterBlock, index.getValue(), blockIndex, new byte[0]);
	}

	public static EncryptionCommand initializeGenerateSymmetricKey() {
		return new EncryptionCommand(EncryptionCommandNumber.GenerateSymmetricKey, (byte) 0, (byte) 0, new byte[0]);
	}

	public static PenData decodePenData(final byte[] b, final int o) {
		// For example, flags 0x91 and a next byte of 0x2C give rdy 1, sw 1 and pressure 0x12C =
		// 300.
		final int flags = u8(b, o);
		return new PenData((flags >> 7) & 1, (flags >> 4) & 1, ((flags & 0x0f) << 8) | u8(b, o + 1),
				u16(b, o + 2), u16(b, o + 4));
	}

	public static PenDataOption decodePenDataOption(final byte[] b, final int o) {
		return new PenDataOption(decodePenData(b, o), u16(b, o + 6));
	}

	public static PenDataTimeCountSequence decodePenDataTimeCountSequence(final byte[] b, final int o) {
		return new PenDataTimeCountSequence(decodePenData(b, o), u16(b, o + 6), u16(b, o + 8));
	}

	public static PenDataEncrypted decodePenDataEncrypted(final byte[] b, final int o) {
		// sessionId is read from bytes 12-15; the two samples come from 0-5 and 6-11.
		return new PenDataEncrypted(u32(b, o + 12), decodePenData(b, o), decodePenData(b, o + 6));
	}

	public static PenDataEncryptedOption decodePenDataEncryptedOption(final byte[] b, final int o) {
		// The options at 16-19 follow the 16-byte block, so b must hold 20 bytes from o.
		return new PenDataEncryptedOption(u32(b, o + 12),
				new PenDataOption(decodePenData(b, o), u16(b, o + 16)),
				new PenDataOption(decodePenData(b, o + 6), u16(b, o + 18)));
	}

	public static PenDataTimeCountSequenceEncrypted decodePenDataTimeCountSequenceEncrypted(final byte[] b, final int o) {
		// Bytes 10-11 are skipped; sessionId is at 12-15.
		return new PenDataTimeCountSequenceEncrypted(decodePenDataTimeCountSequence(b, o), u32(b, o + 12));
	}

	public static DevicePublicKey decodeDevicePublicKey(final byte[] b, final int o) {
		return new DevicePublicKey(b, o);
	}

	public static EncryptionStatus decodeEncryptionStatus(final byte[] b, final int o) {
		// Raw signed bytes; o points at the byte after the report id.
		return new EncryptionStatus(b[o], b[o + 1], b[o + 2], b[o + 3]);
	}

	public static EventDataPinPad decodeEventDataPinPad(final byte[] b, final int o) {
		// o points at the event type byte; the PIN is at most six characters from o + 3.
		return new EventDataPinPad(b[o + 1], b[o + 2], ascii(b, o + 3, 6));
	}

	public static EventDataKeyPad decodeEventDataKeyPad(final byte[] b, final int o) {
		return new EventDataKeyPad(b[o + 1], b[o + 2]);
	}

	public static EventDataSignature decodeEventDataSignature(final byte[] b, final int o) {
		// keyValue is the byte after the type.
		return new EventDataSignature(b[o + 1]);
	}

	public static EventDataPinPadEncrypted decodeEventDataPinPadEncrypted(final byte[] b, final int o) {
		// sessionId is at o..o+3, bytes 4-5 are skipped, and the event, type byte first, starts at
		// o + 6.
		return new EventDataPinPadEncrypted(u32(b, o), decodeEventDataPinPad(b, o + 6));
	}

	public static EventDataKeyPadEncrypted decodeEventDataKeyPadEncrypted(final byte[] b, final int o) {
		return new EventDataKeyPadEncrypted(u32(b, o), decodeEventDataKeyPad(b, o + 6));
	}

	public static EventDataSignatureEncrypted decodeEventDataSignatureEncrypted(final byte[] b, final int o) {
		return new EventDataSignatureEncrypted(u32(b, o), decodeEventDataSignature(b, o + 6));
	}
}
