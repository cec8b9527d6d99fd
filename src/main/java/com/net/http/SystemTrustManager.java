/*
 * Delegates every certificate check to the platform's default X509 trust manager. That manager is
 * found once at construction from a TrustManagerFactory using the default algorithm and the system
 * key store. TlsSocketFactory installs this class in its SSLContext, so server chains are judged
 * against the system's trusted roots.
 */
package com.net.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 委托系统默认信任库校验证书
 */
class SystemTrustManager implements X509TrustManager {
	final TlsSocketFactory socketFactory;
	final HttpClientFactory factory;
	private final X509TrustManager systemTrustManager;

	SystemTrustManager(TlsSocketFactory s, HttpClientFactory f) throws NoSuchAlgorithmException, KeyStoreException {
		socketFactory = s;
		factory = f;
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Passing a null KeyStore makes the factory use the system default trust store.
		tmf.init((KeyStore) null);
		X509TrustManager found = null;
		// Takes the first X509TrustManager offered. With none, a KeyStoreException propagates
		// through the TlsSocketFactory constructor into HttpClientFactory's catch.
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				found = (X509TrustManager) tm;
				break;
			}
		}
		if (found == null) {
			throw new KeyStoreException("No X509TrustManager");
		}
		systemTrustManager = found;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		systemTrustManager.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		systemTrustManager.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return systemTrustManager.getAcceptedIssuers();
	}
}
