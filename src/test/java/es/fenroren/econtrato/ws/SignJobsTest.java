/*
 * Drives a running service the way a web page does: a websocket Client sends TEST, ADVICE, CLEAN
 * or a JSON sign request, and reply() returns the answer. Meanwhile pen events are fed to the pad
 * as "x y pressure" strings in tablet units, where pressure 0 lifts the pen, and waitForScreen
 * returns the image drawn on the pad. Each sign test follows the same order: send the request,
 * wait for the sign screen, draw, then tap a button. It then checks the JSON reply, or that
 * nothing was queued in replies.
 */
package es.fenroren.econtrato.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import es.fenroren.econtrato.ServiceProcess;
import es.fenroren.econtrato.common.ConfigProperties;
import es.fenroren.econtrato.crypto.cipher.RSACipher;
import es.fenroren.econtrato.crypto.util.CertUtils;
import es.fenroren.econtrato.crypto.util.HashUtils;
import es.fenroren.econtrato.tablet.constants.STU430;
import es.fenroren.econtrato.tablet.constants.STU500;
import es.fenroren.econtrato.tablet.constants.STU541;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.channels.Channels;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The service started from its jar main on the device stand-in, driven like the web
 * page does over the websocket, with pen lines on the pad.
 */
public class SignJobsTest {

	/**
	 * A single shared mapper parses every reply in these tests.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * Builds a sign request with two documents, d1 and d2, and one clause. brand and lang are
	 * pasted in unescaped, so callers pass plain codes. One test later blanks processID by
	 * replacing the quoted "p1".
	 */
	private static String request(String brand, String lang) {
		return "{\"processID\":\"p1\",\"petitionID\":\"t1\",\"hashAlg\":\"SHA-256\",\"brand\":\"" + brand + "\",\"lang\":\"" + lang + "\",\"systemID\":\"web\","
				+ "\"signer\":{\"numDoc\":\"12345678Z\",\"name\":\"Ana\",\"surname1\":\"Ruiz\",\"surname2\":\"Gil\",\"role\":\"Titular\"},"
				+ "\"documents\":[{\"id\":\"d1\",\"name\":\"Contrato\",\"hash\":\"aGFzaDE=\"},{\"id\":\"d2\",\"name\":\"Anexo\",\"hash\":\"aGFzaDI=\"}],"
				+ "\"clauses\":[\"Acepto las condiciones del contrato.\"]}";
	}

	/** Pen down and up at a screen pixel; the stand-in's tablet units per pixel are f. */
	private static void tap(ServiceProcess pad, double f, int x, int y) throws Exception {
		// Two events at one point: down with pressure 500, then up with pressure 0. For example,
		// on model 540 (f = 31.5), pixel (100, 300) becomes tablet point 3150 9450.
		pad.pen((int) (x * f) + " " + (int) (y * f) + " 500", (int) (x * f) + " " + (int) (y * f) + " 0");
	}

	private static void stroke(ServiceProcess pad, double f, int x, int y) throws Exception {
		// A short V: down at (x, y), through (x+40, y+10), to (x+80, y), then lifted there. For
		// model 500 (f = 16) starting at (100, 320), the first point is 1600 5120 and the last is
		// 2880 5120.
		pad.pen((int) (x * f) + " " + (int) (y * f) + " 500", (int) ((x + 40) * f) + " " + (int) ((y + 10) * f) + " 600",
				(int) ((x + 80) * f) + " " + (int) (y * f) + " 600", (int) ((x + 80) * f) + " " + (int) (y * f) + " 0");
	}

	@Test
	public void testAdviceAndCleanMessages() throws Exception {
		try (ServiceProcess pad = ServiceProcess.service("540")) {
			ServiceProcess.Client page = pad.client();
			// TEST gets a plain "OK" text reply, not JSON, when a tablet is present.
			page.send("TEST");
			assertEquals("OK", page.reply());
			assertEquals(800, pad.waitForScreen().getWidth());
			page.send("ADVICE");
			assertNotNull(pad.waitForScreen());
			page.send("CLEAN");
			assertEquals("OK", page.reply());
			// CLEAN's reply was taken just before this, so anything still queued could only have
			// come from ADVICE.
			assertNull("ADVICE has no reply", page.replies.poll());
		}
	}

