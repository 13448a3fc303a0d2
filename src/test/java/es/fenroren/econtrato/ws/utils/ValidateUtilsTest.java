/*
 * Checks ValidateUtils.validateInput rule by rule. A request that passes every rule is built, each
 * case breaks one or two fields of a fresh copy, and the test expects a ValidateInputDataException
 * with the exact message and VALIDATE_ERROR_CODE. The expected messages are matched character for
 * character, spelling included, so any wording change in ValidateUtils must be made here too.
 */
package es.fenroren.econtrato.ws.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import es.fenroren.econtrato.tablet.beans.Document;
import es.fenroren.econtrato.tablet.beans.InputDataTablet;
import es.fenroren.econtrato.tablet.beans.Signer;
import es.fenroren.econtrato.ws.exceptions.ExceptionCodes;
import es.fenroren.econtrato.ws.exceptions.ValidateInputDataException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

public class ValidateUtilsTest {

	/**
	 * 86 is the longest clause line accepted; one more character is rejected.
	 */
	private static final String LINE_86 = StringUtils.repeat('c', 86);

	/** Passes every rule: five clauses of 86 characters, no petitionID, no surname2. */
	private static InputDataTablet request() {
		InputDataTablet in = new InputDataTablet();
		in.setProcessID("p1");
		in.setHashAlg("SHA-256");
		in.setSigner(new Signer());
		in.getSigner().setNumDoc("12345678Z");
		in.getSigner().setName("Ana");
		in.getSigner().setSurname1("Ruiz");
		in.getSigner().setRole("titular");
		Document d = new Document();
		d.setId("1");
		d.setName("Contrato");
		d.setHash("aGFzaA==");
		in.setDocuments(new ArrayList<>(Arrays.asList(d)));
		// Five lines is the limit, so adding a sixth clause breaks the rule.
		in.setClauses(new ArrayList<>(Collections.nCopies(5, LINE_86)));
		in.setBrand("1");
		in.setLang("es");
		in.setSystemID("sys");
		return in;
	}

	/**
	 * Each call builds a new request, so one case's breakage never carries into the next. The
	 * AssertionError from fail is not a ValidateInputDataException, so it escapes the catch and
	 * fails the test.
	 */
	private static void rejects(String rule, Consumer<InputDataTablet> breakIt) {
		InputDataTablet in = request();
		breakIt.accept(in);
		try {
			ValidateUtils.validateInput(in);
			fail("accepted, expected: " + rule);
		} catch (ValidateInputDataException e) {
			// Every message starts with the same prefix, followed by the rule's own text.
			assertEquals("Error validating input. " + rule, e.getMessage());
			assertEquals(ExceptionCodes.VALIDATE_ERROR_CODE, e.getErrorCode());
		}
	}

	@Test
	public void goodRequestsPassAndEachBrokenRuleGivesItsMessage() throws Exception {
		ValidateUtils.validateInput(request());
		InputDataTablet blank = request();
		// A single space passes, so the processID check looks only for null or empty, not for
		// whitespace.
		blank.setProcessID(" "); // blank text is not empty
		ValidateUtils.validateInput(blank);

		rejects("\"processID\" is empty", in -> in.setProcessID(""));
		rejects("\"hashAlg\" is empty", in -> in.setHashAlg(null));
		rejects("'signer' is empty", in -> in.setSigner(null));
		rejects("'signer.numDoc' is empty", in -> in.getSigner().setNumDoc(""));
		rejects("'signer.name' is empty", in -> in.getSigner().setName(null));
		rejects("'signer.surname1' is empty", in -> in.getSigner().setSurname1(""));
		rejects("'signer.role' is empty", in -> in.getSigner().setRole(null));
		rejects("'documents' is empy or null", in -> in.setDocuments(null));
		// An empty list is rejected the same way as null.
		rejects("'documents' is empy or null", in -> in.getDocuments().clear());
		rejects("A 'document.id' of array is empy or null", in -> in.getDocuments().get(0).setId(""));
		rejects("A 'document.name' of array is empy or null", in -> in.getDocuments().get(0).setName(null));
		rejects("A 'document.hash' of array is empy or null", in -> in.getDocuments().get(0).setHash(""));
		// A second document with no fields set is caught, so every element is checked, not just
		// the first.
		rejects("A 'document.id' of array is empy or null", in -> in.getDocuments().add(new Document()));
		rejects("'clauses' are empty", in -> in.setClauses(null));
		rejects("'clauses' are empty", in -> in.getClauses().clear());
		rejects("Max. of 5 lines allowed in 'clauses'", in -> in.getClauses().add("sexta"));
		// An 87-character line at index 1 is rejected, so every line is measured, not just the
		// first.
		rejects("Only 86 character by line in 'clauses' are allowed", in -> in.getClauses().set(1, LINE_86 + "c"));
		rejects("'brand' is empty", in -> in.setBrand(""));
		rejects("'lang' is empty", in -> in.setLang(null));
		rejects("'systemID' is empty", in -> in.setSystemID(""));
		// the first broken rule in request order is reported; brand, lang and systemID are only
		// looked at once the clauses pass
		rejects("\"hashAlg\" is empty", in -> {
			in.setHashAlg("");
			in.setSigner(null);
		});
		// An over-long clause is reported even though brand is also null.
		rejects("Only 86 character by line in 'clauses' are allowed", in -> {
			in.getClauses().set(0, LINE_86 + "c");
			in.setBrand(null);
		});
	}
}
