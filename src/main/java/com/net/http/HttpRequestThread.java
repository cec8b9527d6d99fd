/*
 * Runs one HTTP GET or POST on its own thread and reports the outcome to a Handler as a Message
 * whose Bundle holds an int "state" and a String "json". run picks doGet or doPost by method. Each
 * of these builds a client through HttpClientFactory, adds a carrier proxy when configureProxy
 * finds one, sends the request and reads a 200 body as UTF-8 text. The connection manager is shut
 * down in finally before the result is sent. The cancelled flag is checked between steps and while
 * reading, and if it is set at the end the state becomes -1.
 */
package com.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Http请求线程的包装类，用于取消Http
 */
public class HttpRequestThread extends Thread {
	/**
	 * 日志标签
	 */
	private static String TAG = "HttpLoadThread";
	/**
	 * 超时时间
	 */
	private static int TIMEOUT_MS = 30000;
	/**
	 * 环境变量
	 */
	private Context context;
	/**
	 * 请求地址
	 */
	private String url;
	/**
	 * 请求参数
	 */
	private Map<String, String> params;
	/**
	 * 请求头
	 */
	private Map<String, String> headers;
	/**
	 * 请求方式
	 */
	private HttpMethod method;
	/**
	 * 代理主机
	 */
	private String proxyHost;
	/**
	 * 代理端口
	 */
	private int proxyPort;
	/**
	 * 是否已停止
	 */
	private boolean cancelled;

	/**
	 * Receives every result message and must be non-null, since sendResult uses it without a
	 * check.
	 */
	private Handler handler;

	public HttpRequestThread(Context context, Handler handler, HttpMethod method, String url, Map<String, String> params,
			Map<String, String> headers) {
		this.context = context;
		this.method = method;
		this.url = url;
		this.params = params;
		this.headers = headers;
		// The maps are kept by reference, not copied, so changes the caller makes before run reach
		// the request.
		this.handler = handler;
	}

