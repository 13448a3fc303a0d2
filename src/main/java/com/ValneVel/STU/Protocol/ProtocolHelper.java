package com.ValneVel.STU.Protocol;

import com.ValneVel.STU.InterfaceQueue;
import com.ValneVel.STU.STUException;
import com.ValneVel.STU.TimeoutException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Arrays;
import java.util.Date;

/**
 * Helper functions built on top of Protocol.
 */
public final class ProtocolHelper {

	public static final int OpDirection_Get = 256;
	public static final int OpDirection_Set = 512;

	/**
	 * A pair of ints: the report id ORed with the direction, and the mask of OpStatus bits in
	 * which that pair may be sent.
	 */
	private static class SendEntry {
		public SendEntry(final int reportIdAndDirection, final int allowedOpStatus) {
			this.reportIdAndDirection = reportIdAndDirection;
			this.allowedOpStatus = allowedOpStatus;
		}
		private int reportIdAndDirection;
		private int allowedOpStatus;
	};

	private static int toUnsigned(final byte value) {
		return value & 0xff;
	}

	private static byte byte0(final int value) { return (byte) (0xff & value); }
	private static byte byte1(final int value) { return (byte) (0xff & (value >> 8)); }
	private static byte byte2(final int value) { return (byte) (0xff & (value >> 16)); }

	public static final int OpStatus_Ready = 1;
	public static final int OpStatus_Image = 2;
	public static final int OpStatus_Capture = 4;
	public static final int OpStatus_Calculation = 8;
	public static final int OpStatus_Image_Boot = 16;
	public static final int OpStatus_RomBusy = 32;
	public static final int OpStatus_SystemReset = 128;


	/**
	 * Turns a one byte status code into a single OpStatus bit so it can be ANDed with the masks in
	 * sendTable; 0xFF must be cast because a Java byte is signed.
	 */
	private static int opStatus_from_StatusCode(final byte statusCode) {
		switch (statusCode) {
		case 0x00:
			return OpStatus_Ready;
		case 0x01:
			return OpStatus_Image;
		case 0x02:
			return OpStatus_Capture;
		case 0x03:
			return OpStatus_Calculation;
		case 0x04:
			return OpStatus_Image_Boot;
		case 0x05:
	        return OpStatus_RomBusy;
		case (byte) 0xFF:
	        return OpStatus_SystemReset;
		default:
			throw new IllegalArgumentException("Invalid status value");
		}
	}

	// (report id | direction) mapped to the OpStatus bits in which that report may be sent
	private static final SendEntry[] sendTable = {
			new SendEntry(OpDirection_Get | 0x03, 0x3f),
			new SendEntry(OpDirection_Set | 0x04, 0x3f),
			new SendEntry(OpDirection_Get | 0x08, 0x3f),
			new SendEntry(OpDirection_Get | 0x06, 0x3f),
			new SendEntry(OpDirection_Get | 0x09, 0x3f),
			new SendEntry(OpDirection_Get | 0x0A, 0x3f),
			new SendEntry(OpDirection_Set | 0x0A, 1   ),
			new SendEntry(OpDirection_Get | 0x0B, 0x1f),
			new SendEntry(OpDirection_Set | 0x0C, 0x3f),
			new SendEntry(OpDirection_Get | 0x0C, 0x3f),
			new SendEntry(OpDirection_Set | 0x0D, 0x21),
			new SendEntry(OpDirection_Get | 0x0D, 0x21),
			new SendEntry(OpDirection_Get | 0x0E, 0x25),
			new SendEntry(OpDirection_Set | 0x0E, 0x25),
			new SendEntry(OpDirection_Get | 0x0F, 0x3f),
			new SendEntry(OpDirection_Get | 0x13, 0x1f),
			new SendEntry(OpDirection_Set | 0x13, 0x01),
			new SendEntry(OpDirection_Get | 0x14, 0x17),
			new SendEntry(OpDirection_Set | 0x15, 0x01),
			new SendEntry(OpDirection_Set | 0x16, 0x04),
			new SendEntry(OpDirection_Get | 0x1A, 0x1f),
			new SendEntry(OpDirection_Set | 0x1A, 0x01),
			new SendEntry(OpDirection_Get | 0x1B, 0x1f),
			new SendEntry(OpDirection_Set | 0x1B, 0x01),
			new SendEntry(OpDirection_Set | 0x20, 0x01),
			new SendEntry(OpDirection_Get | 0x21, 0x1f),
			new SendEntry(OpDirection_Set | 0x21, 0x1f),
			new SendEntry(OpDirection_Get | 0x22, 0x1f),
			new SendEntry(OpDirection_Set | 0x22, 0x01),
			new SendEntry(OpDirection_Set | 0x23, 0x01),
			new SendEntry(OpDirection_Set | 0x24, 0x01),
			new SendEntry(OpDirection_Set | 0x25, 0x01),
			new SendEntry(OpDirection_Set | 0x26, 0x02),
			new SendEntry(OpDirection_Set | 0x27, 0x02),
			new SendEntry(OpDirection_Get | 0x28, 0x1f),
			new SendEntry(OpDirection_Set | 0x28, 0x1f),
			new SendEntry(OpDirection_Get | 0x29, 0x1f),
			new SendEntry(OpDirection_Set | 0x29, 0x1f),
			new SendEntry(OpDirection_Get | 0x2A, 0x1f),
			new SendEntry(OpDirection_Set | 0x2A, 0x1f),
			new SendEntry(OpDirection_Get | 0x2B, 0x1f),
			new SendEntry(OpDirection_Set | 0x2B, 0x05),
			new SendEntry(OpDirection_Get | 0x2C, 0x1f),
			new SendEntry(OpDirection_Set | 0x2C, 0x05),
			new SendEntry(OpDirection_Get | 0x2D, 0x1f),
			new SendEntry(OpDirection_Set | 0x2D, 0x1f),
			new SendEntry(OpDirection_Get | 0x2E, 0x1f),
			new SendEntry(OpDirection_Set | 0x2E, 0x1f),
			new SendEntry(OpDirection_Get | 0x2F, 0x1f),
			new SendEntry(OpDirection_Set | 0x2F, 0x0f),
			new SendEntry(OpDirection_Get | 0x32, 0x1f),
			new SendEntry(OpDirection_Set | 0x32, 0x1f),
			new SendEntry(OpDirection_Get | 0x40, 0x07),
			new SendEntry(OpDirection_Set | 0x40, 0x01),
			new SendEntry(OpDirection_Get | 0x50, 0x1f),
			new SendEntry(OpDirection_Set | 0x80, 0x1f),
			new SendEntry(OpDirection_Get | 0x92, 0x3f),
			new SendEntry(OpDirection_Set | 0x92, 0x3f),
			new SendEntry(OpDirection_Get | 0x93, 0x05),
			new SendEntry(OpDirection_Set | 0x93, 0x05),
			new SendEntry(OpDirection_Set | 0x94, 0x01),
			new SendEntry(OpDirection_Get | 0x95, 0x05),
			new SendEntry(OpDirection_Set | 0x95, 0x05),
			new SendEntry(OpDirection_Get | 0x96, 0x05),
			new SendEntry(OpDirection_Set | 0x96, 0x05),
			new SendEntry(OpDirection_Get | 0x97, 0x05),
			new SendEntry(OpDirection_Set | 0x97, 0x05),
			new SendEntry(OpDirection_Get | 0x98, 0x05),
			new SendEntry(OpDirection_Set | 0x9B, 0x05),
			new SendEntry(OpDirection_Get | 0xFF, 0x3f)
	};

