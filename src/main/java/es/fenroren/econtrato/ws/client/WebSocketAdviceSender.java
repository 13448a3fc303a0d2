/*
 * Sends text to the websocket address held in the "url.websockects" property, read when an
 * instance is constructed. The first sendMessageOverSocket call creates a TabletWebSocketClient,
 * which connects at once. Later calls on the same instance reuse that client.
 */
package es.fenroren.econtrato.ws.client;

import es.fenroren.econtrato.common.ConfigProperties;
import es.fenroren.econtrato.ws.constants.WebSocketsContants;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.log4j.Logger;

public class WebSocketAdviceSender {

	private static Logger logger = Logger.getLogger(WebSocketAdviceSender.class);

	// TODO tratar la excepcion en el caso de que no pueda abrir el socket
	private final String webSocketAddress =  ConfigProperties
			.getProperty(WebSocketsContants.PROP_URL_WEBSOCKET_NO_SECURE);

	private TabletWebSocketClient client;

	public WebSocketAdviceSender() throws Exception {

	}

	private void initializeWebSocket() throws URISyntaxException {

		logger.info("Service: open websocket client at " + webSocketAddress);
		// Creating the client connects immediately, so a failed connection surfaces here as a
		// RuntimeException, which the URISyntaxException handler in sendMessageOverSocket does not
		// catch.
		client = new TabletWebSocketClient(new URI(webSocketAddress));

	}

	public void sendMessageOverSocket(String message) {

		logger.debug("Sending message over socket : " + message);
		// The client is created only on the first send and kept afterwards.
		if (this.client == null) {
			try {
				initializeWebSocket();
			} catch (URISyntaxException e) {
				logger.error("Error initializing web socket " + e);
			}
		}

		this.client.sendMessage(message);
		logger.debug("Message sent over socket : " + message);

	}

}
