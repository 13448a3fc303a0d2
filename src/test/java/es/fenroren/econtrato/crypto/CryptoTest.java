package es.fenroren.econtrato.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import es.fenroren.econtrato.common.ConfigProperties;
import es.fenroren.econtrato.crypto.cipher.RSACipher;
import es.fenroren.econtrato.crypto.util.CertUtils;

import java.io.File;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Random;

import org.junit.Test;

/** RSA blocks and the key store / PEM reading behind the biometric data. */
public class CryptoTest {

	private final String type, path, pass, alias;

	public CryptoTest() throws Exception {
		type = ConfigProperties.getProperty("keyStoreType");
		path = ConfigProperties.getProperty("keyStoreName");
		pass = ConfigProperties.getProperty("keyStorePass");
		alias = ConfigProperties.getProperty("keyAlias");
	}

	@Test
	public void rsaBlocksRoundTripWholeAndPartialBlocks() throws Exception {
		Key pub = CertUtils.getPublicKey(type, path, pass, alias);
		Key priv = CertUtils.getPrivateKey(type, path, pass, alias, pass);
		// The configured plain block size. The expected block counts below assume it is 245.
		int length = Integer.parseInt(ConfigProperties.getProperty("lengthEncrypt"));
		// 600 bytes: two 245-byte blocks and a remainder; 490: exactly two blocks; 10: one short
		// block; each becomes a 256-byte block of the 2048-bit key; null lengths mean 245 and 256
		int[][] sizes = { { 600, 3 }, { 490, 2 }, { 10, 1 } };
		// With 245-byte blocks, 600 gives 245 + 245 + 110, which is 3 sealed blocks or 768 bytes.
		// 490 gives 2 blocks, and 10 gives 1.
		for (int[] size : sizes) {
			byte[] plain = new byte[size[0]];
			// The seed is the size, so the data is the same on every run.
			new Random(size[0]).nextBytes(plain);
			byte[] sealed = RSACipher.encrypt(plain, pub, length);
			assertEquals(size[1] * 256, sealed.length);
			assertArrayEquals(plain, RSACipher.decrypt(sealed, priv, null));
			assertArrayEquals(plain, RSACipher.decrypt(RSACipher.encrypt(plain, pub, null), priv, 256));
		}
	}

	@Test
	public void keystoreUnknownAliasAndPemGiveTheSameCertificate() throws Exception {
		KeyStore ks = KeyStore.getInstance(type);
		// The store is read from the class path under the configured name.
		ks.load(CryptoTest.class.getClassLoader().getResourceAsStream(path), pass.toCharArray());
		X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
		String serial = cert.getSerialNumber().toString();
		// an alias missing from the store falls back to its first entry
		for (String a : new String[] { alias, "nope" }) {
			assertEquals(serial, CertUtils.getSerialNumber(type, path, pass, a));
			assertEquals(cert.getPublicKey(), CertUtils.getPublicKey(type, path, pass, a));
			// The expected private key is always the configured alias's, even when asking for
			// "nope".
			assertEquals(ks.getKey(alias, pass.toCharArray()), CertUtils.getPrivateKey(type, path, pass, a, pass));
		}
		// type "PEM" reads one certificate from the class path: the store's, written by the test
		File pem = new File(new File(CryptoTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				"crypto-test.pem");
		// The file is written to the root of the test classes, so the PEM lookup by file name
		// finds it on the class path. The MIME encoder splits lines at 76 characters.
		Files.write(pem.toPath(), ("-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(cert.getEncoded())
				+ "\n-----END CERTIFICATE-----\n").getBytes("US-ASCII"));
		// PEM needs no password or alias.
		assertEquals(serial, CertUtils.getSerialNumber("PEM", pem.getName(), null, null));
		assertEquals(cert.getPublicKey(), CertUtils.getPublicKey("PEM", pem.getName(), null, null));
	}
}
