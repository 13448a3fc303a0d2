package es.fenroren.econtrato.crypto.util;

import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Base64;

/**
 * Herramienta para calcular el hash almacenado en el objeto firma.
 * 
 * 
 *
 */
public class HashUtils {

	/** Tamaño del bloque de bytes que se obtienen en cada lectura */
	private static final int CHUNK_SIZE = 10240;

	/** Algoritmo de hash empleado */
	public static final String ALGORITMO_HASH="SHA-1";

	/**
	 * Genera el hash SHA-1 de un conjunto de datos, codificado en Base64
	 * 
	 * @param data
	 *            los datos
	 * @return hash
	 */
	public static String generarHash(InputStream data) throws Exception {

		MessageDigest gen = MessageDigest.getInstance(ALGORITMO_HASH);

		byte[] buffer = new byte[CHUNK_SIZE];

		int count;

		// Reads until end of stream. The stream is left open and positioned at its end for the
		// caller.
		while((count = data.read(buffer)) != -1){

			gen.update(buffer, 0, count);
		}

		// SHA-1 gives 20 bytes, so the result is always a 28-character Base64 string.
		return Base64.encodeBase64String(gen.digest());
	}

}
