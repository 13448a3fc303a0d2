/*
 * Checks a deserialized signing request before the tablet protocol starts, throwing
 * ValidateInputDataException with a fixed message at the first rule broken. Checks run in a fixed
 * order: process identifier, hash algorithm, signer fields, documents, clauses, then brand,
 * language and system identifier. A request with several faults therefore reports only the
 * earliest one.
 */
package es.fenroren.econtrato.ws.utils;

import es.fenroren.econtrato.tablet.beans.Document;
import es.fenroren.econtrato.tablet.beans.InputDataTablet;
import es.fenroren.econtrato.ws.contants.ValidateConstant;
import es.fenroren.econtrato.ws.exceptions.ValidateInputDataException;

import org.springframework.util.StringUtils;

public class ValidateUtils {

	private static String PROCESS_ID_ERROR_MESSAGE = "Error validating input. \"processID\" is empty";

	private static String PETITION_ID_ERROR_MESSAGE = "Error validating input. \"petitionID\" is empty";

	private static String HASH_ALG_ERROR_MESSAGE = "Error validating input. \"hashAlg\" is empty";

	private static String SIGNER_ERROR_MESSAGE = "Error validating input. 'signer' is empty";
	private static String SIGNER_NUM_DOC_ERROR_MESSAGE = "Error validating input. 'signer.numDoc' is empty";
	private static String SIGNER_NAME_ERROR_MESSAGE = "Error validating input. 'signer.name' is empty";
	private static String SIGNER_SURNAME_1_ERROR_MESSAGE = "Error validating input. 'signer.surname1' is empty";
	private static String SIGNER_ROLE_ERROR_MESSAGE = "Error validating input. 'signer.role' is empty";

	private static String DOCUMENTS_ERROR_MESSAGE = "Error validating input. 'documents' is empy or null";
	private static String DOCUMENT_ID_ERROR_MESSAGE = "Error validating input. A 'document.id' of array is empy or null";
	private static String DOCUMENT_NAME_ERROR_MESSAGE = "Error validating input. A 'document.name' of array is empy or null";
	private static String DOCUMENT_HASH_ERROR_MESSAGE = "Error validating input. A 'document.hash' of array is empy or null";

	private static String CLAUSE_ERROR_MESSAGE = "Error validating input. 'clauses' are empty";
	private static String CLAUSE_ERROR_MAX_NUMBER_LINES = "Error validating input. Max. of 5 lines allowed in 'clauses'";
	private static String CLAUSE_ERROR_MAX_CHARACTERS_IN_LINE = "Error validating input. Only 86 character by line in 'clauses' are allowed";

	private static String BRAND_ERROR_MESSAGE = "Error validating input. 'brand' is empty";
	private static String LANG_ERROR_MESSAGE = "Error validating input. 'lang' is empty";
	
	private static String SYSTEM_ID_ERROR_MESSAGE = "Error validating input. 'systemID' is empty";


	public static void validateInput(InputDataTablet input) throws ValidateInputDataException{
		
		// Spring's isEmpty is true only for null or zero length, so a value of a single space
		// passes every one of these checks.
		if(StringUtils.isEmpty(input.getProcessID())){
			throw new ValidateInputDataException (PROCESS_ID_ERROR_MESSAGE);
		}
		
		if(StringUtils.isEmpty(input.getHashAlg())){
			throw new ValidateInputDataException (HASH_ALG_ERROR_MESSAGE);
		}

		// The signer must be present and carry document number, name, first surname and role,
		// checked in that order.
		if(input.getSigner() == null){
			throw new ValidateInputDataException (SIGNER_ERROR_MESSAGE);
		}else{
			if(StringUtils.isEmpty(input.getSigner().getNumDoc())){
				throw new ValidateInputDataException (SIGNER_NUM_DOC_ERROR_MESSAGE);
			}
			if(StringUtils.isEmpty(input.getSigner().getName())){
				throw new ValidateInputDataException (SIGNER_NAME_ERROR_MESSAGE);
			}
			if(StringUtils.isEmpty(input.getSigner().getSurname1())){
				throw new ValidateInputDataException (SIGNER_SURNAME_1_ERROR_MESSAGE);
			}

			// El SURNAME2 puede ser NULL. No requerimos que se informe.
			if(StringUtils.isEmpty(input.getSigner().getRole())){
				throw new ValidateInputDataException (SIGNER_ROLE_ERROR_MESSAGE);
			}

		}

		// Documents must be a non-empty list in which every entry has an id, name and hash; the
		// first incomplete entry stops the loop.
		if(input.getDocuments() == null || input.getDocuments().isEmpty() ){
			throw new ValidateInputDataException (DOCUMENTS_ERROR_MESSAGE);
		}else{
			for (Document d : input.getDocuments()){
				if(StringUtils.isEmpty(d.getId())){
					throw new ValidateInputDataException (DOCUMENT_ID_ERROR_MESSAGE);				
				}
				if(StringUtils.isEmpty(d.getName())){
					throw new ValidateInputDataException (DOCUMENT_NAME_ERROR_MESSAGE);				
				}
				if(StringUtils.isEmpty(d.getHash())){
					throw new ValidateInputDataException (DOCUMENT_HASH_ERROR_MESSAGE);
				}
			}

			// Clauses are checked only after documents pass, and brand, language and system
			// identifier only after clauses pass, because each later check is nested in the
			// previous else branch.
			if(input.getClauses() == null || input.getClauses().isEmpty()){
				throw new ValidateInputDataException (CLAUSE_ERROR_MESSAGE);
			} else{
				// The line count is tested before any line length, so a list one line over the
				// maximum is rejected with the count message even if its lines are also too long.
				if(input.getClauses().size() > ValidateConstant.MAX_NUMBER_OF_LINES_IN_CLAUSES){
					throw new ValidateInputDataException (CLAUSE_ERROR_MAX_NUMBER_LINES);
				}else{
					// Every line is scanned and a single flag records any line over the limit; a
					// line exactly at the limit is accepted because the test is strictly greater
					// than.
					boolean excededCharacterLimitByLine = false;
					for(String clause : input.getClauses()){
						if(clause.length() > ValidateConstant.MAX_NUMBER_OF_CHARACTER_BY_LINE_IN_CLAUSE){
							excededCharacterLimitByLine = true;
						}
					}
					if(excededCharacterLimitByLine){
						throw new ValidateInputDataException (CLAUSE_ERROR_MAX_CHARACTERS_IN_LINE);
					}else{
						if(StringUtils.isEmpty(input.getBrand())){
							throw new ValidateInputDataException (BRAND_ERROR_MESSAGE);
						}
						
						if(StringUtils.isEmpty(input.getLang())){
							throw new ValidateInputDataException (LANG_ERROR_MESSAGE);
						}
						
						if(StringUtils.isEmpty(input.getSystemID())){
							throw new ValidateInputDataException (SYSTEM_ID_ERROR_MESSAGE);
						}
						
					}
				}
			}
		}
	}

}
