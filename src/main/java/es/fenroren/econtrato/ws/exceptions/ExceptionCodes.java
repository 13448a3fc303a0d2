package es.fenroren.econtrato.ws.exceptions;

/**
 * Contiene los códigos de las excepciones basadas en GenericException.
 */
public interface ExceptionCodes {

	/**
	 * Error de validacion de los datos que se obtienen desde en sistema externo
	 * cuando por alguna razon no se cumplen las validaciones para que se genere
	 * correctamente el documento.
	 */
	String VALIDATE_ERROR_CODE = "1000";

}
