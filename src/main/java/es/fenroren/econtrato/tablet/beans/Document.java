/*
 * Serializable bean for one document to sign, holding three strings that stay null until their
 * setters run; toString prints every field, the hash included.
 */
package es.fenroren.econtrato.tablet.beans;

import java.io.Serializable;

/**
 * Documento a firmar: identificador, nombre mostrado en la tableta y hash.
 */
public class Document implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String hash;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}

	@Override
	public String toString() {
		// Plain string concatenation turns any unset field into the text null.
		return "Document [id=" + id + ", name=" + name + ", hash=" + hash + "]";
	}

}
