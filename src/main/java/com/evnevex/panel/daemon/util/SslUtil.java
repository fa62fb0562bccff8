package com.evnevex.panel.daemon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Builds the daemon's SSLContext from a PEM certificate (chain) and an unencrypted PEM PKCS#8
 * private key, as "openssl req -x509 -newkey rsa:2048 -nodes" writes them.
 */
public class SslUtil {
	private static final String ALIAS = "daemon";
	/** The in-memory key entry's own protection; the key itself comes unencrypted. */
	private static final char[] KEY_ENTRY_PASSWORD = new char[0];

	public static KeyStore buildKeyStore(File cert, File key, String password) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException {
		Collection<? extends Certificate> chain;
		try (InputStream in = new FileInputStream(cert)) {
			chain = CertificateFactory.getInstance("X.509").generateCertificates(in);
		}

		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		keyStore.load(null, password == null ? null : password.toCharArray());
		keyStore.setKeyEntry(ALIAS, readPrivateKey(key, chain.iterator().next()), KEY_ENTRY_PASSWORD, chain.toArray(new Certificate[0]));
		return keyStore;
	}

	public static SSLContext buildSSLContext(KeyStore keyStore) throws NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException, KeyManagementException {
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keyStore, KEY_ENTRY_PASSWORD);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keyManagerFactory.getKeyManagers(), null, null);
		return sslContext;
	}

	/**
	 * The key's algorithm is the one of the certificate's public key.
	 */
	private static PrivateKey readPrivateKey(File key, Certificate cert) throws IOException, NoSuchAlgorithmException, KeyStoreException {
		String pem = new String(Files.readAllBytes(key.toPath()), StandardCharsets.US_ASCII);
		if (!pem.contains("-----BEGIN PRIVATE KEY-----")) {
			throw new KeyStoreException("No unencrypted PKCS#8 private key in " + key);
		}
		String body = pem.substring(pem.indexOf("-----BEGIN PRIVATE KEY-----") + 27, pem.indexOf("-----END PRIVATE KEY-----"));
		try {
			return KeyFactory.getInstance(cert.getPublicKey().getAlgorithm())
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(body)));
		} catch (InvalidKeySpecException | IllegalArgumentException e) {
			throw new KeyStoreException("Invalid private key in " + key, e);
		}
	}
}