	public static class Clip {
		public static final int Left = 0;
		public static final int Center = 1;
		public static final int Right = 2;

		public static final int Top = 0x00;
		public static final int Middle = 0x10;
		public static final int Bottom = 0x20;
	}

	public enum Scale {
		Stretch,
		Fit,
		Clip
	};

	/** Factory default InkThreshold. */
	public static final InkThreshold k_factoryDefaultInkThreshold = new InkThreshold(21, 17);

	public static boolean statusCanSend(final byte statusCode, final byte reportId, final int opDirection) {
		int bits = opBitsFromReport(reportId, opDirection);
		int opStatus = opStatus_from_StatusCode(statusCode);
		// True when the status bit for the current status code is one of the bits allowed for the
		// report; an unknown status code throws instead of returning false.
		return (opStatus & bits) != 0;
	}

	private static int opBitsFromReport(final byte reportId, final int opDirection) {
		// The lookup key is the unsigned report id ORed with the direction; for example report
		// 0x14 with OpDirection_Get gives 0x114.
		int r = toUnsigned(reportId) | opDirection;
		for (int i=0; i<sendTable.length; i++) {
			if (sendTable[i].reportIdAndDirection == r) {
				return sendTable[i].allowedOpStatus;
			}
		}
		// Every report id and direction pair that the helpers poll for must be in sendTable, or
		// this throws before anything is sent.
		throw new IllegalArgumentException("combination of reportId and opDirection is invalid");
	}

    /** Waits for the Status report to have the given statusCode.
     *
	 */
	public static void waitForStatus(final Protocol protocol, byte statusCode, int retries, long sleepBetweenRetries) throws STUException {
		// Polls until the status matches; with retries = n there are up to n + 1 reads and n
		// sleeps before a TimeoutException.
		for (;;) {
			Status status = protocol.getStatus();
			if (status.getStatusCode() == statusCode) {
				break;
			}
			if (retries == 0)
				throw new TimeoutException("Time out waiting for tablet status " + statusCode);
			retries--;

			try {
				Thread.sleep(sleepBetweenRetries);
			} catch (InterruptedException ex) {
				throw new TimeoutException("interrupted", ex);
			}
		}
    }

    /** Waits for report reportId to become acceptable.
     * <p><B>Note:</B> this polls the interface for the Status report.
     *
     * @param protocol Protocol interface
     * @param reportId the Report ID
     * @param opDirection OpDirection_Get | OpDirection_Set
     * @param retries maximum number of times to retry
     * @param sleepBetweenRetries sleep duration in milliseconds between polling status
     */
	public static void waitForStatusToSend(final Protocol protocol, final byte reportId, final int opDirection, int retries, long sleepBetweenRetries) throws STUException {
		// Resolved before polling, so an invalid report id and direction pair fails at once
		// without touching the device.
		int bits = opBitsFromReport(reportId, opDirection);
		for (;;) {
			Status status = protocol.getStatus();
			int opStatus = opStatus_from_StatusCode(status.getStatusCode());
			if ((opStatus & bits) != 0) {
				break;
			}

			// With retries = 0 the status is read exactly once, and the method throws if that
			// status does not allow the report.
			if (retries == 0)
				throw new TimeoutException("Time out waiting for tablet to accept ReportId=" + reportId + " opDirection=" + opDirection);
			retries--;

			try {
				Thread.sleep(sleepBetweenRetries);
			} catch (InterruptedException ex) {
				throw new TimeoutException("interrupted", ex);
			}
		}
	}

    /** Determines whether a non-empty DHprime indicates encryption support. */
	public static boolean supportsEncryption(final DHprime dhPrime) {
		return !dhPrime.isEmpty();
	}

    /** Determines whether the device supports encryption or not. */
	public static boolean supportsEncryption(final Protocol protocol) throws STUException {
		return supportsEncryption(protocol.getDHprime());
	}

