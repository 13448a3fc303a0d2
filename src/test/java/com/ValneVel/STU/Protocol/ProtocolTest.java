/*
 * JUnit tests that drive Protocol, ProtocolHelper, ReportHandler and TlsProtocol through the
 * Recorder instead of a device. Each test writes reports as int arrays narrowed to bytes, queues
 * them as answers keyed by report id, and then checks either the decoded objects or the exact
 * bytes recorded from set() and write(). Each test instance gets its own Recorder and Protocol,
 * and the writeImage helper clears the recorder first so one test can run it twice.
 */
package com.ValneVel.STU.Protocol;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ValneVel.STU.Interface;
import com.ValneVel.STU.InterfaceQueue;

import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.Test;

/**
 * The reports the service uses, encoded and decoded by Protocol against the layouts of its javadoc.
 */
public class ProtocolTest {

	/** Records set() and write() bytes; get() answers the prepared reports of that id, in turn, the last one repeated. */
	private static final class Recorder implements Interface {
		/**
		 * Keyed by the report id read as an unsigned int, matching the lookup in get(), so ids of
		 * 0x80 and above are found too.
		 */
		final Map<Integer, Deque<byte[]>> answers = new HashMap<>();
		/**
		 * Copies of every set() and write() payload in call order; tests index into it, so one
		 * extra report shifts every later index.
		 */
		final List<byte[]> sent = new ArrayList<>();

		/**
		 * The first value is both the report id and the key; a second answer for the same id
		 * queues behind the first.
		 */
		void answer(final int... report) {
			answers.computeIfAbsent(report[0], k -> new ArrayDeque<>()).add(bytes(report));
		}

		public byte[] get(final byte[] data) {
			final Deque<byte[]> q = answers.get(data[0] & 0xff);
			// Polls while more than one answer waits and peeks at the last, so a report read again
			// keeps giving its final answer; an id with no answers throws NullPointerException
			// here.
			final byte[] r = q.size() > 1 ? q.poll() : q.peek();
			// The buffer Protocol hands in must be exactly the prepared report's length, so a
			// wrong report size fails here instead of decoding shifted bytes.
			assertEquals("length of report " + data[0], r.length, data.length);
			// A copy, so a caller that writes into the buffer leaves the queued answer unchanged.
			return r.clone();
		}

		public void set(final byte[] data) { sent.add(data.clone()); }
		public void write(final byte[] data) { sent.add(data.clone()); }
		public boolean supportsWrite() { return true; }
		public void disconnect() { }
		public boolean isConnected() { return true; }
		public InterfaceQueue interfaceQueue() { return null; }
		public void queueNotifyAll() { }
		public int[] getReportCountLengths() { return null; }
		public short getProductId() { return 0; }
	}

