package es.fenroren.econtrato.crypto.cipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;

import javax.crypto.Cipher;

/**
 * Esta clase permite cifrar y descifrar un byte[] de datos mediante el algoritmo RSA.
 * <p>
 * Notaremos que el tamaño de los bloques de cifrado será de "LEN_CIFRADO = 245" y para descifrado de "LEN_DESCIFRADO =
 * 256"
 * 
 * 
 */
public class RSACipher {

	/** El tamaño (en bytes) de los bloques de cifrado */
	private static int LEN_CIFRADO = 245;
	/** El tamaño (en bytes) de los bloques de descifrado */
	private static int LEN_DESCIFRADO = 256;

	/**
	 * Este método cifra los datos que se especifican con la clave de cifrado clavePublica
	 * 
	 * @param textoPlano
	 *            datos a cifrar
	 * @param claveCifrado
	 *            la clave de cifrado
	 * @param lengthEncrypt
	 *            . Si vale null se emplea el valor por defecto : 245
	 * @return byte[] el resultado del cifrado de los datos textoPlano
	 */
	public static byte[] encrypt(byte[] textoPlano, Key claveCifrado, Integer lengthEncrypt) throws Exception {

		// 245 is the largest plaintext PKCS#1 v1.5 padding allows for a 2048-bit key (256 minus
		// 11). A block above the key's limit makes doFinal throw.
		if (lengthEncrypt == null) {
			lengthEncrypt = LEN_CIFRADO;
		}

		ByteArrayOutputStream bos = null;
		ByteArrayInputStream bis = null;

		int totLen = textoPlano.length;
		int leidos = 0;
		int mod = totLen % lengthEncrypt;

		// On the default provider, plain RSA resolves to ECB with PKCS#1 padding, so each block
		// becomes one key-sized ciphertext.
		Cipher cifrador = Cipher.getInstance("RSA");
		cifrador.init(Cipher.ENCRYPT_MODE, claveCifrado);

		byte[] bufferPlanoAux = new byte[lengthEncrypt];
		byte[] bufferCifradoAux;
		bos = new ByteArrayOutputStream();
		bis = new ByteArrayInputStream(textoPlano);

		// Every read fills the buffer except the last, so only the final block is short and its
		// length equals mod. For example, 600 bytes give blocks of 245, 245 and 110, and a
		// 2048-bit key turns them into 768 bytes. Empty input returns an empty array.
		while (leidos >= 0) {
			leidos = bis.read(bufferPlanoAux);
			if (leidos == -1) {
				break;
			}
			if (leidos < lengthEncrypt) {
				byte[] bufferMod = new byte[mod];
				for (int i = 0; i < mod; i++) {
					bufferMod[i] = bufferPlanoAux[i];
				}
				bufferCifradoAux = cifrador.doFinal(bufferMod);
			} else {
				bufferCifradoAux = cifrador.doFinal(bufferPlanoAux);
			}
			bos.write(bufferCifradoAux);
		}
		return bos.toByteArray();
	}

	/**
	 * Este método descifra los datos textoCifrado con la clave de descifrado enviada
	 * 
	 * @param textoCifrado
	 *            el dato a descifrar
	 * @param claveDescifrado
	 *            clave de descifrado
	 * @param lengthDecrypt
	 *            . Si es null se utiliza el valor por defecto : 256
	 * @return byte[] resultado del desifrado
	 */
	public static byte[] decrypt(byte[] textoCifrado, Key claveDescifrado, Integer lengthDecrypt) throws Exception {

		if (lengthDecrypt == null) {
			lengthDecrypt = LEN_DESCIFRADO;
		}

		ByteArrayOutputStream bos = null;
		ByteArrayInputStream bis = null;

		int totLen = textoCifrado.length;
		int leidos = 0;
		int mod = totLen % lengthDecrypt;

		Cipher cifrador = Cipher.getInstance("RSA");
		cifrador.init(Cipher.DECRYPT_MODE, claveDescifrado);

		// lengthDecrypt must equal the key's ciphertext size, 256 bytes for 2048 bits, so that
		// each read is exactly one encrypted block.
		byte[] bufferCifradoAux = new byte[lengthDecrypt];
		byte[] bufferDescifradoAux;
		bos = new ByteArrayOutputStream();
		bis = new ByteArrayInputStream(textoCifrado);

		while (leidos >= 0) {
			leidos = bis.read(bufferCifradoAux);
			if (leidos == -1) {
				break;
			}
			if (leidos < lengthDecrypt) {
				byte[] bufferMod = new byte[mod];
				for (int i = 0; i < mod; i++) {
					bufferMod[i] = bufferCifradoAux[i];
				}
				bufferDescifradoAux = cifrador.doFinal(bufferMod);
			} else {
				bufferDescifradoAux = cifrador.doFinal(bufferCifradoAux);
			}
			bos.write(bufferDescifradoAux);
		}
		return bos.toByteArray();
	}
}