	/** Sends the host public key to the device and waits for the device to do key generation and returns the device public key. */
	public static PublicKey setHostPublicKeyAndPollForDevicePublicKey(final Protocol protocol, PublicKey hostPublicKey, int retries, long sleepBetweenRetries) throws STUException {
		protocol.setHostPublicKey(hostPublicKey);

		// wait until the device is ready to return its public key
		waitForStatusToSend(protocol, (byte)0x14, OpDirection_Get, retries, sleepBetweenRetries);

		return protocol.getDevicePublicKey();
	}

	/** generates the symmetric key on the device, then gets and returns the decrypted EncryptionStatus report from the tablet.
	 *
	 * @param protocol the wrapped HID handle, used for sending the commands
	 * @param retries maximum number of times to retry
	 * @param sleepBetweenRetries duration to sleep between retries
	 * @param timeout time in milliseconds to wait for reply result
	 * @return decrypted result from the EncryptionStatus report
	 * @throws STUException
	 */
	public static EncryptionStatus generateSymmetricKeyAndWaitForEncryptionStatus(final Protocol protocol, int retries, long sleepBetweenRetries, long timeout) throws STUException {
		// Waits until the encryption command report may be set before sending it.
		waitForStatusToSend(protocol, (byte)0x40, OpDirection_Set, retries, sleepBetweenRetries);

		// the answer to GenerateSymmetricKey arrives later as an EncryptionStatus report (id 0x50, at least 16 bytes)
		InterfaceQueue interfaceQueue = protocol.getInterface().interfaceQueue();

		protocol.setEncryptionCommand(Protocol.initializeGenerateSymmetricKey());

		// A non-zero last result code is handed back at once without waiting for the later
		// EncryptionStatus report.
		EncryptionStatus encryptionStatus = protocol.getEncryptionStatus();
		if (encryptionStatus.getLastResultCode() != 0)
			return encryptionStatus;

		// The timeout is turned into one absolute deadline, so reports that do not match do not
		// restart the wait.
		Date absTime = new Date(new Date().getTime() + timeout);

		byte report[];
		for (;;) {
			report = interfaceQueue.wait_until_getReport(absTime);
			if (report == null) {
				throw new TimeoutException("Time out waiting for report EncryptionStatus");
			} else if (report.length >= 16) {
				if (report[0] == 0x50)
					break;
			}
		}

		// Decoding starts at offset 1, just after the report id byte.
		return Protocol.decodeEncryptionStatus(report, 1);
	}

	public static byte simulateEncodingFlag(short idProduct, byte encoding_flag) {
		// The product id table is used only when none of bits 0x0E are set in the given flag;
		// otherwise the flag is returned unchanged.
		if ((encoding_flag & 0x0e) == 0) {
			// derive the flag from the product id
			switch (idProduct) {
			case 0x00a1: encoding_flag = 0x02; break;
			case 0x00a2: encoding_flag = 0x02; break;
			case 0x00a3: encoding_flag = 0x06; break;
			case 0x00a4: encoding_flag = 0x02; break;
			case 0x00a5: encoding_flag = 0x0f; break;
			case 0x00a6: encoding_flag = 0x02; break;
			case 0x00a7: encoding_flag = 0x0f; break;
			case 0x00a8: encoding_flag = 0x0f; break;
			default:     encoding_flag = 0x02; break;
			}
		}
		return encoding_flag;
	}

	/** Returns whether the specified encodingFlag represents support for at least one color encoding mode */
	public static boolean encodingFlagSupportsColor(byte encodingFlag) {
		// Bits 0x04 and 0x08 are the colour bits; for example 0x06 supports colour and 0x02 does
		// not.
		return (encodingFlag & 0x0c) != 0;
	}

	private static void writeImageCommon(final Protocol protocol, final EncodingMode encodingMode, final int maxImageBlockSize, byte[] data, int retries, long sleepBetweenRetries) throws STUException {
		// Each image data write first waits until report 0x26 may be set in the current status.
		waitForStatusToSend(protocol, (byte)0x26, OpDirection_Set, retries, sleepBetweenRetries);

		// Bulk modes write the whole buffer through the interface in one call; the other modes
		// send it as image data block reports.
		if (encodingMode == EncodingMode.EncodingMode_1bit_Bulk
				|| encodingMode == EncodingMode.EncodingMode_16bit_Bulk
				|| encodingMode == EncodingMode.EncodingMode_24bit_Bulk)
		{
			protocol.getInterface().write(data);
		}
		else {
			int i = 0, remain = data.length;
			// Splits the data into blocks of at most maxImageBlockSize bytes; for example 600
			// bytes with a size of 253 go out as 253, 253 and 94. maxImageBlockSize must be
			// positive or this loop never ends, and empty data sends no blocks.
			while (remain != 0) {
				int imageBlockSize = remain > maxImageBlockSize ? maxImageBlockSize : remain;
				ImageDataBlock imageDataBlock = new ImageDataBlock(data, i, imageBlockSize);
				protocol.setImageDataBlock(imageDataBlock);
				i += imageBlockSize;
				remain -= imageBlockSize;
			}
		}

		// Ends the transfer with Commit whether the data went as bulk or as blocks.
		protocol.setEndImageData(EndImageDataFlag.Commit);
	}

	/**
	 *
	 * @param protocol interface to the device
	 * @param encodingMode image encoded format (see EncodingFlag)
	 * @param maxImageBlockSize maximum size of each image data block
	 * @param data the data to write (padded to width)
	 * @param retries number of times to poll for status
	 * @param sleepBetweenRetries sleep duration in milliseconds between polling status
	 * @throws STUException
	 */
	public static void writeImage(final Protocol protocol, final EncodingMode encodingMode, final int maxImageBlockSize, byte[] data, int retries, long sleepBetweenRetries) throws STUException {
		// The start report is sent only after the device status allows report 0x25.
		waitForStatusToSend(protocol, (byte)0x25, OpDirection_Set, retries, sleepBetweenRetries);

		protocol.setStartImageData(encodingMode);

		ProtocolHelper.writeImageCommon(protocol, encodingMode, maxImageBlockSize, data, retries, sleepBetweenRetries);
	}

