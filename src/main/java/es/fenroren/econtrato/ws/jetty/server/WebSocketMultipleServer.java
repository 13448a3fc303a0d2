/*
 * Runs a Jetty server that serves TabletWebSocket over a plain HTTP port and an HTTPS port,
 * started either as a winrun4j Windows service or from main. launchWebSocketServer stores the new
 * server in the static server field, starts it, sends ADVICE through WebSocketAdviceSender, and
 * then blocks in join until the server stops. serviceRequest sets the inherited shutdown flag and
 * calls shutdownRequest on that same server, which makes join return and ends the serviceMain
 * loop. main first writes the process id to the pidPath file, which Killer reads to end the
 * process.
 */
package es.fenroren.econtrato.ws.jetty.server;

import es.fenroren.econtrato.common.ConfigProperties;
import es.fenroren.econtrato.tablet.utils.beans.DataTablet;
import es.fenroren.econtrato.ws.client.WebSocketAdviceSender;
import es.fenroren.econtrato.ws.constants.WebSocketsContants;
import es.fenroren.econtrato.ws.contants.WebSocketsMessage;
import es.fenroren.econtrato.ws.jetty.socket.TabletWebSocket;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;

import org.apache.log4j.Logger;
import org.boris.winrun4j.AbstractService;
import org.boris.winrun4j.EventLog;
import org.boris.winrun4j.ServiceException;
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
import org.springframework.scheduling.annotation.Async;

/**
 * Clase que crea un servidor WebSocket ejecutable (JAR) que soporta conexiones
 * SSL(WSS) y no SSL(WS) escuchando en puertos distintos.
 */
public class WebSocketMultipleServer extends AbstractService {

	private static Logger logger = Logger.getLogger(WebSocketMultipleServer.class);

	/**
	 * Shared by the launch, the service loop and shutdownRequest; each launch replaces it, so stop
	 * calls always reach the latest server.
	 */
	private static Server server = null;

	// WINDOWS SERVICE LAUNCHER --------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public int serviceMain(String[] args) throws ServiceException {

		String params = "";

		// The arguments are joined with no separator and used only in the log line.
		for (String arg : args) {
			params = params + arg;
		}
		logger.info("WebSockets windows service invoked. Params " + params);

		// Writes an information entry to the Windows event log under this source name.
		EventLog.report("ControladorTabletaWacom", EventLog.INFORMATION, "Servicio iniciado ");

		// launchWebSocketServer blocks in join() until the server stops, so this loop starts it
		// again until a stop or shutdown control sets shutdown. A launch that failed is stopped,
		// releasing any port it bound, and tried again after a pause.
		while (!shutdown) {
			launchWebSocketServer();
			try {
				if (!shutdown) {
					server.stop();
					Thread.sleep(5000);
				}
			} catch (Exception e) {
				throw new ServiceException(e);
			}
		}

		logger.info("WebSockets windows service stopped. Params = " + params);

