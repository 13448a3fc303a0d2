/*
 * Bridges a Jetty WebSocket client to a tablet signing flow handled by TabletManager. Text frames
 * arrive in onMessage, which either answers control commands (test, advice, clean) or
 * deserializes, validates and starts a signing request. Results come back through the Observer
 * callback update, which serializes them and writes them to the same session. Message failures,
 * socket errors and serialization failures all end in a JSON error reply, built by devuelveError
 * after it resets the tablet. The session, request identifiers, brand and language are kept as
 * fields so later callbacks and error replies can reuse them.
 */
package es.fenroren.econtrato.ws.jetty.socket;

import es.fenroren.econtrato.tablet.beans.InputDataTablet;
import es.fenroren.econtrato.tablet.beans.OutputDataTablet;
import es.fenroren.econtrato.tablet.manager.TabletManager;
import es.fenroren.econtrato.tablet.utils.beans.DataTablet;
import es.fenroren.econtrato.ws.constants.WebSocketsContants;
import es.fenroren.econtrato.ws.contants.CodeMessage;
import es.fenroren.econtrato.ws.contants.WebSocketsMessage;
import es.fenroren.econtrato.ws.exceptions.ValidateInputDataException;
import es.fenroren.econtrato.ws.utils.UtilsMessage;
import es.fenroren.econtrato.ws.utils.ValidateUtils;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.api.CloseException;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketError;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;

@WebSocket(maxIdleTime = WebSocketsContants.IDLE_TIMEOUT) 
public class TabletWebSocket implements Observer{

	private Logger logger = Logger.getLogger(TabletWebSocket.class);

	/**
	 * Set by onConnect; every reply is written through it, so a send attempted before connect
	 * fails and ends in the surrounding catch blocks.
	 */
	private Session session;
	/**
	 * processID and petitionID are stored before validation, so an error reply for an invalid
	 * request still carries them.
	 */
	private String processID;
	private String petitionID;
	/**
	 * lang and brand hold the values of the last validated request and are passed to every tablet
	 * reset; before any valid request they are null.
	 */
	private String lang;
	private String brand;

	/**
	 * Replaced by a new instance on every message and every error reply; null until the first of
	 * those.
	 */
	private TabletManager tabletManager;

	
	@OnWebSocketClose
	public void onClose(int statusCode, String reason) {
		logger.info("onClose event launched.");
		// Si el cierre no se debe a un timeout, desconecta la tableta
		if (tabletManager != null && (reason == null || !reason.contains("TimeoutException"))) {
			// Only runs once a message or error has created a manager; a close whose reason
			// mentions TimeoutException leaves the tablet connected.
			tabletManager.desconectarTableta();
		}
		
		logger.info("Close: statusCode=" + statusCode + ", reason=" + reason);
	}

	@OnWebSocketError
	public void onError(Throwable t) {

		logger.error("onError event launched. Error: " + t.getMessage());

		// Only a CloseException whose message contains this exact text is answered, as a CANCEL;
		// any other CloseException is only logged above, and every non-close error gets a KO reply
		// with its message.
		if (t instanceof CloseException && t.getMessage().contains("/3600000 ms")){
			logger.error("Error de CloseException controlado: " + t.getMessage());
			// cerramos tableta
			devuelveError(CodeMessage.CANCEL.toString(), " Firma cancelada por Timeout.");
			
		// Dejamos seguir este error no controlado
		} else if (!(t instanceof CloseException)){
			logger.error("Error no controlado: " + t.getMessage());
			devuelveError(CodeMessage.KO.toString(), t.getMessage());
		}
	}

	@OnWebSocketConnect
	public void onConnect(Session session) {
		logger.info("onConnect event launched.");
		logger.info("Connect: " + session.getRemoteAddress().getAddress() + " Is secure: " + session.isSecure());
		this.session = session;
	}

