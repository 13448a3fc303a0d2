/*
 * Serializable holder for nine string fields of a biometric signature: a hash and its algorithm
 * name, the biometric data, the signature date, process and petition identifiers, pad serial
 * number, system identifier and role. It does not extend BasicTablet, and its process field is
 * spelled processId rather than processID. No field is validated, so any may be null.
 */
package es.fenroren.econtrato.tablet.beans;

import java.io.Serializable;

/**
 * Clase que contiene la informacion necesaria de la firma biometrica
 * 
 *
 */
public class SignInfo implements Serializable {

	/**
	 * Fixed so serialized instances stay readable while fields stay compatible; changing it breaks
	 * deserialization of earlier objects.
	 */
	private static final long serialVersionUID = -8300659776061111902L;

	private String hash;

	private String biometricData;

	/**
	 * Stored independently of hash; nothing here checks that the two agree.
	 */
	private String hashAlg;

	private String signatureDate;

	private String processId;

	private String petitionID;

	private String padSN;

	private String systemID;

	private String role;

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getBiometricData() {
		return biometricData;
	}

	public void setBiometricData(String biometricData) {
		this.biometricData = biometricData;
	}

	public String getHashAlg() {
		return hashAlg;
	}

	public void setHashAlg(String hashAlg) {
		this.hashAlg = hashAlg;
	}

	public String getSignatureDate() {
		return signatureDate;
	}

	public void setSignatureDate(String signatureDate) {
		this.signatureDate = signatureDate;
	}

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getPetitionID() {
		return petitionID;
	}

	public void setPetitionID(String petitionID) {
		this.petitionID = petitionID;
	}

	public String getPadSN() {
		return padSN;
	}

	public void setPadSN(String padSN) {
		this.padSN = padSN;
	}

	public String getSystemID() {
		return systemID;
	}

	public void setSystemID(String systemID) {
		this.systemID = systemID;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * Static, so it returns the class constant and carries no per-instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Lists all nine fields in full, biometric data included.
	 */
	@Override
	public String toString() {
		return "SignInfo [hash=" + hash + ", biometricData=" + biometricData
				+ ", hashAlg=" + hashAlg + ", signatureDate=" + signatureDate
				+ ", processId=" + processId + ", petitionID=" + petitionID
				+ ", padSN=" + padSN + ", systemID=" + systemID + ", role="
				+ role + "]";
	}

}
