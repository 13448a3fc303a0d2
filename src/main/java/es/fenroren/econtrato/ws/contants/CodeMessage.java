package es.fenroren.econtrato.ws.contants;

/**
 * Result codes for contract validation and PDF generation.
 */
public enum CodeMessage {

	/**
	 * Validacion y generacion pdf ok
	 */
	OK,
	/**
	 * Validacion y generacion pdf ko
	 */
	KO,
	/**
	 * Cancelar el trancito.
	 */
	CANCEL

}
