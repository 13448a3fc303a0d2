package es.fenroren.econtrato.ws.exceptions;

/**
 * Excepcion base de la aplicacion con un codigo de error (ver ExceptionCodes).
 */
public class GenericException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor does not set it, so it stays null until setErrorCode is called.
	 */
	private String errorCode;

	public GenericException(String exceptionMessage) {
		super(exceptionMessage);
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

}
