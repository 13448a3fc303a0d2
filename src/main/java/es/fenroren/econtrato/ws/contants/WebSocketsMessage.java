package es.fenroren.econtrato.ws.contants;

/**
 * Text messages sent over the websocket to trigger actions on the receiving side.
 */
public interface WebSocketsMessage {

	/**
	 * Mensajes para la invocacion al test
	 */
	public static final String TEST = "TEST";
	/**
	 *  Mensajes para la invocacion asincrona al progresscontroller  y que apague la color convertion
	 */
	public static final String ADVICE = "ADVICE";
	/**
	 *  Mensajes para la invocacion asincrona al progresscontroller  y que apague la color convertion al final de la ejecucion
	 */
	public static final String CLEAN = "CLEAN";

}
