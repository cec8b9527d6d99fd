/*
 * Builds the DefaultHttpClient used by HttpRequestThread, with one timeout for connecting and
 * reading, HTTP/1.1, UTF-8 content and an https scheme on port 443. Below FROYO that scheme uses
 * TlsSocketFactory, which reads back the host and port stored here for its log line. On other
 * levels the library's default SSL socket factory is used.
 */
package com.net.http;

import android.os.Build;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class HttpClientFactory {
	static String TAG = "MyHttpClient";
	String host;
	int port;

	public HttpClient createClient(int timeoutConnection, String host, int port) {
		HttpClient client = null;
		this.host = host;
		this.port = port;
		try {
			client = new DefaultHttpClient();
			HttpParams httpParameters = client.getParams();
			// 设置连接超时和 Socket 超时
			httpParameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutConnection);
			// The same value, in milliseconds, bounds both the connect and each socket read.
			httpParameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, timeoutConnection);
			// HTTP协议版本号
			HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty store, so trust decisions come from
			// SystemTrustManager inside TlsSocketFactory and not from this store.
			trustStore.load(null, null);

			TlsSocketFactory sf = new TlsSocketFactory(this, trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			SchemeRegistry registry = client.getConnectionManager().getSchemeRegistry();
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				AppLog.debug(TAG, "小于2.2");
				registry.register(new Scheme("https", sf, 443));
			} else {
				registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			}
		} catch (Exception e) {
			AppLog.logException(TAG, "Exception", e);
			// On failure the client created so far is returned with whatever settings were applied
			// before the exception. A fresh default client is made only when construction itself
			// failed.
			if (client == null)
				client = new DefaultHttpClient();
		}
		return client;
	}
}
