package es.fenroren.econtrato.ws.contants;

public interface ValidateConstant {

	// Constantes para la validacion

	int MAX_NUMBER_OF_LINES_IN_CLAUSES = 5;
	/**
	 * Limits that clause text must stay within: at most 5 lines of 86 characters each.
	 */
	int MAX_NUMBER_OF_CHARACTER_BY_LINE_IN_CLAUSE = 86;


}
