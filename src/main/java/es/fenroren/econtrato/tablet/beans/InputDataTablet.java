/*
 * Request bean on top of BasicTablet with the signing inputs: a hash algorithm name, one Signer, a
 * list of Document, a list of clause strings, and brand, language and system strings. Every field
 * starts null, and the setters keep the caller's list objects themselves, so later changes to
 * those lists show through the getters.
 */
package es.fenroren.econtrato.tablet.beans;

import java.util.List;

/**
 * Peticion de firma recibida por el websocket (JSON leido con Jackson).
 */
public class InputDataTablet extends BasicTablet {

	private static final long serialVersionUID = 1L;

	private String hashAlg;

	private Signer signer;

	private List<Document> documents;

	private List<String> clauses;

	private String brand;

	private String lang;

	private String systemID;

	public String getHashAlg() {
		return hashAlg;
	}
	public void setHashAlg(String hashAlg) {
		this.hashAlg = hashAlg;
	}
	public Signer getSigner() {
		return signer;
	}
	public void setSigner(Signer signer) {
		this.signer = signer;
	}
	public List<Document> getDocuments() {
		return documents;
	}
	public void setDocuments(List<Document> documents) {
		this.documents = documents;
	}
	public List<String> getClauses() {
		return clauses;
	}
	public void setClauses(List<String> clauses) {
		this.clauses = clauses;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public String getSystemID() {
		return systemID;
	}
	public void setSystemID(String systemID) {
		this.systemID = systemID;
	}

	@Override
	public String toString() {
		// processID and petitionID come from BasicTablet through its getters; signer and each
		// document print through their own toString, and a null list prints as null.
		return "InputDataTablet [processID=" + getProcessID() + ", petitionID="
				+ getPetitionID() + ", hashAlg=" + hashAlg + ", signer=" + signer
				+ ", documents=" + documents + ", clauses=" + clauses
				+ ", brand=" + brand + ", lang=" + lang + ", systemID="
				+ systemID + "]";
	}

}
