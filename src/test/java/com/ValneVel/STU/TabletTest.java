/*
 * Tests a Tablet connected to the first USB device listed, checking its reported identity, its
 * screen writes and its pen and removal reports against the model named by STU_MODEL. Each test
 * gets a fresh connection in connect, with a Handler attached after the connect succeeds, and
 * disconnect releases it afterwards. The Handler pushes pen samples and report exceptions into two
 * blocking queues, which the tests poll with a five-second timeout so they wait for callbacks
 * instead of racing them. Pen input is fed by appending text lines to the file named by
 * STU_PEN_INPUT, and screen writes are read back as an image from STU_SCREEN_OUTPUT.
 */
package com.ValneVel.STU;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ValneVel.STU.Protocol.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.*;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tablet over UsbInterface and the device stand-in, joined the way the project's tablet connector joins it.
 */
public class TabletTest {

	/**
	 * Drives every model-dependent expectation (model name, serial, screen size, encoding choice);
	 * when unset the tests expect a 540.
	 */
	private final String model = System.getenv().getOrDefault("STU_MODEL", "540");
	/**
	 * Filled only by Handler.onPenData, in arrival order, and drained by polling with a timeout.
	 */
	private final BlockingQueue<PenData> pens = new LinkedBlockingQueue<>();
	private final BlockingQueue<STUException> errors = new LinkedBlockingQueue<>();
	private Tablet tablet;

	@Before
	public void connect() {
		tablet = new Tablet();
		// A nonzero result fails setup, so no test body runs against an unconnected tablet.
		assertEquals(0, tablet.usbConnect(UsbDevice.getUsbDevices()[0], false));
		tablet.addTabletHandler(new Handler());
	}

	@After
	public void disconnect() {
		// Runs even after a failed test, and also after the removal test has already left the
		// tablet disconnected.
		tablet.disconnect();
	}

	@Test
	public void connectReadsAndConfiguresTheTablet() throws Exception {
		assertTrue(tablet.isConnected());
		assertEquals(0, tablet.getStatus().getStatusCode());
		assertEquals("STU-" + model, tablet.getInformation().getModelName());
		assertEquals("STU" + model + "-0001", tablet.getEserial());
		final Capability capability = tablet.getCapability();
		// Example: STU_MODEL 430 expects 320 x 200, 500 expects 640 x 480, and any other value,
		// the default included, expects 800 x 480.
		assertEquals(model.equals("430") ? 320 : model.equals("500") ? 640 : 800, capability.getScreenWidth());
		assertEquals(model.equals("430") ? 200 : 480, capability.getScreenHeight());

		assertTrue(tablet.isSupported((byte) 42));
		// The area is written as four corner values and read back below, so this checks the round
		// trip through the device.
		tablet.setHandwritingDisplayArea(new Rectangle(10, 20, 300, 190));
		tablet.setInkingMode(InkingMode.On);
		final Rectangle area = tablet.getHandwritingDisplayArea();
		assertEquals(asList(10, 20, 300, 190), asList(area.getUpperLeftXpixel(), area.getUpperLeftYpixel(),
				area.getLowerRightXpixel(), area.getLowerRightYpixel()));
		assertEquals(InkingMode.On.getValue(), tablet.getInkingMode());
	}