	/**
	 *
	 * @param protocol interface to the device
	 * @param encodingMode image encoded format (see EncodingFlag)
	 * @param data the data to write (padded to width)
	 * @param retries number of times to poll for status
	 * @param sleepBetweenRetries sleep duration in milliseconds between polling status
	 * @throws STUException

	 * @deprecated use the overloaded {@link ProtocolHelper#writeImage(Protocol, EncodingMode, int, byte[], int, long)}
	 */
	@Deprecated
	public static void writeImage(final Protocol protocol, final EncodingMode encodingMode, byte[] data, int retries, long sleepBetweenRetries) throws STUException {
		writeImage(protocol, encodingMode, ImageDataBlock.maxLengthHID, data, retries, sleepBetweenRetries);
	}

	/**
	 *
	 * @param protocol interface to the device
	 * @param encodingMode image encoded format (see EncodingFlag)
	 * @param maxImageBlockSize maximum size of each image data block
	 * @param data the data to write (padded to width)
	 * @param retries number of times to poll for status
	 * @param sleepBetweenRetries sleep duration in milliseconds between polling status
	 * @throws STUException
	 */
	public static void writeImageArea(final Protocol protocol, final EncodingMode encodingMode, final Rectangle imageArea, final int maxImageBlockSize, byte[] data,  int retries, long sleepBetweenRetries) throws STUException {
		waitForStatusToSend(protocol, (byte)0x25, OpDirection_Set, retries, sleepBetweenRetries);

		protocol.setStartImageDataArea(encodingMode, imageArea);

		ProtocolHelper.writeImageCommon(protocol, encodingMode, maxImageBlockSize, data, retries, sleepBetweenRetries);
	}

	/**
	 *
	 * @param protocol interface to the device
	 * @param encodingMode image encoded format (see EncodingFlag)
	 * @param data the data to write (padded to width)
	 * @param retries number of times to poll for status
	 * @param sleepBetweenRetries sleep duration in milliseconds between polling status
	 * @throws STUException

	 * @deprecated use the overloaded {@link ProtocolHelper#writeImageArea(Protocol, EncodingMode, Rectangle, int, byte[], int, long)}
	 */
	@Deprecated
	public static void writeImageArea(final Protocol protocol, final EncodingMode encodingMode, final Rectangle imageArea, byte[] data,  int retries, long sleepBetweenRetries) throws STUException {
		writeImageArea(protocol, encodingMode, imageArea, ImageDataBlock.maxLengthHID, data, retries, sleepBetweenRetries);
	}

	/**
	 *
	 * @param  protocol interface to the device
	 * @param encodingMode image encoded format (see EncodingFlag)
	 * @param data the data to write (padded to width)
	 * @param retries number of times to poll for status
	 * @param sleepBetweenRetries sleep duration in milliseconds between polling status
	 * @throws STUException

	 * @deprecated use the overloaded {@link ProtocolHelper#writeImage(Protocol, EncodingMode, byte[], int, long)},
	 *             which takes an EncodingMode instead of raw flag values.
	 */
	@Deprecated
	public static void writeImage(final Protocol protocol, final int encodingMode, byte[] data,  int retries, long sleepBetweenRetries) throws STUException {
		waitForStatusToSend(protocol, (byte)0x25, OpDirection_Set, retries, sleepBetweenRetries);

		protocol.setStartImageData(encodingMode);

		waitForStatusToSend(protocol, (byte)0x26, OpDirection_Set, retries, sleepBetweenRetries);

		// 0x10: bulk transfer
		if ((encodingMode & 0x10) != 0) {
			protocol.getInterface().write(data);
		} else {
			int maxImageBlockSize = ImageDataBlock.maxLengthHID;
			int i = 0, remain = data.length;
			while (remain != 0) {
				int imageBlockSize = remain > maxImageBlockSize ? maxImageBlockSize : remain;
				ImageDataBlock imageDataBlock = new ImageDataBlock(data, i, imageBlockSize);
				protocol.setImageDataBlock(imageDataBlock);
				i += imageBlockSize;
				remain -= imageBlockSize;
			}
		}

		protocol.setEndImageData(EndImageDataFlag.Commit);
	}

	public static int isInk(int argb) {
		// ORs the red, green and blue bytes together, so a pixel counts as ink only when that OR
		// is at most 128; for example (64,64,64) gives 64 and is ink, while (0,0,129) gives 129
		// and is not.
		int grayOrMax = ((argb >> 16) & 0xff) | ((argb >> 8) & 0xff) | (argb & 0xff);
		return grayOrMax <= 128 ? 1 : 0;
	}

	private static int clamp(float val) {
		// Rounds to the nearest int and then limits it to 0..255.
		return Math.min(Math.max(Math.round(val), 0), 255);
	}

	public static BufferedImage ditherImage(BufferedImage im) {
		int w = im.getWidth();
		int h = im.getHeight();
		BufferedImage ret = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);

		WritableRaster ret_raster = ret.getRaster();
		// Reads only band 0, so for a colour image only the first band drives the dither.
		float[] im_samples = im.getRaster().getSamples(0, 0, w, h, 0, (float[]) null);
		int index = 0;
		float error = 0.0f;