	private static byte[] bytes(final int... values) {
		final byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; ++i) {
			// Keeps the low eight bits, so 0xF6 becomes -10 and a char such as 'S' becomes its
			// code.
			b[i] = (byte) values[i];
		}
		return b;
	}

	private final Recorder intf = new Recorder();
	/**
	 * Every report this Protocol reads or sends goes through the Recorder's answers and sent list.
	 */
	private final Protocol protocol = new Protocol(intf);

	@Test
	public void featureReportsDecode() throws Exception {
		// Status code 2, last result 5, and status word bytes 0x81 0x02 = 0x8102, checked
		// unsigned.
		intf.answer(0x03, 0x02, 0x05, 0x81, 0x02);
		// Model name padded with zero bytes, firmware 3 and 12, secure IC 1, then four version
		// bytes, the last 0xF6 read back as 246.
		intf.answer(0x08, 'S', 'T', 'U', '-', '5', '4', '0', 0, 0, 3, 12, 1, 9, 8, 7, 0xF6);
		// Big-endian pairs: 0x6270 = 25200, 0xA001, 0x03FF = 1023, 0x0320 = 800, 0x01E0 = 480,
		// then one byte 200, 0x09C4 = 2500, and encoding flag 0x0F.
		intf.answer(0x09, 0x62, 0x70, 0xA0, 0x01, 0x03, 0xFF, 0x03, 0x20, 0x01, 0xE0, 200, 0x09, 0xC4, 0x0F);
		intf.answer(0x0F, 'S', 'T', 'U', '5', '4', '0', '-', '0', '0', '0', '1', 0, 0);
		intf.answer(0x21, 0x01);
		// Corners as big-endian pairs: 0x000A = 10, 0x0102 = 258, 0x0320 = 800, 0x01DF = 479;
		// settingsEncode expects the same bytes back.
		intf.answer(0x2A, 0x00, 0x0A, 0x01, 0x02, 0x03, 0x20, 0x01, 0xDF);

		final Status status = protocol.getStatus();
		assertEquals(asList(2, 5, 0x8102), asList((int) status.getStatusCode(), (int) status.getLastResultCode(),
				status.getStatusWord() & 0xffff));
		final Information information = protocol.getInformation();
		assertEquals(asList("STU-540", 3, 12, 1), asList(information.getModelName(), information.getFirmwareMajorVersion(),
				information.getFirmwareMinorVersion(), (int) information.getSecureIc()));
		assertArrayEquals(new int[] { 9, 8, 7, 0xF6 }, information.getSecureIcVersion());
		final Capability c = protocol.getCapability();
		assertEquals(asList(25200, 0xA001, 1023, 800, 480, 200, 2500, 0x0F), asList(c.getTabletMaxX(), c.getTabletMaxY(),
				c.getTabletMaxPressure(), c.getScreenWidth(), c.getScreenHeight(), c.getMaxReportRate(), c.getResolution(),
				(int) c.getEncodingFlag()));
		assertEquals("STU540-0001", protocol.getEserial());
		assertEquals(InkingMode.On.getValue(), protocol.getInkingMode());
		final Rectangle area = protocol.getHandwritingDisplayArea();
		assertEquals(asList(10, 258, 800, 479), asList(area.getUpperLeftXpixel(),
				area.getUpperLeftYpixel(), area.getLowerRightXpixel(), area.getLowerRightYpixel()));
	}

	@Test
	public void settingsEncode() throws Exception {
		protocol.setInkingMode(InkingMode.On);
		protocol.setHandwritingDisplayArea(new Rectangle(10, 258, 800, 479));
		protocol.setEndImageData(EndImageDataFlag.Abandon);
		// Each setter records one report, so the three land at indexes 0 to 2 in call order.
		assertArrayEquals(bytes(0x21, 1), intf.sent.get(0));
		assertArrayEquals(bytes(0x2A, 0, 10, 1, 2, 3, 0x20, 1, 0xDF), intf.sent.get(1));
		assertArrayEquals(bytes(0x27, 1), intf.sent.get(2));
	}

	/** ProtocolHelper.writeImage of data in the mode, on a tablet that is ready and then takes the image. */
	private List<byte[]> writeImage(final EncodingMode mode, final byte[] data) throws Exception {
		intf.sent.clear();
		intf.answers.clear();
		// The first status answer has code 0 and the second code 1, which the Recorder then
		// repeats for every later status read.
		intf.answer(0x03, 0, 0, 0, 0);
		intf.answer(0x03, 1, 0, 0, 0);
		// With 253 as the block payload size, 600 bytes split into 253, 253 and 94.
		ProtocolHelper.writeImage(protocol, mode, 253, data, 0, 0);
		return intf.sent;
	}

	@Test
	public void writeImageSendsBlocksOrBulk() throws Exception {
		final byte[] data = new byte[600];
		for (int i = 0; i < data.length; ++i) {
			data[i] = (byte) (i * 7 + 1);
		}
		List<byte[]> sent = writeImage(EncodingMode.EncodingMode_1bit, data);
		// Start report 0x25 with mode byte 0, three data blocks, then end report 0x27 with 0: five
		// reports in all.
		assertEquals(5, sent.size());
		assertArrayEquals(bytes(0x25, 0x00), sent.get(0));
		for (int i = 1, offset = 0; i <= 3; offset += 253, ++i) {
			final byte[] block = sent.get(i);
			final int n = Math.min(253, data.length - offset);
			// Each block is 256 bytes: id 0x26, a big-endian byte count, then the payload
			// zero-padded to 253; the last count is 600 - 506 = 94.
			assertEquals(asList(256, 0x26, n), asList(block.length, (int) block[0], ((block[1] & 0xff) << 8) | (block[2] & 0xff)));
			assertArrayEquals(Arrays.copyOf(Arrays.copyOfRange(data, offset, offset + n), 253), Arrays.copyOfRange(block, 3, 256));
		}
		assertArrayEquals(bytes(0x27, 0x00), sent.get(4));

		sent = writeImage(EncodingMode.EncodingMode_16bit_Bulk, data);
		// Bulk mode sends the start report with 0x12, all 600 bytes as one payload, then the same
		// end report.
		assertEquals(3, sent.size());
		assertArrayEquals(bytes(0x25, 0x12), sent.get(0));
		assertArrayEquals(data, sent.get(1));
		assertArrayEquals(bytes(0x27, 0x00), sent.get(2));
	}

	@Test
	public void penDataDecodes() {
		// report 0x01 after a leading byte: rdy, sw, pressure 0x2BC = 700, x 12345, y 6789
		final byte[] report = bytes(0xEE, 0x01, 0x92, 0xBC, 0x30, 0x39, 0x1A, 0x85);
		final PenData pen = Protocol.decodePenData(report, 2);
		// From offset 2, past 0xEE and id 0x01: 0x92 sets rdy in bit 7, sw in bit 4 and pressure
		// bits 0x2, so 0x2BC = 700; x = 0x3039 = 12345, y = 0x1A85 = 6789.
		assertEquals(asList(1, 1, 700, 12345, 6789), asList(pen.getRdy(), pen.getSw(), pen.getPressure(), pen.getX(), pen.getY()));
		final PenData up = Protocol.decodePenData(bytes(0x01, 0x80, 0x00, 0xFF, 0xFF, 0x00, 0x01), 1);
		// 0x80 alone sets rdy with sw and pressure 0, and x 0xFFFF stays 65535, so coordinates are
		// read unsigned.
		assertEquals(asList(1, 0, 0, 0xFFFF, 1), asList(up.getRdy(), up.getSw(), up.getPressure(), up.getX(), up.getY()));
	}

	/** A report cut short by the end of the data comes back as residual data, after the reports before it are delivered. */
	@Test
	public void truncatedReportsAreResidual() {
		final List<String> calls = new ArrayList<>();
		final ReportHandler handler = new ReportHandler();
		// The proxy records each handler method called and returns null, except onDecrypt, which
		// hands back its first argument unchanged.
		handler.addReportHandler((IReportHandler) Proxy.newProxyInstance(IReportHandler.class.getClassLoader(),
				new Class<?>[] { IReportHandler.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					return method.getName().equals("onDecrypt") ? args[0] : null;
				}));
		// a whole pen report, then each report id with one byte of its payload missing
		for (final int[] report : new int[][] { { 0x01, 0x80, 0, 0, 1, 0, 2, 0x01, 0x80, 0, 0, 1, 0 },
				{ 0x01, 0x80, 0, 0, 1, 0, 2, 0x10, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 },
				{ 0x01, 0x80, 0, 0, 1, 0, 2, 0x31, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 } }) {
			calls.clear();
			final byte[] data = bytes(report);
			// Each array opens with a whole 7-byte pen report, so the residue is everything from
			// index 7: a cut-short pen, 0x10 or 0x31 report.
			assertArrayEquals(Arrays.copyOfRange(data, 7, data.length), handler.handleReport(data, false));
			// Only the whole report reaches a handler; the cut-short one triggers no call.
			assertEquals(asList("onPenData"), calls);
		}
	}

	/** decodeReport fills the object that the caller hands in. */
	@Test
	public void tlsReturnValueDecodesIntoTheCallersObject() {
		// The object starts with all zeros, so every asserted value has to come from the decoded
		// bytes.
		final TlsProtocol.ReturnValue_Pending pending = new TlsProtocol.ReturnValue_Pending(
				new TlsProtocol.ReturnValue(0, (short) 0, (short) 0), (short) 0, (byte) 0);
		// Size 0x0000000B = 11, packet id 0x0080, status 0x4001, counter 0x0007, flags 3.
		TlsProtocol.decodeReport(bytes(0, 0, 0, 11, 0, 0x80, 0x40, 0x01, 0, 7, 3), pending);
		assertEquals(asList(11, 0x80, 0x4001, 7, 3), asList(pending.getSize(), (int) pending.getPacketId(),
				(int) pending.getReturnValueStatus(), (int) pending.getCounter(), (int) pending.getStatusFlags()));
	}
}
