package es.fenroren.econtrato.crypto.biometric;

import es.fenroren.econtrato.crypto.beans.KeyStoreInfo;
import es.fenroren.econtrato.crypto.cipher.RSACipher;
import es.fenroren.econtrato.crypto.util.CertUtils;

import java.security.PublicKey;

import org.apache.commons.codec.binary.Base64;

/**
 * Clase encargada de generar el cifrado de la información biométrica para su almacenamiento como atributo en el PDF
 * 
 * 
 *
 */
public class BiometricEncrypting {

	/**
	 * Metodo encargado de aplicar el cifrado a la informacion biometrica
	 * @param biometricInfo
	 * @param keystoreInfo
	 * @return
	 * @throws Exception
	 */
	public static String encryptBiometric(String biometricInfo, KeyStoreInfo keystoreInfo) throws Exception {

		PublicKey publicKey = CertUtils.getPublicKey(keystoreInfo.getKeyStoreType() ,
				keystoreInfo.getKeyStorePath(),
				keystoreInfo.getKeyStorePass(),
				keystoreInfo.getKeyAlias());

		// getBytes uses the platform default charset, so the encrypted bytes depend on the JVM
		// encoding. A null length falls back to 245-byte blocks.
		byte[] encryptedText = RSACipher.encrypt(biometricInfo.getBytes(), publicKey, keystoreInfo.getLengthEncrypt());

		// The concatenated RSA blocks are returned as one Base64 string so they can be stored as
		// text.
		return Base64.encodeBase64String(encryptedText);
	}

}
