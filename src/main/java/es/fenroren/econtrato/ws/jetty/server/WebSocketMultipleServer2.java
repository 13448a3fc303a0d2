/*
 * A standalone launcher that builds the same Jetty server as WebSocketMultipleServer: one plain
 * HTTP connector and one HTTPS connector, with TabletWebSocket registered for upgrades. main
 * starts it, sends ADVICE through WebSocketAdviceSender and blocks in join until the server stops.
 * Unlike the other launcher, it keeps the server in a local variable and has no service entry
 * points or pid file. It also sets no SSL session timeout, HTTP-config idle timeout or async write
 * timeout. Any exception during setup, start or the advice send is logged, and main returns.
 */
package es.fenroren.econtrato.ws.jetty.server;

import es.fenroren.econtrato.common.ConfigProperties;
import es.fenroren.econtrato.ws.client.WebSocketAdviceSender;
import es.fenroren.econtrato.ws.constants.WebSocketsContants;
import es.fenroren.econtrato.ws.contants.WebSocketsMessage;
import es.fenroren.econtrato.ws.jetty.socket.TabletWebSocket;

import org.apache.log4j.Logger;
import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.websocket.server.WebSocketHandler;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

/**
 * Clase que crea un servidor WebSocket ejecutable (JAR) que soporta conexiones
 * SSL(WSS) y no SSL(WS) escuchando en puertos distintos.
 */
public class WebSocketMultipleServer2 {

	public static void main(String[] args) {

		Logger logger = Logger.getLogger(WebSocketMultipleServer2.class);

		try {
			// Servidor
			

				Server server = new Server();

				// Configurar http y https
				HttpConfiguration http_config = new HttpConfiguration();

				//SOLO SI LA CONEXIÓN ES HTTPS
				http_config.setSecureScheme("https");
				
				// The securePort value serves both as this redirect port and as the HTTPS
				// connector port; a missing or non-numeric value throws NumberFormatException,
				// which the catch below logs.
				http_config.setSecurePort(Integer.parseInt(ConfigProperties.getProperty("securePort")));
				
				// A 32768-byte (32 KB) response output buffer.
				http_config.setOutputBufferSize(32768);

				// SSL Context Factory para HTTPS
				SslContextFactory sslContextFactory = new SslContextFactory();
				sslContextFactory.setKeyStoreResource(Resource.newResource(WebSocketMultipleServer2.class.getClassLoader().getResource(ConfigProperties.getProperty("keyStoreSSLName"))));
				sslContextFactory.setKeyStoreType(ConfigProperties.getProperty("keyStoreSSLType"));
				sslContextFactory.setKeyStorePassword(ConfigProperties.getProperty("keyStoreSSLPass"));
				sslContextFactory.setKeyManagerPassword(ConfigProperties.getProperty("keySSLPass"));

				// HTTPS Configuration
				HttpConfiguration https_config = new HttpConfiguration(http_config);
				// Makes requests arriving over TLS report themselves as secure and carry their TLS
				// details.
				https_config.addCustomizer(new SecureRequestCustomizer());

				// HTTP Connection Factory HTTPS
				ServerConnector https = new ServerConnector(server,
						new ConnectionFactory[] { new SslConnectionFactory(sslContextFactory,  HttpVersion.HTTP_1_1.asString()),new HttpConnectionFactory(https_config)});
			

				https.setPort(Integer.parseInt(ConfigProperties.getProperty("securePort")));
				// IDLE_TIMEOUT is 3600000 ms, one hour, and is used on both connectors.
				https.setIdleTimeout(WebSocketsContants.IDLE_TIMEOUT);

				// HTTP Connection Factory HTTP
				ServerConnector http = new ServerConnector(server, new HttpConnectionFactory(http_config));
				// The plain connector gets its own port property, so it listens apart from the
				// HTTPS connector.
				http.setPort(Integer.parseInt(ConfigProperties.getProperty("port")));
				http.setIdleTimeout(WebSocketsContants.IDLE_TIMEOUT);

				// Lista de Server Connectors HTTP(S)
				server.setConnectors(new Connector[] { http, https });

				// Manejar WebSockets
				WebSocketHandler wsHandler = new WebSocketHandler() {
					@Override
					public void configure(WebSocketServletFactory factory) {
						/**
						 * Se registrará el controller adecuado en función de si se va
						 * a implementar un Per-Connection o Singleton.
						 */
						factory.register(TabletWebSocket.class);
						// Each websocket connection gets the same one-hour idle timeout.
						factory.getPolicy().setIdleTimeout(WebSocketsContants.IDLE_TIMEOUT);
					}
				};
				
				server.setHandler(wsHandler);
				// Binds both ports; a bind failure throws here and skips the advice send and join.
				server.start();

				logger.info("Server launched successfully");
				
	
				WebSocketAdviceSender wsClient = new WebSocketAdviceSender();	
				// Connects to the url.websockects address and sends ADVICE; a connection failure
				// throws and skips join, so main returns with the server still started.
				wsClient.sendMessageOverSocket(WebSocketsMessage.ADVICE);
 
				// Blocks the main thread until the server is stopped.
				server.join();
			

		} catch (Exception e) {
			// Logs any failure from configuration, start or the advice send, and main then
			// returns.
			logger.error("Error launching WebSocket server: ", e);
		}
	}
	
	 
	    
}