	/**
	 * 从IO流中读取数据
	 * 
	 * @param is
	 *            IO流
	 * @return 读取结果
	 */
	private String readStream(InputStream is) throws IOException, InterruptedException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// Reads in 1024-byte chunks until end of stream and checks cancelled before keeping each
		// chunk. The whole buffer is decoded at the end, so a UTF-8 character split across two
		// chunks still decodes.
		int len = is.read(buffer);
		while (len != -1) {
			if (cancelled) {
				throw new InterruptedException();
			}
			bo.write(buffer, 0, len);
			len = is.read(buffer);
		}
		// These closes run only on the normal path, and an InterruptedException or read error
		// skips both.
		bo.close();
		is.close();
		return new String(bo.toByteArray(), "UTF-8");
	}

	/**
	 * 对URL进行编码
	 * 
	 * @param url
	 *            URL
	 * @return 编码之后的URL
	 */
	private String encodeUri(String url) throws UnsupportedEncodingException {
		AppLog.debug(TAG, "uriEncode = " + url);
		StringBuffer result;
		// 编码URL中的类似“北京 图标”的地址
		url = url.replaceAll(" ", "%20");
		result = new StringBuffer();
		String temp;
		byte[] tempByte;
		for (int i = 0; i < url.length(); i++) {
			temp = url.substring(i, i + 1);
			// getBytes uses the platform default charset. A character that encodes to one byte is
			// kept as is and any longer one is percent-encoded as UTF-8, so under a UTF-8 default
			// "é" becomes "%C3%A9" while "/", "?" and "&" stay.
			tempByte = temp.getBytes();
			if (tempByte == null || tempByte.length <= 0) {
				throw new UnsupportedEncodingException();
			}
			if (tempByte.length == 1) {
				result.append(temp);
			} else {
				result.append(URLEncoder.encode(new String(tempByte), "UTF-8"));
			}
		}
		return result.toString();
	}

	private void sendResult(int state, String json) {
		// The result travels only in the data Bundle, and json stays null unless a 200 response
		// had a readable body.
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("state", state);
		bundle.putString("json", json);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * 配置网络代理信息
	 * 
	 * @return 如果需要代理，则返回true，否则返回false
	 */
	private boolean configureProxy() {
		// Only checks an available mobile network that has extra info. proxyHost and proxyPort are
		// set only for the listed names, and true is returned only for a name ending in "wap" that
		// has a proxy host set. Any exception counts as no proxy.
		NetworkInfo networkInfo = null;

		try {
			networkInfo = NetworkUtil.getNetworkInfo(context);
			if (networkInfo != null && networkInfo.isAvailable() && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE
					&& networkInfo.getExtraInfo() != null) {
				String type = networkInfo.getExtraInfo().toLowerCase();
				AppLog.debug("type", "ni.getType() =" + type);
				if (type.equals("cmwap") || type.equals("uniwap") || type.equals("3gwap")) {
					proxyHost = "10.0.0.172";
					proxyPort = 80;
				} else if (type.equals("ctwap")) {
					proxyHost = "10.0.0.200";
					proxyPort = 80;
				}
				// proxyHost is a field, so a value set by an earlier call on this instance still
				// counts here.
				return type.endsWith("wap") && proxyHost != null;
			}
		} catch (Exception e) {
			AppLog.logException(TAG, "Exception", e);
		}
		return false;
	}

	/**
	 * 执行GET请求
	 */
	private void doGet() {
		DefaultHttpClient httpclient = null;
		HttpGet httpget = null;
		HttpResponse response;
		String responseText = null;
		int state;
		try {
			// On the first run of an instance proxyHost and proxyPort are still unset here,
			// because configureProxy fills them afterwards; the factory uses them only in a log
			// line.
			httpclient = (DefaultHttpClient) new HttpClientFactory().createClient(TIMEOUT_MS, proxyHost, proxyPort);
			// 若需要代理则设置代理信息
			if (configureProxy()) {
				HttpHost proxy = new HttpHost(proxyHost, proxyPort);
				httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			// 退出请求
			if (cancelled) {
				throw new InterruptedException();
			}
			// 生成请求内容
			StringBuilder parameters = new StringBuilder(url);
			if (params != null && !params.isEmpty()) {
				parameters.append("?");
				Set<Entry<String, String>> paramSet = params.entrySet();
				for (Entry<String, String> paramEntry : paramSet) {
					parameters.append(paramEntry.getKey()).append("=")
							.append(URLEncoder.encode(paramEntry.getValue(), "UTF-8")).append("&");
				}
				parameters.deleteCharAt(parameters.length() - 1);
			}
			// 创建Get请求
			httpget = new HttpGet(encodeUri(parameters.toString()));
			// 设置请求头信息
			httpget.setHeader("Content-Type", "application/x-www-form-urlencoded");
			// Caller headers are set after these two, so a caller's Content-Type or Charset
			// replaces them.
			httpget.setHeader("Charset", "UTF-8");
			if (headers != null) {
				for (Entry<String, String> headerEntry : headers.entrySet()) {
					httpget.setHeader(headerEntry.getKey(), headerEntry.getValue());
				}
			}
			// 发送请求
			response = httpclient.execute(httpget);
			if (response != null) {
				int stateCode = response.getStatusLine().getStatusCode();
				if (cancelled) {
					throw new InterruptedException();
				}
				AppLog.debug(TAG, "httpclient--get--StateCode=" + stateCode);
				// Any other status, or a null response, still ends with state 1 and a null json.
				if (stateCode == 200) {
					InputStream in = response.getEntity().getContent();
					if (in != null) {
						responseText = readStream(in);
						AppLog.debug(TAG, "httpclient--get--response:" + responseText);
					}
				}
			}
			// State codes are 1 for finished or cancelled by exception, 2 for another IOException,
			// 3 for a socket timeout, 4 for a NullPointerException and 5 for an unknown host,
			// socket error or anything else.
			state = 1;
		} catch (InterruptedException e) {
			state = 1;
			AppLog.error(TAG, "取消线程");
		} catch (UnknownHostException e) {
			state = 5;
			AppLog.logException(TAG, "UnknownHostException", e);
		} catch (SocketException e) {
			state = 5;
			AppLog.logException(TAG, "SocketException", e);
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is not a SocketException, so it reaches this branch, and all
			// three IOException subclasses must stay above the plain IOException catch to compile.
			state = 3;
			AppLog.logException(TAG, "SocketTimeoutException", e);
		} catch (IOException e) {
			state = 2;
			AppLog.logException(TAG, "IOException", e);
		} catch (NullPointerException e) {
			state = 4;
			AppLog.logException(TAG, "NullPointerException", e);
		} catch (Exception e) {
			state = 5;
			AppLog.logException(TAG, "Exception", e);
		} finally {
			if (httpclient != null) {
				// Runs on every caught outcome, cancellation included, and releases this
				// per-request client's connections.
				httpclient.getConnectionManager().shutdown();
			}
		}
		if (cancelled) {
			state = -1;
		}
		sendResult(state, responseText);
	}

	/**
	 * 执行POST请求
	 */
	private void doPost() {
		DefaultHttpClient httpclient = null;
		HttpPost httppost = null;
		HttpResponse response;
		String responseText = null;
		int state;
		try {
			httpclient = (DefaultHttpClient) new HttpClientFactory().createClient(TIMEOUT_MS, proxyHost, proxyPort);

			// 若需要代理则设置代理信息
			if (configureProxy()) {
				HttpHost proxy = new HttpHost(proxyHost, proxyPort);
				httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			// 退出请求
			if (cancelled) {
				throw new InterruptedException();
			}
			// 创建Post请求
			httppost = new HttpPost(encodeUri(url));
			// 设置请求头信息
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			httppost.setHeader("Charset", "UTF-8");
			if (headers != null) {
				for (Entry<String, String> headerEntry : headers.entrySet()) {
					httppost.setHeader(headerEntry.getKey(), headerEntry.getValue());
				}
			}
			// 生成请求内容
			if (params != null && !params.isEmpty()) {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				Set<Entry<String, String>> paramSet = params.entrySet();
				for (Entry<String, String> paramEntry : paramSet) {
					nvps.add(new BasicNameValuePair(paramEntry.getKey(), paramEntry.getValue()));
				}
				// The body is key=value pairs joined by "&" and form-encoded in UTF-8, so {a="1",
				// b="x y"} becomes "a=1&b=x+y", in the map's iteration order.
				httppost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
			}
			// 发送请求
			response = httpclient.execute(httppost);
			if (response != null) {
				int stateCode = response.getStatusLine().getStatusCode();
				if (cancelled) {
					throw new InterruptedException();
				}
				AppLog.debug(TAG, "httpclient--post--StateCode=" + stateCode);
				if (stateCode == 200) {
					InputStream in = response.getEntity().getContent();
					if (in != null) {
						responseText = readStream(in);
						AppLog.debug(TAG, "httpclient--post--response:" + responseText);
					}
				}
			}
			state = 1;
		} catch (InterruptedException e) {
			state = 1;
			AppLog.error(TAG, "取消线程");
		} catch (UnknownHostException e) {
			state = 5;
			AppLog.logException(TAG, "UnknownHostException", e);
		} catch (SocketException e) {
			state = 5;
			AppLog.logException(TAG, "SocketException", e);
		} catch (SocketTimeoutException e) {
			state = 3;
			AppLog.logException(TAG, "SocketTimeoutException", e);
		} catch (IOException e) {
			state = 2;
			AppLog.logException(TAG, "IOException", e);
		} catch (NullPointerException e) {
			state = 4;
			AppLog.logException(TAG, "NullPointerException", e);
		} catch (Exception e) {
			state = 5;
			AppLog.logException(TAG, "Exception", e);
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		if (cancelled) {
			state = -1;
		}
		sendResult(state, responseText);
	}

	/**
	 * 复制一份Http请求线程
	 * 
	 * @return Http请求线程
	 */
	public HttpRequestThread copy() {
		// The new thread shares this one's context, handler and maps, while its cancelled flag and
		// proxy fields start unset.
		return new HttpRequestThread(context, handler, method, url, params, headers);
	}

	/**
	 * 复制一份Http请求线程
	 * 
	 * @return Http请求线程对象
	 */
	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public void run() {
		// A null or other method sends no message at all.
		if (method == HttpMethod.GET) {
			doGet();
		} else if (method == HttpMethod.POST) {
			doPost();
		}
	}
}
