package es.fenroren.econtrato.ws.constants;

/**
 * Constantes utilizadas en la inicializacion del WEB SOCKET
 */
public interface WebSocketsContants {


	/**
	 * Propiedad con la URL del websocket no seguro.
	 */
	public static final String PROP_URL_WEBSOCKET_NO_SECURE = "url.websockects";
	/**
	 * Versión
	 */
	public static final String VERSION_APP = "version";
	
	/**
	 * Tiempo de timeout antes de cerrar la comunicacion
	 */
	int IDLE_TIMEOUT = 3600000;

}