	@Test
	public void writtenImagesAppearOnTheScreen() throws Exception {
		final Capability capability = tablet.getCapability();
		// the mode the tablet connector picks, then the 1-bit block transfer that the 430 and 500 use
		final byte flag = ProtocolHelper.simulateEncodingFlag(tablet.getProductId(), capability.getEncodingFlag());
		final EncodingMode chosen = ProtocolHelper.encodingFlagSupportsColor(flag) && tablet.supportsWrite()
				? EncodingMode.EncodingMode_16bit_Bulk : EncodingMode.EncodingMode_1bit;
		// Only the 540 is expected to pick the 16-bit bulk mode, so on the 430 and 500 both passes
		// of the loop below use the 1-bit mode.
		assertEquals(model.equals("540"), chosen == EncodingMode.EncodingMode_16bit_Bulk);
		final File output = new File(System.getenv("STU_SCREEN_OUTPUT"));
		// The rectangle moves 100 px right on each pass (x 20 then 120), so a screen left over
		// from the first pass cannot satisfy the second pass's checks.
		int left = 20;
		for (final EncodingMode mode : new EncodingMode[] { chosen, EncodingMode.EncodingMode_1bit }) {
			final int w = capability.getScreenWidth(), h = capability.getScreenHeight();
			final BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			final Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, w, h);
			g.setColor(Color.BLACK);
			// Covers x from left to left + 49 and y from 30 to 69, which is why the probes below
			// use 49 and 69 as inside and 50 and 70 as outside.
			g.fillRect(left, 30, 50, 40);
			g.dispose();
			// Deleting the file first means the read below can only see what this write produced.
			output.delete();
			tablet.writeImage(mode, ProtocolHelper.resizeAndFlatten(image, w, h, mode,
					ProtocolHelper.Scale.Stretch, Color.WHITE, 0, false));
			assertEquals(0, tablet.getStatus().getStatusCode());
			final BufferedImage shown = ImageIO.read(output);
			assertEquals(w, shown.getWidth());
			// black inside the rectangle, up to its last pixel; white around it
			assertEquals(mode.toString(), asList(1, 1, 0, 0, 0), asList(ProtocolHelper.isInk(shown.getRGB(left + 25, 50)),
					ProtocolHelper.isInk(shown.getRGB(left + 49, 69)), ProtocolHelper.isInk(shown.getRGB(left + 50, 50)),
					ProtocolHelper.isInk(shown.getRGB(left + 25, 70)), ProtocolHelper.isInk(shown.getRGB(left - 1, 30))));
			left += 100;
		}
	}

	@Test
	public void penReportsAndRemovalReachTheHandler() throws Exception {
		// Each line is x, y and pressure; the first has pressure 700 and is expected as a touching
		// sample (sw 1), the second has pressure 0 and is expected as a lift (sw 0).
		append("12345 6789 700\n12400 6800 0\n");
		final PenData down = pens.poll(5, TimeUnit.SECONDS), up = pens.poll(5, TimeUnit.SECONDS);
		// Since the queue is FIFO, a non-null second sample also means the first one arrived.
		assertNotNull(up);
		assertEquals(asList(12345, 6789, 700, 1, 1), asList(down.getX(), down.getY(), down.getPressure(), down.getSw(), down.getRdy()));
		assertEquals(asList(12400, 6800, 0, 0), asList(up.getX(), up.getY(), up.getPressure(), up.getSw()));

		// This line is expected to end the connection: the error arrives through
		// onGetReportException and isConnected turns false.
		append("unplug\n");
		assertTrue(errors.poll(5, TimeUnit.SECONDS) instanceof DeviceRemovedException);
		assertFalse(tablet.isConnected());
	}

	private static void append(final String lines) throws Exception {
		// Opened in append mode so lines written earlier stay in the file.
		try (FileWriter w = new FileWriter(System.getenv("STU_PEN_INPUT"), true)) {
			w.write(lines);
		}
	}

	/**
	 * Records only pen data and report exceptions; every other report type is accepted and
	 * dropped.
	 */
	private final class Handler implements ITabletHandler {
		public void onGetReportException(final STUException e) { errors.add(e); }
		public void onPenData(final PenData penData) { pens.add(penData); }
		public void onUnhandledReportData(final byte[] reportData) { }
		public void onPenDataOption(final PenDataOption p) { }
		public void onPenDataEncrypted(final PenDataEncrypted p) { }
		public void onPenDataEncryptedOption(final PenDataEncryptedOption p) { }
		public void onPenDataTimeCountSequence(final PenDataTimeCountSequence p) { }
		public void onPenDataTimeCountSequenceEncrypted(final PenDataTimeCountSequenceEncrypted p) { }
		public void onEncryptionStatus(final EncryptionStatus s) { }
		public void onDevicePublicKey(final DevicePublicKey k) { }
		public void onEventDataPinPad(final EventDataPinPad e) { }
		public void onEventDataKeyPad(final EventDataKeyPad e) { }
		public void onEventDataSignature(final EventDataSignature e) { }
		public void onEventDataPinPadEncrypted(final EventDataPinPadEncrypted e) { }
		public void onEventDataKeyPadEncrypted(final EventDataKeyPadEncrypted e) { }
		public void onEventDataSignatureEncrypted(final EventDataSignatureEncrypted e) { }
	}
}
