/*
 * Response bean on top of BasicTablet: a result code and message, the device model, serial and
 * version, a graph string, a signing date string, and a list of per-document biometric entries.
 * Every field is a string except that list, and each stays null until its setter runs.
 */
package es.fenroren.econtrato.tablet.beans;

import java.util.List;

/**
 * Respuesta JSON enviada al cliente por el websocket (escrita con Jackson).
 */
public class OutputDataTablet extends BasicTablet {

	private static final long serialVersionUID = 1L;

	private String code;

	private String message;

	private String model;

	private String serial;

	private String version;

	private String graph;

	private String signDate;

	private List<OutputBiometricData> biometricData;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getGraph() {
		return graph;
	}
	public void setGraph(String graph) {
		this.graph = graph;
	}
	public String getSignDate() {
		return signDate;
	}
	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}
	public List<OutputBiometricData> getBiometricData() {
		return biometricData;
	}
	public void setBiometricData(List<OutputBiometricData> biometricData) {
		this.biometricData = biometricData;
	}

	@Override
	public String toString() {
		// graph and biometricData are not printed, so their contents never appear in this text;
		// every other field and the two BasicTablet ids do, with null for unset ones.
		return "OutputDataTablet [processID=" + getProcessID() + ", petitionID="
				+ getPetitionID() + ", code=" + code + ", message=" + message
				+ ", model=" + model + ", serial=" + serial + ", version="
				+ version + ", signDate=" + signDate + "]";
	}

}
