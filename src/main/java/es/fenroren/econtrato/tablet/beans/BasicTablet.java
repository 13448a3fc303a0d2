/*
 * Abstract serializable base holding two request identifiers, a process ID and a petition ID, as
 * plain strings; being abstract, it is only instantiated through a subclass.
 */
package es.fenroren.econtrato.tablet.beans;

import java.io.Serializable;

/**
 * Clase base que contiene los elementos de identificacion de la peticion
 * 
 *
 */
public abstract class BasicTablet implements Serializable {

	private String processID;

	private String petitionID;

	public String getProcessID() {
		return processID;
	}
	public void setProcessID(String processID) {
		this.processID = processID;
	}
	public String getPetitionID() {
		return petitionID;
	}
	public void setPetitionID(String petitionID) {
		this.petitionID = petitionID;
	}

	/**
	 * Prints only these two identifiers, so subclass fields appear only if the subclass overrides
	 * it.
	 */
	@Override
	public String toString() {
		return "BasicTablet [processID=" + processID + ", petitionID="
				+ petitionID + "]";
	}


}
