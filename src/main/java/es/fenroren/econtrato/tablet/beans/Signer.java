/*
 * Serializable bean for the signer: a document number, a name, two surnames and a role, all
 * strings that stay null until set. InputDataTablet holds one and prints it inside its own
 * toString.
 */
package es.fenroren.econtrato.tablet.beans;

import java.io.Serializable;

/**
 * Datos del firmante.
 */
public class Signer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String numDoc;

	private String name;

	private String surname1;

	private String surname2;

	private String role;

	public String getNumDoc() {
		return numDoc;
	}
	public void setNumDoc(String numDoc) {
		this.numDoc = numDoc;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSurname1() {
		return surname1;
	}
	public void setSurname1(String surname1) {
		this.surname1 = surname1;
	}
	public String getSurname2() {
		return surname2;
	}
	public void setSurname2(String surname2) {
		this.surname2 = surname2;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}

	@Override
	public String toString() {
		// Prints every field, numDoc included, and shows null for any field never set.
		return "Signer [numDoc=" + numDoc + ", name=" + name + ", surname1="
				+ surname1 + ", surname2=" + surname2 + ", role=" + role + "]";
	}

}
