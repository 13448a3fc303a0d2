/*
 * Starts a separate JVM, with the running JVM's executable and class path plus the given main
 * class and arguments, and points its model, pen input and screen output at files in a per-model
 * directory under target/jobs. The child's stdout and stderr both go to output.txt, which log
 * returns for failure messages. Tests wait for its port and screen file, append pen lines, and
 * talk to it through Client. close destroys the process, so the class fits try-with-resources.
 */
package es.fenroren.econtrato;

import es.fenroren.econtrato.common.ConfigProperties;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * Test helper: runs one of the program's starts in its own JVM on the device stand-in (STU_MODEL,
 * STU_PEN_INPUT, STU_SCREEN_OUTPUT), and talks to the service over a websocket.
 */
public class ServiceProcess implements AutoCloseable {

	public final Process process;
	public final File pen;
	public final File screen;
	public final File output;

	public ServiceProcess(String model, String... command) throws Exception {
		File dir = new File("target/jobs/" + model);
		// One directory per model keeps runs for different models from sharing pen, screen or log
		// files.
		dir.mkdirs();
		pen = new File(dir, "pen.txt");
		screen = new File(dir, "screen.bmp");
		output = new File(dir, "output.txt");
		pen.createNewFile();
		// Removes a screen from an earlier run, so waitForScreen waits for one drawn by this
		// process.
		screen.delete();
		List<String> line = new ArrayList<String>();
		line.add(System.getProperty("java.home") + "/bin/java");
		line.add("-Djava.library.path=target/native");
		line.add("-Djava.awt.headless=true");
		line.add("-cp");
		line.add(System.getProperty("java.class.path"));
		for (String c : command)
			line.add(c);
		ProcessBuilder builder = new ProcessBuilder(line).redirectErrorStream(true).redirectOutput(output);
		builder.environment().put("STU_MODEL", model);
		builder.environment().put("STU_PEN_INPUT", pen.getAbsolutePath());
		builder.environment().put("STU_SCREEN_OUTPUT", screen.getAbsolutePath());
		// Prepends the stubs directory to PATH, so commands the child looks up are found there
		// before the system's.
		builder.environment().put("PATH", new File("stubs").getAbsolutePath() + ":" + System.getenv("PATH"));
		process = builder.start();
	}

	/** Starts the service's jar main and waits until it has drawn the advice screen. */
	public static ServiceProcess service(String model) throws Exception {
		ServiceProcess service = new ServiceProcess(model, "es.fenroren.econtrato.ws.jetty.server.WebSocketMultipleServer");
		// Waits for the listener first, then for the first screen; since waitForScreen deletes
		// that file, the next call waits for a new one.
		service.waitForPort(port("port"));
		service.waitForScreen();
		return service;
	}

	public static int port(String key) throws Exception {
		return Integer.parseInt(ConfigProperties.getProperty(key));
	}

	public void waitForPort(int port) throws Exception {
		// Up to 300 tries 100 ms apart, about 30 seconds; a child that has exited fails at once
		// with its log instead of waiting out the loop.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("localhost", port)) {
				return;
			} catch (Exception e) {
				if (!process.isAlive())
					throw new IllegalStateException(log());
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("no listener on " + port + "\n" + log());
	}

	/** Waits for the stand-in's next screen file and returns it. */
	public BufferedImage waitForScreen() throws Exception {
		for (int i = 0; i < 300 && !screen.exists(); i++)
			Thread.sleep(100);
		// Gives the writer time to finish the file that just appeared; if none appeared within
		// about 30 seconds, ImageIO.read fails on the missing file.
		Thread.sleep(300);
		BufferedImage image = ImageIO.read(screen);
		screen.delete();
		return image;
	}

	/** Appends lines to the pad's pen input, as a pen on the pad would. */
	public void pen(String... lines) throws Exception {
		try (FileWriter writer = new FileWriter(pen, true)) {
			for (String line : lines)
				writer.write(line + "\n");
		}
		// Gives the service time to consume the new lines before the caller checks the result.
		Thread.sleep(400);
	}

	public String log() throws Exception {
		return new String(Files.readAllBytes(output.toPath()));
	}

	public Client client() throws Exception {
		return new Client("ws://localhost:" + port("port") + "/");
	}

	@Override
	public void close() throws Exception {
		process.destroy();
		// Waits up to 20 seconds for exit and does not fail if the process is still running then.
		process.waitFor(20, TimeUnit.SECONDS);
	}

	/** A websocket client like the web page: sends texts, collects replies. */
	public static class Client implements WebSocket.Listener {
		public final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
		public final WebSocket socket;
		private StringBuilder text = new StringBuilder();

		public Client(String uri) throws Exception {
			// Blocks up to 10 seconds for the handshake; this object is the listener that receives
			// the replies.
			socket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(URI.create(uri), this).get(10, TimeUnit.SECONDS);
		}

		public void send(String message) throws Exception {
			socket.sendText(message, true).get(10, TimeUnit.SECONDS);
		}

		public String reply() throws Exception {
			// Returns null when no reply arrives within 30 seconds.
			return replies.poll(30, TimeUnit.SECONDS);
		}

		@Override
		public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
			text.append(data);
			if (last) {
				replies.add(text.toString());
				text = new StringBuilder();
			}
			webSocket.request(1);
			return null;
		}
	}
}
