/*
 * Serializable bean pairing a document id with a data string, both null until set; toString prints
 * the whole data string beside the id.
 */
package es.fenroren.econtrato.tablet.beans;

import java.io.Serializable;

/**
 * Datos biometricos cifrados de la firma de un documento.
 */
public class OutputBiometricData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String documentId;

	private String data;

	public String getDocumentId() {
		return documentId;
	}
	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "OutputBiometricData [documentId=" + documentId + ", data=" + data + "]";
	}

}
