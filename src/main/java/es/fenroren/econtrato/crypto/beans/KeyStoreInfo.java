package es.fenroren.econtrato.crypto.beans;

import java.io.Serializable;

/**
 * Datos del almacen de claves usado para cifrar la informacion biometrica.
 */
public class KeyStoreInfo implements Serializable {

	/**
	 * Fixed value, so serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts null, and nothing here checks that any has been set.
	 */
	private String keyAlias;

	private String keyStorePass;

	/** Ruta del almacen en el classpath. */
	private String keyStorePath;

	/**
	 * Stored as given, with no check against the supported keystore types.
	 */
	private String keyStoreType;

	/** Tamano de bloque de cifrado RSA; null usa el valor por defecto de RSACipher. */
	private Integer lengthEncrypt;

	public String getKeyAlias() {
		return keyAlias;
	}
	public void setKeyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}
	public String getKeyStorePass() {
		return keyStorePass;
	}
	public void setKeyStorePass(String keyStorePass) {
		this.keyStorePass = keyStorePass;
	}
	public String getKeyStorePath() {
		return keyStorePath;
	}
	public void setKeyStorePath(String keyStorePath) {
		this.keyStorePath = keyStorePath;
	}
	public String getKeyStoreType() {
		return keyStoreType;
	}
	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}
	/**
	 * May return null, in which case the default block size applies.
	 */
	public Integer getLengthEncrypt() {
		return lengthEncrypt;
	}
	public void setLengthEncrypt(Integer lengthEncrypt) {
		this.lengthEncrypt = lengthEncrypt;
	}

}
