/*
 * Starts the service in child processes through ServiceProcess and checks what each kind of launch
 * leaves behind: the pid file, a TLS handshake on the secure port, log lines, and the width of the
 * first screen drawn. The first argument picks the tablet model, "540" or "500" here, and any
 * further arguments name the main class to run. Launching under servicehost.ServiceLauncher adds
 * the stop control that its shutdown hook sends. All the tests share the pid path from
 * configuration, so the tests that check it delete the file before launching.
 */
package es.fenroren.econtrato.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import es.fenroren.econtrato.ServiceProcess;
import es.fenroren.econtrato.common.ConfigProperties;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;

/** The starts of the service, each in its own JVM on the device stand-in. */
public class ServiceJobsTest {

	/**
	 * Appending "2" to this name gives the main class that the second-launcher test starts.
	 */
	private static final String SERVER = "es.fenroren.econtrato.ws.jetty.server.WebSocketMultipleServer";

	/**
	 * The path is read from configuration on each call, so the test and the service resolve the
	 * same file.
	 */
	private static File pidFile() throws Exception {
		return new File(ConfigProperties.getProperty("pidPath"));
	}

	@Test
	public void testJarMainWritesPidListensTwiceAndShowsAdvice() throws Exception {
		// Deleting the file first means the assertion sees only what this launch wrote, not a file
		// left by an earlier run.
		pidFile().delete();
		try (ServiceProcess service = ServiceProcess.service("540")) {
			// The file must hold just the decimal pid, with no newline, because its whole contents
			// are compared with String.valueOf(pid).
			assertEquals(String.valueOf(service.process.pid()), new String(Files.readAllBytes(pidFile().toPath())));
			SSLContext tls = SSLContext.getInstance("TLS");
			// This trust manager accepts any certificate chain, so the handshake succeeds whatever
			// certificate the service presents; the test checks only that TLS is being spoken.
			tls.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(java.security.cert.X509Certificate[] c, String a) {
				}

				public void checkServerTrusted(java.security.cert.X509Certificate[] c, String a) {
				}

				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					return new java.security.cert.X509Certificate[0];
				}
			} }, null);
			try (SSLSocket wss = (SSLSocket) tls.getSocketFactory().createSocket("localhost", ServiceProcess.port("securePort"))) {
				// startHandshake throws if the secure port does not answer with TLS, which fails
				// the test.
				wss.startHandshake();
			}
			assertTrue(service.log().contains("Advice has been shown"));
		}
	}

	@Test
	public void testSecondLauncherWritesNoPid() throws Exception {
		pidFile().delete();
		try (ServiceProcess service = new ServiceProcess("500", SERVER + "2")) {
			service.waitForPort(ServiceProcess.port("securePort"));
			// Model 500 draws a screen 640 pixels wide.
			assertEquals(640, service.waitForScreen().getWidth());
			assertFalse(pidFile().exists());
		}
	}

	@Test
	public void testServiceStopsOnStopControl() throws Exception {
		try (ServiceProcess service = new ServiceProcess("540", "servicehost.ServiceLauncher", SERVER)) {
			service.waitForScreen();
			// destroy lets the child's shutdown hooks run, so ServiceLauncher sends
			// serviceRequest(1) and then waits for serviceMain.
			service.process.destroy();
			assertTrue(service.process.waitFor(20, TimeUnit.SECONDS));
			// ServiceLauncher prints -1 if serviceMain threw, so "returned 0" shows a normal
			// return after the stop control.
			assertTrue(service.log(), service.log().contains("serviceMain returned 0"));
		}
	}

	@Test
	public void testServiceLaunchesAgainAfterAPauseOnceThePortIsFree() throws Exception {
		// Holding the plain port makes the first launch attempt fail with "Error launching".
		try (ServerSocket busy = new ServerSocket(ServiceProcess.port("port"));
				ServiceProcess service = new ServiceProcess("540", "servicehost.ServiceLauncher", SERVER)) {
			// Waits up to 300 × 100 ms, which is 30 s, for the first failure to appear in the log.
			for (int i = 0; i < 300 && !service.log().contains("Error launching"); i++)
				Thread.sleep(100);
			Thread.sleep(2000);
			// After a further 2 s there must still be only one failure, so the launcher pauses
			// between attempts rather than retrying at once.
			assertEquals(1, service.log().split("Error launching WebSocket server").length - 1);
			busy.close();
			// Once the port is freed, a later attempt succeeds and the 800-pixel advice screen
			// appears.
			assertEquals("advice shown once launched", 800, service.waitForScreen().getWidth());
		}
	}

	@Test
	public void testKillerEndsTheRunningService() throws Exception {
		try (ServiceProcess service = ServiceProcess.service("540");
				ServiceProcess killer = new ServiceProcess("killer", "es.fenroren.econtrato.takiller.Killer")) {
			// The service process must exit within 20 s after the killer process starts.
			assertTrue(service.process.waitFor(20, TimeUnit.SECONDS));
		}
	}
}
