/*
 * Stands in for the app's API server (the host behind ApiConstants.apkInfoBaseUrl, apkDomainListUrl
 * and alipayReqUrl), which can't be had here. Plain JDK HTTP server on a free loopback port: it
 * answers the API paths through ApiRoutes and serves the files the app downloads (covers and other
 * images as generated PNGs, chapter text, small apks). Payment never succeeds here; only a test's
 * own credit() call gives a user money.
 */
package apistub;

import com.evrotia.bookv4.api.ApiConstants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ApiServer implements HttpHandler {

	private final HttpServer http;
	private final String base;
	private final ApiRoutes routes;

	private ApiServer(JsonObject data) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		routes = new ApiRoutes(data, base);
		http.createContext("/", this);
		http.start();
	}

	/** Starts on a free loopback port with the state of data.json beside this class. */
	public static ApiServer start() throws IOException {
		InputStream in = ApiServer.class.getResourceAsStream("data.json");
		if (in == null) {
			in = new java.io.FileInputStream("stubs/server/apistub/data.json");
		}
		try {
			return new ApiServer(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
		} finally {
			in.close();
		}
	}

	/** e.g. http://127.0.0.1:40123/ */
	public String baseUrl() {
		return base;
	}

	/** Points the app's base URLs at this server; call before the app starts. */
	public void pointApp() {
		ApiConstants.apkInfoBaseUrl = base + "apkinfo/";
		ApiConstants.apkDomainListUrl = base + "xuan/index.php?m=ApkDomain&a=getList";
		ApiConstants.alipayReqUrl = base + "apkinfo/PayNew/alipayReq?";
		com.evrotia.bookv4.ui.QifuWebActivity.createOrderUrl = base + "securePay/createOrder";
	}

	public void stop() {
		http.stop(0);
	}

	/** A test's own top-up of a user's balance: the only way money gets in. */
	public void credit(String ggid, int amount) {
		synchronized (routes) {
			routes.credit(ggid, amount);
		}
	}

	public int balance(String ggid) {
		synchronized (routes) {
			return routes.balance(ggid);
		}
	}

	/** The code the last SMS to this mobile carried (what the user would read on the phone). */
	public String smsCode(String mobile) {
		synchronized (routes) {
			return routes.smsCodes.get(mobile);
		}
	}

	/** A new book with one chapter, as an author's upload would add it. */
	public void addBook(int bookId, String name, String author, String ftypeId, String ftypeName, int sex) {
		synchronized (routes) {
			routes.addBook(bookId, name, author, ftypeId, ftypeName, sex);
		}
	}

	/** A new chapter for a book, as an author's update would add it. */
	public void addChapter(int bookId, String name, String text, boolean vip) {
		synchronized (routes) {
			routes.addChapter(bookId, name, text, vip);
		}
	}

	/** A newer version of the app, as a release would publish it. */
	public void release(int versionCode, String versionName, String updateLog) {
		synchronized (routes) {
			routes.release(versionCode, versionName, updateLog);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = parse(ex.getRequestURI().getRawQuery(), new HashMap<String, String>());
			byte[] file = null;
			if ("POST".equals(ex.getRequestMethod())) {
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				byte[] body = ex.getRequestBody().readAllBytes();
				if (type != null && type.contains("boundary=")) {
					file = multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), q);
				} else {
					parse(new String(body, StandardCharsets.UTF_8), q);
				}
			}
			if (path.startsWith("/files/")) {
				byte[] bytes;
				synchronized (routes) {
					bytes = routes.file(path.substring(7), q);
				}
				send(ex, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes, type(path));
				return;
			}
			String[] parts = path.split("/");
			String key = parts.length > 1 ? parts[parts.length - 2] + "/" + parts[parts.length - 1] : path;
			if (path.endsWith("index.php")) {
				key = q.get("m") + "/" + q.get("a");
			}
			String[] reply;
			synchronized (routes) {
				reply = routes.answer(key, q, file);
			}
			if (reply == null) {
				send(ex, 404, json(false, "no_path", key), "application/json; charset=utf-8");
			} else if (reply.length == 1) {
				send(ex, 200, reply[0].getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
			} else {
				send(ex, 200, json("1".equals(reply[0]), reply[1], reply[2]), "application/json; charset=utf-8");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, new byte[0], "text/plain");
		}
	}

	private static byte[] json(boolean ok, String err, String content) {
		JsonObject r = new JsonObject();
		r.addProperty("Success", ok);
		r.addProperty("ErrorMsg", err == null ? "" : err);
		r.addProperty("Content", content == null ? "" : content);
		return r.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String type(String path) {
		return path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/vnd.android.package-archive"
				: "text/plain; charset=utf-8";
	}

	/** Query or form text into q; values the app left unencoded are kept as they came. */
	static Map<String, String> parse(String raw, Map<String, String> q) {
		if (raw == null) {
			return q;
		}
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				String v = kv.substring(i + 1);
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (Exception e) {
					// not encoded: keep it raw
				}
				q.put(kv.substring(0, i), v);
			}
		}
		return q;
	}

	/** Text parts of a multipart body go into q; the bytes of the (last) file part are returned. */
	private static byte[] multipart(byte[] body, String boundary, Map<String, String> q) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		byte[] file = null;
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int n = part.indexOf("name=\"");
			if (head < 0 || n < 0 || n > head) {
				continue;
			}
			String name = part.substring(n + 6, part.indexOf('"', n + 6));
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			if (part.substring(0, head).contains("filename=")) {
				file = value.getBytes(StandardCharsets.ISO_8859_1);
				q.put(name, "file");
			} else {
				q.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	/** The app's chapter cipher (common.CryptoUtils.decrypt): AES/ECB/PKCS5, key = MD5 of the key text, Base64 text. */
	static String encrypt(String text, String key) {
		try {
			byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small solid PNG with a darker band, its colour taken from the name. */
	static byte[] png(String name, int w, int h) {
		int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < h; y++) {
				z.write(0);
				int c = y > h * 2 / 3 ? (rgb >> 1) & 0x7f7f7f : rgb;
				for (int x = 0; x < w; x++) {
					z.write(c >> 16);
					z.write(c >> 8);
					z.write(c);
				}
			}
			z.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream i = new DataOutputStream(ihdr);
			i.writeInt(w);
			i.writeInt(h);
			i.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(d, "IHDR", ihdr.toByteArray());
			chunk(d, "IDAT", raw.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** A silent 8 kHz, 8-bit mono WAV of the given length. */
	static byte[] wav(int seconds) {
		int n = 8000 * seconds;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
		b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
		while (b.hasRemaining()) {
			b.put((byte) 0x80);
		}
		return b.array();
	}

	/** A tiny zip standing for the apk of an update, plugin or app. */
	static byte[] apk(String name) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("assets/name.txt"));
			zip.write(name.getBytes(StandardCharsets.UTF_8));
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
