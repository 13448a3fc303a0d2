/*
 * A javax.websocket client endpoint that connects to a given URI in its constructor and keeps the
 * open session so that text can be pushed to the server. The container calls the annotated
 * handlers: onOpen stores the session, onClose clears it, and sendMessage writes through whatever
 * session is stored. Incoming messages and errors are only logged.
 */
package es.fenroren.econtrato.ws.client;

import java.net.URI;

import javax.websocket.ClientEndpoint;
import javax.websocket.CloseReason;
import javax.websocket.ContainerProvider;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import org.apache.log4j.Logger;

@ClientEndpoint
public class TabletWebSocketClient {

	private static Logger logger = Logger.getLogger(TabletWebSocketClient.class);

	public TabletWebSocketClient(URI endpointURI) {
		try {

			WebSocketContainer container = ContainerProvider.getWebSocketContainer();
			// Registers this instance as the annotated endpoint; any connection failure is
			// rethrown unchecked, so construction fails rather than yielding a client with no
			// session.
			container.connectToServer(this, endpointURI);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	Session userSession = null;

	
	@OnOpen
	public void onOpen(Session userSession) {

		logger.info("client: opening websocket ");
		this.userSession = userSession;

	}

	
	@OnClose
	public void onClose(Session userSession, CloseReason reason) {

		logger.info("client: closing websocket");
		this.userSession = null;

	}

	
	@OnMessage
	public void onMessage(String message) {

		logger.info("client: onMessage event launched. Message : " + message);

	}

	
	@OnError
	public void onError(Throwable t) throws Throwable {
		logger.info("client: onError event launched : " + t.getMessage());

	}

	public void sendMessage(String message) {
		// Uses the async remote, so this returns without waiting for delivery; it must be called
		// while a session is open, since onClose resets the field to null.
		userSession.getAsyncRemote().sendText(message);
	}

}
