/*
 * Serializable holder for four strings describing a tablet signature: application version,
 * certificate serial number, pad serial number and the signature data itself. It does not extend
 * BasicTablet.
 */
package es.fenroren.econtrato.tablet.beans;

import java.io.Serializable;

/**
 * Clase base que contiene los datos de la firma de tableta
 * 
 *
 */
public class BiometricData implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable while fields stay compatible; changing it
	 * makes earlier serialized objects fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 7113798710233714208L;

	private String appVersion;

	private String certificateSN;

	private String padSN;

	private String signatureData;

	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getCertificateSN() {
		return certificateSN;
	}
	public void setCertificateSN(String certificateSN) {
		this.certificateSN = certificateSN;
	}
	public String getPadSN() {
		return padSN;
	}
	public void setPadSN(String padSN) {
		this.padSN = padSN;
	}
	public String getSignatureData() {
		return signatureData;
	}
	public void setSignatureData(String signatureData) {
		this.signatureData = signatureData;
	}

	/**
	 * Includes signatureData in full, so output grows with the size of that data.
	 */
	@Override
	public String toString() {
		return "BiometricData [appVersion=" + appVersion + ", certificateSN="
				+ certificateSN + ", padSN=" + padSN + ", signatureData="
				+ signatureData + "]";
	}
}
