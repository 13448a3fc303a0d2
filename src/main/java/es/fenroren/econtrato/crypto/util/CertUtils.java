package es.fenroren.econtrato.crypto.util;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Utilidades para la extracción de información del certificado digital del firmante
 * 
 *
 */
public class CertUtils {

	/**
	 * Metodo encargado de extraer el numero de serie del certificado
	 * 
	 * @param keyStoreType
	 * @param keyStorePath
	 * @param keyStorePass
	 * @param keyAlias
	 * @return
	 * @throws Exception
	 */
	public static String getSerialNumber(String keyStoreType, String keyStorePath, String keyStorePass, String keyAlias) throws Exception {

		String serial = null;

		// Any type except PEM is loaded as a KeyStore. PEM means the resource is a single X.509
		// certificate, and the password and alias are not used.
		if(!keyStoreType.equals("PEM")){

			// keyStorePath is a classpath resource name, not a file path.
			InputStream is = CertUtils.class.getClassLoader().getResourceAsStream(keyStorePath);

			KeyStore ks = KeyStore.getInstance(keyStoreType);
			ks.load(is, keyStorePass.toCharArray());

			Certificate cer = ks.getCertificate(keyAlias);

			if(cer == null){

				// Si el alias indicado no existe se usa el primero del almacen
				String alias = ks.aliases().nextElement();
				
				cer = ks.getCertificate(alias);

			}

			// The serial is returned in decimal, as BigInteger.toString gives it.
			serial = ((X509Certificate)cer).getSerialNumber().toString();
		}else{

			InputStream is = CertUtils.class.getClassLoader().getResourceAsStream(keyStorePath);

			CertificateFactory fact = CertificateFactory.getInstance("X.509");

			X509Certificate cer =(X509Certificate) fact.generateCertificate(is);

			serial = cer.getSerialNumber().toString();
		}

		return serial;
	}

	/**
	 * Metodo para la obtencion de la clave privada
	 * 
	 * @param keyStoreType
	 * @param keyStorePath
	 * @param keyStorePass
	 * @param keyAlias
	 * @param keyPass
	 * @return
	 * @throws Exception
	 */
	public static PrivateKey getPrivateKey(String keyStoreType, String keyStorePath, String keyStorePass, String keyAlias, String keyPass) throws Exception{

		InputStream is = CertUtils.class.getClassLoader().getResourceAsStream(keyStorePath);

		KeyStore ks = KeyStore.getInstance(keyStoreType);
		ks.load(is, keyStorePass.toCharArray());

		Certificate cer = ks.getCertificate(keyAlias);

		String alias = keyAlias;

		if(cer == null){
			// Si el alias indicado no existe se usa el primero del almacen
			alias = ks.aliases().nextElement();
		}

		// keyPass is the entry password, separate from the store password. This returns null if
		// the alias has no key entry.
		return (PrivateKey)ks.getKey(alias, keyPass.toCharArray());
	}

	/**
	 * Metodo para la obtencion de la clave publica del certificado
	 * 
	 * @param keyStoreType
	 * @param keyStorePath
	 * @param keyStorePass
	 * @param keyAlias
	 * @return
	 * @throws Exception
	 */
	public static PublicKey getPublicKey(String keyStoreType, String keyStorePath, String keyStorePass, String keyAlias) throws Exception{

		PublicKey clavePublica = null;

		if(!keyStoreType.equals("PEM")){

			InputStream is = CertUtils.class.getClassLoader().getResourceAsStream(keyStorePath);

			KeyStore ks = KeyStore.getInstance(keyStoreType);
			ks.load(is, keyStorePass.toCharArray());

			Certificate cer = ks.getCertificate(keyAlias);

			// With an unknown alias, the first entry of the store is used, which in a store with
			// several entries may not be the intended one. An empty store makes nextElement throw.
			if(cer == null){

				String alias = ks.aliases().nextElement();

				cer = ks.getCertificate(alias);

			}

			clavePublica = cer.getPublicKey();

		}else{

			InputStream is = CertUtils.class.getClassLoader().getResourceAsStream(keyStorePath);

			CertificateFactory fact = CertificateFactory.getInstance("X.509");

			X509Certificate cer =(X509Certificate) fact.generateCertificate(is);

			clavePublica = cer.getPublicKey();
		}

		return clavePublica;
	}

}