		for (int y = 0; y < h; ++y) {
			for (int x = 0; x < w; ++x) {
				float old = im_samples[index];
				// Samples below 128 become 0 and the rest become 1; error holds the difference from 0 or
				// 255, so it is negative for pixels that turn white.
				if (old < 128) {
					error = old;
					ret_raster.setSample(x, y, 0, 0);
				} else {
					error = old - 255.0f;
					ret_raster.setSample(x, y, 0, 1);
				}

				// spread the error to the neighbouring pixels
				if (x > 0 && y > 0 && x < w-1 && y < h-1) {
					// Floyd–Steinberg weights: 7/16 to the right, 3/16 below left, 5/16 below and
					// 1/16 below right, each result clamped to 0..255.
					int q = index + 0 + 1;
					old = im_samples[q];
					im_samples[q] = clamp(old + error * (7.0f / 16.0f));

					q = index - 1 + w;
					old = im_samples[q];
					im_samples[q] = clamp(old + error * (3.0f / 16.0f));

					q = index + 0 + w;
					old = im_samples[q];
					im_samples[q] = clamp(old + error * (5.0f / 16.0f));

					q = index + 1 + w;
					old = im_samples[q];
					im_samples[q] = clamp(old + error * (1.0f / 16.0f));
				}

				++index;
			}
		}

