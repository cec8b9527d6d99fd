/*
 * Apache SSLSocketFactory subclass whose sockets come from its own TLS SSLContext backed by
 * SystemTrustManager, not from the key store given to the superclass. Plain sockets are created
 * unconnected. Layered sockets wrap an existing connection and must pass the hostname verifier
 * before they are returned.
 */
package com.net.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * Initialised right after super(truststore) and before the constructor body, so init below
	 * finds the context already created.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	final HttpClientFactory factory;

	public TlsSocketFactory(HttpClientFactory f, KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException,
			UnrecoverableKeyException {
		super(truststore);
		factory = f;
		TrustManager tm = new SystemTrustManager(this, factory);
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		AppLog.debug(HttpClientFactory.TAG, "host = " + host + "port = " + port + "mHost = " + factory.host + "mPort = " + factory.port);
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, 443, autoClose);
		// 分层套接字也需校验主机名
		try {
			// Uses the verifier set on this factory, which HttpClientFactory sets to
			// BROWSER_COMPATIBLE. On a mismatch the socket is closed and the exception propagates
			// to the request.
			getHostnameVerifier().verify(host, sslSocket);
		} catch (IOException e) {
			try {
				sslSocket.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
		return sslSocket;
	}
}
