package es.fenroren.econtrato.ws.exceptions;

/**
 * Excepcion para determinar cuando no se cumplen las validaciones para generar
 * un contrato.
 */
public class ValidateInputDataException extends GenericException {

	/**
	 * Always carries VALIDATE_ERROR_CODE, so callers can tell a validation failure apart from
	 * other GenericException errors.
	 */
	public ValidateInputDataException(String exceptionMessage) {
		super(exceptionMessage);
		super.setErrorCode(ExceptionCodes.VALIDATE_ERROR_CODE);
	}
}