		return ret;
	}

	public static byte[] flattenMonochrome(final int[] rgb, final int width, final int height, final int scan) {
		if (scan < width) {
			throw new IllegalArgumentException("stride must be bigger than screenWidth");
		}

		if (rgb.length != scan * height) {
			throw new IllegalArgumentException("rgb incorrect length");
		}

		// Rounds the width up to a whole number of bytes per row, so every row starts on a byte
		// boundary; for example a width of 13 gives 16 bits, which is 2 bytes per row.
		int paddedWidth = (width & (~7)) + ((width & 7) != 0 ? 8 : 0);
		byte[] data = new byte[(paddedWidth / 8) * height];
		// Every bit starts at 1 and only ink pixels clear their bit, so a set bit means no ink and
		// padding bits at the end of a row stay 1.
		Arrays.fill(data, (byte)0xff);

		int row = 0, index, i = 0, byteIndex = 0;
		boolean px;
		for (int y = 0; y < height; ++y, row += scan) {
			for (i = 0, index = 0; index < width; i++, index++) {
				int argb = rgb[row + index];
				px = isInk(argb) != 0;
				// The leftmost pixel of each byte goes in the high bit; for example pixel 2 of a
				// byte clears mask 0x20.
				data[byteIndex] &= (byte) ~((px ? 1 : 0) << (7 - i % 8));

				if (i%8 == 7) {
					++byteIndex;
				}
			}

			// A row whose width is not a multiple of 8 leaves byteIndex on a partly filled byte, so it
			// moves on here; for width 13, byteIndex goes up once after pixel 7 and once more here.
			if ((i&7) != 0) {
				++byteIndex;
			}
		}

		return data;
	}

	public static int rgb16_565(int argb) {
		// Keeps the top 5 bits of red, 6 of green and 5 of blue, laid out as RRRRRGGGGGGBBBBB; for
		// example 0xFF8040 becomes 0xFC08.
		return (0xf80000 & argb) >> 8
			| (0x00fc00 & argb) >> 5
			| (0x0000f8 & argb) >> 3;
	}

	public static byte[] flattenColor16_565(final int[] rgb, final int width, final int height, final int scan)
	{
		if (scan < width) {
			throw new IllegalArgumentException("stride must be bigger than screenWidth");
		}

		if (rgb.length != scan * height) {
			throw new IllegalArgumentException("rgb incorrect length");
		}

		// Rows have no padding here: the output stride is width, not scan, so only the first width
		// pixels of each input row are used.
		byte[] data = new byte[width * 2 * height];

		int row = 0, index, i = 0;
		for (int y = 0; y < height; ++y, row += scan) {
			for (index = 0; index < width; i += 2, index++) {
				int argb = rgb[row + index];

				int rgb16 = rgb16_565(argb);

				// Each pixel is written high byte first, taking exactly 2 bytes, which is why the
				// buffer is width * 2 * height.
				data[i + 0] = byte1(rgb16);
				data[i + 1] = byte0(rgb16);
			}
		}

		return data;
	}

	public static byte[] flattenMonochrome(final BufferedImage bufferedImage, int left, int top, final int width, final int height) {
		// Pixels are read with a stride equal to width, so the array length check in the array
		// overload always passes.
		int[] rgb = bufferedImage.getRGB(left, top, width, height, null, 0, width);
		return flattenMonochrome(rgb, width, height, width);
	}

	public static byte[] flattenMonochrome(final BufferedImage bufferedImage, final int width, final int height) {
		return flattenMonochrome(bufferedImage, 0, 0, width, height);
	}

	public static byte[] flattenColor16_565(final BufferedImage bufferedImage, final int left, final int top, final int width, final int height) {
		int[] rgb = bufferedImage.getRGB(left, top, width, height, null, 0, width);
		return flattenColor16_565(rgb, width, height, width);
	}

	public static byte[] flattenColor16_565(final BufferedImage bufferedImage, final int width, final int height) {
		return flattenColor16_565(bufferedImage, 0, 0, width, height);
	}

	public static byte[] flattenColor24(final int[] rgb, final int width, final int height, final int scan)
	{
		if (scan < width) {
			throw new IllegalArgumentException("stride must be bigger than screenWidth");
		}

		if (rgb.length != scan * height) {
			throw new IllegalArgumentException("rgb incorrect length");
		}

		byte[] data = new byte[3 * width * height];

		int row = 0, index, i = 0;
		for (int y = 0; y < height; ++y, row += scan) {
			for (index = 0; index < width; i += 3, index++) {
				int argb = rgb[row + index];
				// Bytes are stored lowest first from the ARGB int, so each pixel goes out as blue,
				// green, red and alpha is dropped.
				data[i + 0] = byte0(argb);
				data[i + 1] = byte1(argb);
				data[i + 2] = byte2(argb);
			}
		}

		return data;
	}

	public static byte[] flattenColor24(final BufferedImage bufferedImage, int left, int top, final int width, final int height) {
		int[] rgb = bufferedImage.getRGB(left, top, width, height, null, 0, width);
		return flattenColor24(rgb, width, height, width);
	}

	public static byte[] flattenColor24(final BufferedImage bufferedImage, final int width, final int height) {
		return flattenColor24(bufferedImage, 0, 0, width, height);
	}

	/** @deprecated use the overloaded {@link ProtocolHelper#flatten(BufferedImage, int, int, int, int, EncodingMode)} */
	@Deprecated
	public static byte[] flatten(final BufferedImage bufferedImage, int left, int top, final int width, final int height, boolean isColor) {
		if (isColor)
			return flattenColor16_565(bufferedImage, left, top, width, height);
		else
			return flattenMonochrome(bufferedImage, left, top, width, height);
	}

	/** @deprecated use the overloaded {@link ProtocolHelper#flatten(BufferedImage, int, int, EncodingMode)} */
	@Deprecated
	public static byte[] flatten(final BufferedImage bufferedImage, final int width, final int height, boolean isColor) {
		if (isColor)
			return flattenColor16_565(bufferedImage, width, height);
		else
			return flattenMonochrome(bufferedImage, width, height);
	}

	/** @throws IllegalArgumentException for unknown/invalid encodingMode
	 */
	public static byte[] flatten(final BufferedImage bufferedImage,
			final int left, final int top, final int width, final int height,
			EncodingMode encodingMode) {
		// Each EncodingMode is matched to the pixel layout it needs; ZLib is only listed for 1
		// bit, so a 16 or 24 bit ZLib mode falls to the default and throws.
		switch (encodingMode) {
		case EncodingMode_1bit:
		case EncodingMode_1bit_ZLib:
		case EncodingMode_1bit_Bulk:
			return flattenMonochrome(bufferedImage, left, top, width, height);
		case EncodingMode_16bit:
		case EncodingMode_16bit_Bulk:
			return flattenColor16_565(bufferedImage, left, top, width, height);
		case EncodingMode_24bit:
		case EncodingMode_24bit_Bulk:
			return flattenColor24(bufferedImage, left, top, width, height);
		default:
		    throw new IllegalArgumentException("invalid/unknown EncodingMode");
		}
	}

	public static byte[] flatten(final BufferedImage bufferedImage,
			final int width, final int height, EncodingMode encodingMode) {
		return flatten(bufferedImage, 0, 0, width, height, encodingMode);
	}

	/** @deprecated use the overloaded {@link ProtocolHelper#resizeAndFlatten(BufferedImage, int, int, int, int, int, int, EncodingMode, Scale, Color, int, boolean)} */
	@Deprecated
	public static byte[] resizeAndFlatten(final BufferedImage sourceImage,
			final int left, final int top, final int sourceWidth, final int sourceHeight,
			final int width, final int height, boolean isColor,
			final Scale scale, final Color background, final int clip, boolean dither) {
		BufferedImage resized = sourceImage;
		// Resizing happens only when the source size differs from the target; otherwise the source
		// image is flattened as it is, and left and top are ignored.
		if (sourceWidth != width || sourceHeight != height)
		{
			resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			final Graphics2D g = resized.createGraphics();
			try {
				int dstX1, dstY1, dstX2, dstY2;
				int srcX1, srcY1, srcX2, srcY2;
				switch (scale) {
				// Any scale not listed is handled as Fit.
				default:
				case Fit:
				{
					g.setBackground(background);
					g.clearRect(0, 0, width, height);
					// Keeps the aspect ratio: the side that is relatively larger fills the target
					// and the other is centred; for example 400x100 into 200x200 draws at 200x50
					// starting at y = 75.
					float sourceFactor = (float)sourceWidth / (float)sourceHeight;
					float displayFactor = (float)width / (float)height;
					int displayWidth, displayHeight;
					if (sourceFactor > displayFactor) {
						displayWidth = width;
						displayHeight = Math.round(width / sourceFactor);
					} else {
						displayHeight = height;
						displayWidth = Math.round(displayHeight * sourceFactor);
					}
					dstX1 = (width - displayWidth)/2;
					dstY1 = (height - displayHeight)/2;
					dstX2 = dstX1 + displayWidth;
					dstY2 = dstY1 + displayHeight;
					srcX1 = 0;
					srcY1 = 0;
					srcX2 = sourceWidth;
					srcY2 = sourceHeight;
					break;
				}

				case Stretch:
					dstX1 = 0;
					dstY1 = 0;
					dstX2 = width;
					dstY2 = height;
					srcX1 = 0;
					srcY1 = 0;
					srcX2 = sourceWidth;
					srcY2 = sourceHeight;
					break;

				case Clip:
				{
					g.setBackground(background);
					g.clearRect(0, 0, width, height);
					// When the source is wider than the target, the low four bits of clip pick the
					// horizontal window; otherwise the source is centred at full width.
					if (sourceWidth > width) {
						switch (clip & 0x0f) {
						case Clip.Center: srcX1 = (sourceWidth-width)/2; break;
						case Clip.Right: srcX1 = sourceWidth-width-1; break;
						default: // Left
							srcX1 = 0;
							break;
						}
						srcX2 = srcX1 + width;

						dstX1 = 0;
						dstX2 = width;
					} else {
						srcX1 = 0;
						srcX2 = sourceWidth;

						dstX1 = (width-sourceWidth)/2;
						dstX2 = dstX1 + sourceWidth;
					}

					if (sourceHeight > height) {
						// The vertical choice sits in bits 4 to 7 of clip, so Middle and Bottom
						// are shifted down to compare.
						switch ((clip >> 4) & 0x0f) {
						case Clip.Middle >> 4: srcY1 = (sourceHeight-height)/2; break;
						case Clip.Bottom >> 4: srcY1 = sourceHeight-height-1; break;
						default: // Top
							srcY1 = 0;
							break;
						}
						srcY2 = srcY1 + height;

						dstY1 = 0;
						dstY2 = height;
					} else {
						srcY1 = 0;
						srcY2 = sourceHeight;

						dstY1 = (height-sourceHeight)/2;
						dstY2 = dstY1 + sourceHeight;
					}

					break;
				}
				}

				// The offsets are added after the switch so every scale mode draws from the area
				// that starts at left and top.
				srcX1 += left;
				srcY1 += top;
				srcX2 += left;
				srcY2 += top;

				// Bicubic interpolation is asked for before drawing so the scaled image is
				// smoothed.
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g.drawImage(sourceImage,
						dstX1, dstY1, dstX2, dstY2,
						srcX1, srcY1, srcX2, srcY2,
						background, null);
			} finally {
				// The graphics context is released even when drawing throws.
				g.dispose();
			}
		}
		if (isColor)
			return flattenColor16_565(resized, width, height);
		else {
			// Dithering is applied only to monochrome output; colour output ignores the dither
			// flag.
			if (dither)
				resized = ditherImage(resized);

			return flattenMonochrome(resized, width, height);
		}
	}

	/** @deprecated use the overloaded {@link ProtocolHelper#resizeAndFlatten(BufferedImage, int, int, EncodingMode, Scale, Color, int, boolean)} */
	@Deprecated
	public static byte[] resizeAndFlatten(final BufferedImage sourceImage,
			final int width, final int height, boolean isColor,
			final Scale scale, final Color background, final int clip, boolean dither) {
		return resizeAndFlatten(sourceImage, 0, 0, sourceImage.getWidth(), sourceImage.getHeight(),
				width, height, isColor, scale, background, clip, dither);
	}

	/** @throws IllegalArgumentException for unknown/invalid encodingMode
	 */
	public static byte[] resizeAndFlatten(final BufferedImage sourceImage,
			final int left, final int top, final int sourceWidth, final int sourceHeight,
			final int width, final int height, final EncodingMode encodingMode,
			final Scale scale, final Color background, final int clip, boolean dither) {
		BufferedImage resized = sourceImage;
		if (sourceWidth != width || sourceHeight != height)
		{
			resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			final Graphics2D g = resized.createGraphics();
			try {
				int dstX1, dstY1, dstX2, dstY2;
				int srcX1, srcY1, srcX2, srcY2;
				switch (scale) {
				default:
				case Fit:
				{
					g.setBackground(background);
					g.clearRect(0, 0, width, height);
					float sourceFactor = (float)sourceWidth / (float)sourceHeight;
					float displayFactor = (float)width / (float)height;
					int displayWidth, displayHeight;
					if (sourceFactor > displayFactor) {
						displayWidth = width;
						displayHeight = Math.round(width / sourceFactor);
					} else {
						displayHeight = height;
						displayWidth = Math.round(displayHeight * sourceFactor);
					}
					dstX1 = (width - displayWidth)/2;
					dstY1 = (height - displayHeight)/2;
					dstX2 = dstX1 + displayWidth;
					dstY2 = dstY1 + displayHeight;
					srcX1 = 0;
					srcY1 = 0;
					srcX2 = sourceWidth;
					srcY2 = sourceHeight;
					break;
				}

				case Stretch:
					dstX1 = 0;
					dstY1 = 0;
					dstX2 = width;
					dstY2 = height;
					srcX1 = 0;
					srcY1 = 0;
					srcX2 = sourceWidth;
					srcY2 = sourceHeight;
					break;

				case Clip:
				{
					g.setBackground(background);
					g.clearRect(0, 0, width, height);
					if (sourceWidth > width) {
						switch (clip & 0x0f) {
						case Clip.Center: srcX1 = (sourceWidth-width)/2; break;
						case Clip.Right: srcX1 = sourceWidth-width-1; break;
						default: // Left
							srcX1 = 0;
							break;
						}
						srcX2 = srcX1 + width;

						dstX1 = 0;
						dstX2 = width;
					} else {
						srcX1 = 0;
						srcX2 = sourceWidth;

						dstX1 = (width-sourceWidth)/2;
						dstX2 = dstX1 + sourceWidth;
					}

					if (sourceHeight > height) {
						switch ((clip >> 4) & 0x0f) {
						case Clip.Middle >> 4: srcY1 = (sourceHeight-height)/2; break;
						case Clip.Bottom >> 4: srcY1 = sourceHeight-height-1; break;
						default: // Top
							srcY1 = 0;
							break;
						}
						srcY2 = srcY1 + height;

						dstY1 = 0;
						dstY2 = height;
					} else {
						srcY1 = 0;
						srcY2 = sourceHeight;

						dstY1 = (height-sourceHeight)/2;
						dstY2 = dstY1 + sourceHeight;
					}

					break;
				}
				}

				srcX1 += left;
				srcY1 += top;
				srcX2 += left;
				srcY2 += top;

				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g.drawImage(sourceImage,
						dstX1, dstY1, dstX2, dstY2,
						srcX1, srcY1, srcX2, srcY2,
						background, null);
			} finally {
				g.dispose();
			}
		}
		// Only 1 bit modes are dithered; 16 and 24 bit output ignores the dither flag.
		switch (encodingMode) {
		case EncodingMode_1bit:
		case EncodingMode_1bit_ZLib:
		case EncodingMode_1bit_Bulk:
			if (dither)
				resized = ditherImage(resized);
			break;

		default:
			break;
		}
		return flatten(resized, width, height, encodingMode);
	}

	public static byte[] resizeAndFlatten(final BufferedImage sourceImage,
			final int width, final int height, final EncodingMode encodingMode,
			final Scale scale, final Color background, final int clip, boolean dither) {
		return resizeAndFlatten(sourceImage, 0, 0, sourceImage.getWidth(), sourceImage.getHeight(),
				width, height, encodingMode, scale, background, clip, dither);
	}

	/** Computes the next InkState from the pen's rdy flag and pressure, using the on/off marks of inkThreshold. */
	public static InkState getNextInkState(final InkState inkState, final int rdy, final int pressure, final InkThreshold inkThreshold) {
		// Ink stops on rdy = 0, or when pressure is below the mark for the current state; the on
		// mark applies while off and the off mark while inking, so between the two marks the state
		// does not change. With the factory default of 21 and 17, inking starts at 21 and holds
		// down to 17.
		if (rdy == 0 ||
			(((inkState.getValue() & InkState.InkState_isOff.getValue()) != 0) && (pressure < inkThreshold.getOnPressureMark())) ||			// not inking: pressure must reach the on mark
			(((inkState.getValue() & InkState.InkState_isOff.getValue()) == 0) && (pressure < inkThreshold.getOffPressureMark())))			// inking: pressure must stay at or above the off mark
		{
			// A pen that was inking reports Last once; otherwise it stays Up.
			if ((inkState.getValue() & InkState.InkState_isInk.getValue()) != 0)
				return InkState.InkState_Last;
			else
				return InkState.InkState_Up;
		}
		else {
			// The order while pressure holds is Up, Down, First, then Inking.
			if (inkState == InkState.InkState_Up)
				return InkState.InkState_Down;
			if (inkState == InkState.InkState_Down)
				return InkState.InkState_First;
			else
				return InkState.InkState_Inking;
		}
	}

	public static void writeRomImage(final Protocol protocol, final RomStartImageData romStartImageData, final int maxImageBlockSize, byte[] data,  int retries, long sleepBetweenRetries) throws STUException {
		// A ROM image starts once the status allows report 0x94, and then uses the same data and
		// commit steps as a normal image.
		waitForStatusToSend(protocol, (byte)0x94, OpDirection_Set, retries, sleepBetweenRetries);

		protocol.setRomStartImageData(romStartImageData);

		EncodingMode encodingMode = romStartImageData.getEncodingMode();
		ProtocolHelper.writeImageCommon(protocol, encodingMode, maxImageBlockSize, data, retries, sleepBetweenRetries);
	}

	/**
	 * Prepares a TLS get report packet for sending.
	 *
	 * @param reportID specifies which packet to get
	 * @return report data
	 */
	public static byte[] makeLegacyGetReport(byte reportID) {
		// Six header bytes followed by the one byte report id.
		byte[] report = new byte[7];
		TlsProtocol.setPacketHeader(report, TlsProtocol.PacketId.Legacy_GetFeature);
		report[6] = reportID;
		return report;
	}

	/**
	 * Prepares a TLS set report packet for sending.
	 *
	 * @param reportData report data (beginning with the 8 bit reportID)
	 * @return report data
	 */
	public static byte[] makeLegacySetReport(byte[] reportData) {
		// The report data goes after the six byte header unchanged, so the packet is 6 bytes
		// longer than reportData.
		byte[] report = new byte[6+reportData.length];
		TlsProtocol.setPacketHeader(report, TlsProtocol.PacketId.Legacy_SetFeature);
		System.arraycopy(reportData, 0, report, 6, reportData.length);
		return report;
	}

	/**
	 * Prepares a TLS write packet for sending.
	 *
	 * @param reportData report data
	 * @return report data
	 */
	public static byte[] makeLegacyWrite(byte[] reportData) {
		byte[] report = new byte[6+reportData.length];
		TlsProtocol.setPacketHeader(report, TlsProtocol.PacketId.Legacy_Write);
		System.arraycopy(reportData, 0, report, 6, reportData.length);
		return report;
	}

	public static byte[] waitForReturn(final InterfaceQueue interfaceQueue, long timeout, final SendHint sendHint) throws STUException {
		// One absolute deadline covers every report read here, so reports that are skipped do not
		// add time.
		final Date absTime = new Date(System.currentTimeMillis() + timeout);
		for (;;) {
			final byte report[] = interfaceQueue.wait_until_getReport(absTime);
			if (report == null)
				throw new TimeoutException("Time out waiting for tablet");

			TlsProtocol.ReturnValue returnValue = TlsProtocol.decodeReport_ReturnValue(report);

			// Only the ReturnValue packet carries the return value; other reports are read and dropped
			// until the deadline.
			if (returnValue.getPacketId() == TlsProtocol.PacketId.ReturnValue) {
				// A status with any of the bits 0xFFFF8000 set is an error and becomes a
				// SendException with the given hint; any other value returns the report.
				if((returnValue.getReturnValueStatus() & 0xffff8000) == 0) {
					return report;
				}
				else {
					throw new SendException(returnValue.getReturnValueStatus(), sendHint);
				}
			}
		}
	}

	/**
	 * Throws a SendException if the report carries a non-zero return value status.
	 *
	 * @throws SendException
	 */
	public static void checkReturnValueStatus(byte[] report) throws SendException {
		short returnValueStatus = TlsProtocol.decodeReport_returnValueStatus(report);

		// Unlike waitForReturn, any non-zero status throws here.
		if (returnValueStatus != 0) {
			throw new SendException(returnValueStatus, new SendHint());
		}
	}
}