	@Test
	public void testTestWithNoTabletRepliesKo() throws Exception {
		// Model "none" starts the server with no tablet attached; the test waits for the plain
		// port, not the secure one.
		try (ServiceProcess pad = new ServiceProcess("none", "es.fenroren.econtrato.ws.jetty.server.WebSocketMultipleServer")) {
			pad.waitForPort(ServiceProcess.port("port"));
			ServiceProcess.Client page = pad.client();
			page.send("TEST");
			JsonNode reply = JSON.readTree(page.reply());
			assertEquals("KO", reply.get("code").asText());
			assertTrue(reply.get("message").asText(), reply.get("message").asText().contains("Tablet not detected"));
		}
	}

	@Test
	public void testSignAndValidateOnEachModel() throws Exception {
		// model, tablet units per pixel, brand, language, a point in the sign area, the Validate button, screen width
		Object[][] models = { { "540", 31.5, "3", "en", 100, 300, STU541.X_COORD_VALIDATE_BUTTON, STU541.Y_COORD_VALIDATE_BUTTON, 800 },
				{ "430", 30.0, "1", "es", 50, 150, STU430.X_COORD_VALIDATE_BUTTON, STU430.Y_COORD_VALIDATE_BUTTON, 320 },
				{ "500", 16.0, "4", "fr", 100, 320, STU500.X_COORD_VALIDATE_BUTTON, STU500.Y_COORD_VALIDATE_BUTTON, 640 } };
		for (Object[] m : models) {
			// Each model gets a fresh service process, closed before the next model starts.
			try (ServiceProcess pad = ServiceProcess.service((String) m[0])) {
				double f = (Double) m[1];
				ServiceProcess.Client page = pad.client();
				page.send(request((String) m[2], (String) m[3]));
				BufferedImage screen = pad.waitForScreen();
				assertEquals(m[8], screen.getWidth());
				assertTrue("the sign screen has text", hasInk(screen));
				// Tapping Validate before any stroke must produce no reply.
				tap(pad, f, (Integer) m[6] + 10, (Integer) m[7] + 10);
				assertNull("no strokes: the tap is ignored", page.replies.poll());
				stroke(pad, f, (Integer) m[4], (Integer) m[5]);
				// After a stroke in the sign area, the same tap on Validate produces the OK reply.
				tap(pad, f, (Integer) m[6] + 10, (Integer) m[7] + 10);
				JsonNode reply = JSON.readTree(page.reply());
				assertEquals("OK", reply.get("code").asText());
				// The model and serial come from the model argument; for example, "430" gives
				// STU-430 and STU430-0001.
				assertEquals("STU-" + m[0], reply.get("model").asText());
				assertEquals("STU" + m[0] + "-0001", reply.get("serial").asText());
				// graph is base64 image data that ImageIO must be able to decode.
				assertNotNull(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(reply.get("graph").asText()))));
				// There is one biometricData entry per request document, in request order, so
				// entry 1 belongs to d2.
				assertEquals(2, reply.get("biometricData").size());
				assertEquals("d2", reply.get("biometricData").get(1).get("documentId").asText());
				if (m[0].equals("540"))
					readBackBiometricData(reply.get("biometricData").get(0).get("data").asText());
				// After a sign, the service draws the advice screen again.
				assertNotNull("advice screen after the sign", pad.waitForScreen());
			}
		}
	}

	/** The configured keystore's private key opens signatureData. */
	private static void readBackBiometricData(String data) throws Exception {
		// data is itself JSON text; its signatureData is MIME base64 of RSA-encrypted UTF-8 JSON.
		String signatureData = JSON.readTree(data).get("signatureData").asText();
		// The private key comes from the configured keystore, and keyStorePass is passed both as
		// the store password and as the key password.
		String info = new String(RSACipher.decrypt(Base64.getMimeDecoder().decode(signatureData),
				CertUtils.getPrivateKey(ConfigProperties.getProperty("keyStoreType"), ConfigProperties.getProperty("keyStoreName"),
						ConfigProperties.getProperty("keyStorePass"), ConfigProperties.getProperty("keyAlias"), ConfigProperties.getProperty("keyStorePass")), null), "UTF-8");
		JsonNode signInfo = JSON.readTree(info);
		// Entry 0 belongs to d1, so its hash and the pad serial must match the request and the
		// model.
		assertEquals("aGFzaDE=", signInfo.get("hash").asText());
		assertEquals("STU540-0001", signInfo.get("padSN").asText());
		// The biometric data must contain a '<', so it is carried as markup text.
		assertTrue(signInfo.get("biometricData").asText().contains("<"));
		// a stream that, like a socket's, tells no bytes as available before they are read
		assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=",
				HashUtils.generarHash(Channels.newInputStream(Channels.newChannel(new ByteArrayInputStream("abc".getBytes())))));
	}

	/**
	 * Returns true at the first pixel whose RGB, with alpha masked off, is not white; an all-white
	 * image gives false.
	 */
	private static boolean hasInk(BufferedImage image) {
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				if ((image.getRGB(x, y) & 0xffffff) != 0xffffff)
					return true;
		return false;
	}

	@Test
	public void testCleanCancelUnplugAndBadRequests() throws Exception {
		// 31.5 tablet units per pixel, the factor for model 540.
		double f = 31.5;
		try (ServiceProcess pad = ServiceProcess.service("540")) {
			ServiceProcess.Client page = pad.client();
			page.send(request("5", "es"));
			pad.waitForScreen();
			stroke(pad, f, 100, 300);
			tap(pad, f, STU541.X_COORD_CLEAN_BUTTON + 10, STU541.Y_COORD_CLEAN_BUTTON + 10);
			// Clean drops the strokes and redraws the sign screen, which must have non-white
			// pixels.
			assertTrue("the sign screen is drawn again", hasInk(pad.waitForScreen()));
			tap(pad, f, STU541.X_COORD_VALIDATE_BUTTON + 10, STU541.Y_COORD_VALIDATE_BUTTON + 10);
			// With the strokes gone, Validate is ignored just as it is before any stroke.
			assertNull("strokes were dropped", page.replies.poll());
			tap(pad, f, STU541.X_COORD_CANCEL_BUTTON + 10, STU541.Y_COORD_CANCEL_BUTTON + 10);
			JsonNode reply = JSON.readTree(page.reply());
			assertEquals("CANCEL", reply.get("code").asText());
			// lang "es" makes the cancel message Spanish.
			assertTrue(reply.get("message").asText().endsWith("Firma cancelada por usuario"));

			page.send(request("5", "es"));
			pad.waitForScreen();
			// The pad reports unplugging while the sign screen is shown, and the page gets CANCEL.
			pad.pen("unplug");
			reply = JSON.readTree(page.reply());
			assertEquals("CANCEL", reply.get("code").asText());
			assertTrue(reply.get("message").asText().contains("desconexi"));

			// An empty processID fails validation, and the reply carries ValidateUtils' message.
			page.send(request("5", "es").replace("\"p1\"", "\"\""));
			assertTrue(JSON.readTree(page.reply()).get("message").asText().endsWith("\"processID\" is empty"));
			page.send("{not json");
			// Text that is not JSON gets a KO reply rather than a closed socket.
			assertEquals("KO", JSON.readTree(page.reply()).get("code").asText());

			// the page goes away while signing; the tablet is released for the next one
			page.send(request("5", "es"));
			pad.waitForScreen();
			// Close code 1000 with an empty reason, then a 500 ms wait so the service can react
			// before the pad is touched.
			page.socket.sendClose(1000, "").get();
			Thread.sleep(500);
			tap(pad, f, STU541.X_COORD_CANCEL_BUTTON + 10, STU541.Y_COORD_CANCEL_BUTTON + 10);
			// pad.screen is the file the pad draws to; it must not exist after the close, so the
			// tablet is no longer showing a screen.
			assertFalse("a close with no reason releases the tablet too", pad.screen.exists());
			ServiceProcess.Client next = pad.client();
			// A new page can use the tablet straight away, so the closed session released it.
			next.send("TEST");
			assertEquals("OK", next.reply());
		}
	}
}