	@OnWebSocketMessage
	public void onMessage(String message) {
		// A fresh manager is built per message with this socket as its constructor argument, so no
		// state from an earlier manager is reused.
		tabletManager = new TabletManager(this);
		try {
			// Commands are matched ignoring case; TEST and CLEAN answer with a plain OK string,
			// while ADVICE sends nothing back.
			if (message.equalsIgnoreCase(WebSocketsMessage.TEST)) {
				// Hay que lanzar un TEST y devolver OK para saber si esta conectada

				tabletManager.testTablet(true, lang, brand);

				session.getRemote().sendString(CodeMessage.OK.toString());
				logger.info("Response sent to test message : OK");
			} else if (message.equalsIgnoreCase(WebSocketsMessage.ADVICE)) {
				// El SW notifica que ha quitado/puesto la tableta
				tabletManager.testTablet(false, lang, brand);
				logger.info("Advice has been shown");
			} else if (message.equalsIgnoreCase(WebSocketsMessage.CLEAN)) {
				// Desconecto para que vaya el protocolo
				tabletManager.testTablet(false, lang, brand);
				session.getRemote().sendString(CodeMessage.OK.toString());
				logger.info("Response sent to clean message : OK");
			} else {
				// Any other text is treated as a JSON signing request; both failures below are
				// rethrown to the outer catch, which sends a KO reply with the exception message.
				try {
					// Estamos tratando un input con llamada a SIGN
					// Deserializado y validado OK => Procedemos con el protocolo
					InputDataTablet input = UtilsMessage.deserializeInputMessage(message);
					this.processID = input.getProcessID();
					this.petitionID = input.getPetitionID();

					ValidateUtils.validateInput(input);

					logger.info("Deserialized input: \n" + input.toString());
					// Brand and language are taken only after validation passes, so a rejected
					// request leaves the previous values in place for the reset done by the error
					// reply.
					this.brand = input.getBrand();
					this.lang = input.getLang();
					tabletManager.initTabletCommunication(input);
				} catch (ValidateInputDataException ex) {
					logger.error("Error validating input. Message : " + ex.getMessage(), ex);
					throw ex;
				} catch (IOException ex) {
					logger.error("Error desserializing message : " + message, ex);
					throw new Exception(
							"Error desserializing message. JSON entry could not be recognized: + " + message);
				}
			}

		} catch (Exception e) {
			logger.error("[" + this.processID + "] Error stating communication with tablet: " + e.getMessage(), e);
			devuelveError(CodeMessage.KO.toString(), e.getMessage());
			
		}
	}

	@Override
	public void update(Observable o, Object output) {
		try {
			logger.debug("Updating called");
			// A payload that is not an OutputDataTablet fails this cast and is handled by the
			// catch block like any serialization failure.
			OutputDataTablet outputDataTablet = (OutputDataTablet) output;
			String message = UtilsMessage.serializeOutputMessage(outputDataTablet);
			session.getRemote().sendString(message);

			if (outputDataTablet.getCode().equals("OK")
					|| outputDataTablet.getCode().equals("CANCEL")) {
				// Only OK and CANCEL replies are logged, cut to 59 characters when longer than 60:
				// a 100-character reply logs its first 59, one of exactly 60 is logged whole.
				if (message.length() > 60) {
					logger.info("Message sent to GUI : " + message.substring(0, 59));
				} else {
					logger.info("Message sent to GUI : " + message);
				}
			}

		} catch (Exception e) {
			logger.error("[" + this.processID + "] Error generating tablet response message", e);
			// The fallback reply has code KO, an empty model and no serial or petitionID, and
			// prefixes the default DataTablet text to the error; if sending it also fails, only a
			// log entry remains.
			OutputDataTablet outputDataTabletError = new OutputDataTablet();
			outputDataTabletError.setCode("KO");
			outputDataTabletError.setVersion(DataTablet.getVersion());
			outputDataTabletError.setProcessID(this.processID);
			outputDataTabletError.setModel("");
			DataTablet dt = new DataTablet();
			outputDataTabletError.setMessage(
					dt.toString() + " Error generating tablet response message : " + e.getMessage());
			try {
				String message = UtilsMessage.serializeOutputMessage(outputDataTabletError);
				session.getRemote().sendString(message);
			} catch (Exception e1) {
				logger.error(
						"[" + this.processID + "] Error generating tablet response message ",
						e1);
			}

		}
	}
	
	/**
	 * Método encargado de devolver una respuesta de error al cliente en caso de fallo
	 * 
	 * @param resp código de la respuesta
	 * @param error mensaje de error control
	 */
	private void devuelveError(String resp, String error){
		try {
			// The tablet is reset with a new manager before the reply is built; a failure here is
			// logged and the reply is still attempted.
			tabletManager = new TabletManager(this);
			tabletManager.testTablet(false, lang, brand);
		} catch (Exception e) {
			logger.warn("Excepción a la hora de limpiar la tablet: " + e.getMessage());
		}
		
		try {
			OutputDataTablet outputDataTabletError = new OutputDataTablet();
			outputDataTabletError.setCode(resp);
			outputDataTabletError.setProcessID(this.processID);
			outputDataTabletError.setPetitionID(this.petitionID);
			// Tablet details come from the manager just created; when it returns none, a default
			// DataTablet supplies serial, model and the message prefix.
			DataTablet tabletInfo = tabletManager.getTabletInfo();
			if(tabletInfo == null){
				tabletInfo = new DataTablet();				
			} 
			outputDataTabletError.setSerial(tabletInfo.getSerial());
			outputDataTabletError.setModel(tabletInfo.getModel());
			outputDataTabletError.setVersion(DataTablet.getVersion());
			outputDataTabletError.setMessage(tabletInfo.toString()+ " " + error);
			
			String message = UtilsMessage.serializeOutputMessage(outputDataTabletError);
			session.getRemote().sendString(message);
		} catch (Exception e) {
			logger.warn("Excepción a la hora de limpiar la tablet: " + e.getMessage());
		}
		
	}
	

}