		return 0;

	}

	@Override
	public int serviceRequest(int control) throws ServiceException {

		logger.info("Reveived control signal : " + control);

		
		
		try {
			// Only Windows control codes 1 (stop) and 5 (shutdown) are handled; any other code is
			// just logged, and the method returns 0.
			switch (control) {
			// SERVICE_CONTROL_STOP
			case 1: {
				logger.info("Received SERVICE_CONTROL_STOP : 1");
				// The flag is set before the server is stopped, so when join returns in
				// launchWebSocketServer the serviceMain loop sees it and exits instead of
				// relaunching.
				shutdown = true;
				shutdownRequest();
				break;
			}
			// SERVICE_CONTROL_SHUTDOWN
			case 5: {
				logger.info("Received SERVICE_CONTROL_SHUTDOWN : 5");
				logger.info("Received SERVICE_CONTROL_STOP : 1");
				shutdown = true;
				shutdownRequest();
				break;
			}
			}

		} catch (Exception ex) {

			logger.error("Error en serviceRequest",ex);

			throw new ServiceException(ex);

		}

		return 0;

	}

	public void shutdownRequest() throws Exception {
		
		logger.info("Stopping WebSockets server..");
		// Relies on launchWebSocketServer having already assigned server; stopping an idle server
		// only logs a warning.
		if(server.isRunning()){
			server.stop();
			logger.info("WebSockets server stopped");
		}else{
			logger.warn("Tryng to stop a WebSockets server that is already stopped");
		}
		

	}
	
 
	// APLICACION JAR JETTY WEB SOCKETS MULTI SERVER --------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Método principal usado cuando se arranca la tableta en local.
	 */
	public static void main(String[] args) {

		
		logger.info("Versi\u00f3n de la aplicaci\u00f3n: " + DataTablet.getVersion());
		
		String pidPath = null;
		String pid= null;
		try {
			pidPath = ConfigProperties.getProperty ("pidPath");
		} catch (Exception e) {
			logger.warn("Error getting path to pid file : " + e.getMessage());
		}
		
		try{
		
			 // Takes the part of the runtime name before '@', which common JVMs format as
			 // pid@host; for example "4312@PC" gives "4312".
			 pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
			 // FileWriter replaces any earlier file, so the file holds only the current id,
			 // written without a line break.
			 BufferedWriter writer = new BufferedWriter(new FileWriter(pidPath));
		     writer.write (pid);
		     writer.close();
		
		}
		catch(Exception e){
			logger.warn("Error getting pid of Java process : " + e.getMessage());
		}
		
		logger.info("PID of Java process :" + pid);
 
		
		
		// main blocks here until the server stops or its launch fails.
		launchWebSocketServer();
 
	}

	@Async
	private static void launchWebSocketServer() {
		
		// Runs on the caller's thread and returns only after join returns or an exception is
		// caught.
		logger.debug ("Entering in  launchWebSocketServer...");

		try {
			// Servidor
			logger.info("Launching WebSockets server...");
			server = new Server();
			// Configurar http y https
			HttpConfiguration http_config = new HttpConfiguration();
			// SOLO SI LA CONEXIÓN ES HTTPS
			http_config.setSecureScheme("https");

			// The same securePort value is both the secure redirect port here and the HTTPS
			// connector port below; a missing or non-numeric value throws NumberFormatException,
			// which the catch at the end logs.
			http_config.setSecurePort(Integer.parseInt(ConfigProperties.getProperty("securePort")));

			// A 32768-byte (32 KB) response output buffer.
			http_config.setOutputBufferSize(32768);
			// IDLE_TIMEOUT is 3600000 ms, one hour, and is reused below for the connectors and the
			// websocket policy.
			http_config.setIdleTimeout(WebSocketsContants.IDLE_TIMEOUT);

			// SSL Context Factory para HTTPS
			SslContextFactory sslContextFactory = new SslContextFactory();
			sslContextFactory.setKeyStoreResource(Resource.newResource(WebSocketMultipleServer.class.getClassLoader().getResource(ConfigProperties.getProperty("keyStoreSSLName"))));
			sslContextFactory.setKeyStoreType(ConfigProperties.getProperty("keyStoreSSLType"));
			sslContextFactory.setKeyStorePassword(ConfigProperties.getProperty("keyStoreSSLPass"));
			sslContextFactory.setKeyManagerPassword(ConfigProperties.getProperty("keySSLPass"));

			sslContextFactory.setSslSessionTimeout(WebSocketsContants.IDLE_TIMEOUT);

			// HTTPS Configuration
			HttpConfiguration https_config = new HttpConfiguration(http_config);
			// Makes requests arriving over TLS report themselves as secure and carry their TLS
			// details.
			https_config.addCustomizer(new SecureRequestCustomizer());

			// HTTP Connection Factory HTTPS
			ServerConnector https = new ServerConnector(server, new ConnectionFactory[] { new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.asString()), new HttpConnectionFactory(https_config) });

			https.setPort(Integer.parseInt(ConfigProperties.getProperty("securePort")));
			https.setIdleTimeout(WebSocketsContants.IDLE_TIMEOUT);

			// HTTP Connection Factory HTTP
			ServerConnector http = new ServerConnector(server, new HttpConnectionFactory(http_config));
			http.setPort(Integer.parseInt(ConfigProperties.getProperty("port")));
			http.setIdleTimeout(WebSocketsContants.IDLE_TIMEOUT);

			// Lista de Server Connectors HTTP(S)
			server.setConnectors(new Connector[] { http, https });

			// Manejar WebSockets
			WebSocketHandler wsHandler = new WebSocketHandler() {
				@Override
				public void configure(WebSocketServletFactory factory) {
					
					//FIXME Meter un fichero xml de configuracion para settear las cosas que sean necesarias en los web sockets
					factory.register(TabletWebSocket.class);
					// Each websocket gets the one-hour idle timeout, and async writes get the same
					// limit.
					factory.getPolicy().setIdleTimeout(WebSocketsContants.IDLE_TIMEOUT);
					factory.getPolicy().setAsyncWriteTimeout(WebSocketsContants.IDLE_TIMEOUT);
				}				
			};

			server.setHandler(wsHandler);			
			// Binds both ports; a bind failure throws here, so no ADVICE is sent.
			server.start();
		
			logger.info("WebSocket server launched.");

			WebSocketAdviceSender wsClient = new WebSocketAdviceSender();	
			// If the client cannot connect, the exception skips join and the method returns;
			// serviceMain then stops the started server, waits 5 s and relaunches.
			wsClient.sendMessageOverSocket(WebSocketsMessage.ADVICE);
 
			// Blocks until the server is stopped, for example by shutdownRequest.
			server.join();
			logger.info("WebSocket joined.");

		} catch (Exception e) {
			// Every exception is logged and swallowed, so callers cannot tell a failed launch from
			// a normal stop.
			logger.error("Error launching WebSocket server ", e);

		}
		logger.debug ("Exiting from  launchWebSocketServer...");
	}

}
