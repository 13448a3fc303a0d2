package es.fenroren.econtrato.crypto.beans;

/**
 * Bean que contiene los datos biométricos contenidos en la firma de un documento
 */
public class BiometricInfo {

	/** Versión de la aplicación que emite la firma */
	public String appVersion;

	/** Identificador del firmante */
	public String signerId;

	/** Nombre completo del titular del certificado */
	public String signerFullName;

	/** Hash del documento antes de ser firmado*/
	public String documentHash;

	/** Algoritmo con el que se ha calculado el hash del documento*/
	public String documentHashAlg;

	/** Fecha y hora de la firma del documento */
	public String date;

	/** Datos específicos de la firma biométrica */
	public String biometricData;

	/** Datos sobre el modelo de Signaturepad que se ha utilizado para firmar el documento */
	public String signaturePadInfo;

	/**
	 * Fields are public as well as exposed through accessors, so a setter is not the only way a
	 * value changes. No accessor checks or copies its argument.
	 */
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getSignerId() {
		return signerId;
	}
	public void setSignerId(String signerId) {
		this.signerId = signerId;
	}

	public String getSignerFullName() {
		return signerFullName;
	}
	public void setSignerFullName(String signerFullName) {
		this.signerFullName = signerFullName;
	}

	public String getDocumentHash() {
		return documentHash;
	}
	public void setDocumentHash(String documentHash) {
		this.documentHash = documentHash;
	}

	public String getDocumentHashAlg() {
		return documentHashAlg;
	}
	public void setDocumentHashAlg(String documentHashAlg) {
		this.documentHashAlg = documentHashAlg;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

	public String getBiometricData() {
		return biometricData;
	}
	public void setBiometricData(String biometricData) {
		this.biometricData = biometricData;
	}

	public String getSignaturePadInfo() {
		return signaturePadInfo;
	}
	public void setSignaturePadInfo(String signaturePadInfo) {
		this.signaturePadInfo = signaturePadInfo;
	}

	@Override
	public String toString() {
		// The output carries every field verbatim, signer name and biometric data included, so
		// anything that logs this object writes them too.
		return "BiometricInfo [appVersion=" + appVersion + ", signerId="
				+ signerId + ", signerFullName=" + signerFullName
				+ ", documentHash=" + documentHash + ", documentHashAlg="
				+ documentHashAlg + ", date=" + date + ", biometricData=" + biometricData + ", signaturePadInfo="
				+ signaturePadInfo + "]";
	}
}
