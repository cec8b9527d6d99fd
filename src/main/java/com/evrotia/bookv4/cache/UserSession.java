/*
 * Session key-value store over two SharedPreferences files. One file holds the string values and
 * the other holds each key's write time in millis, which the expiry checks compare with the clock.
 * Each write and each remove touches both files so they stay in step. Many of the public methods
 * are aliases that delegate to getString, putString or isExpired.
 */
package com.evrotia.bookv4.cache;

import android.content.SharedPreferences;

import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 用户会话及带时效的缓存：值存于应用的SharedPreferences "user_session"，写入时间存于"user_session_time"。
 * 读取不存在的key返回""。
 */
public class UserSession {
	private static UserSession instance;

	/**
	 * The instance holds no fields; every call looks up the preferences through ReaderApplication,
	 * so the application must already exist.
	 */
	public static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
		}
		return instance;
	}

	private SharedPreferences values() {
		return ReaderApplication.getInstance().getSharedPreferences("user_session", 0);
	}

	private SharedPreferences times() {
		return ReaderApplication.getInstance().getSharedPreferences("user_session_time", 0);
	}

	public String getString(String key) {
		return values().getString(key, "");
	}

	public String get(String key) {
		return getString(key);
	}

	public String getValue(String key) {
		return getString(key);
	}

	public String read(String key) {
		return getString(key);
	}

	public String getCachedContent(String key) {
		return getString(key);
	}

	/**
	 * 保存值及写入时间
	 */
	public void putString(String key, String value) {
		// commit writes synchronously. The value is saved before its time, and a value with no
		// stored time reads as time 0, so it counts as expired.
		values().edit().putString(key, value).commit();
		times().edit().putLong(key, System.currentTimeMillis()).commit();
	}

	public void put(String key, String value) throws IOException {
		putString(key, value);
	}

	public void save(String key, String value) throws IOException {
		putString(key, value);
	}

	public void saveString(String key, String value) throws IOException {
		putString(key, value);
	}

	public void putValue(String key, String value) throws IOException {
		putString(key, value);
	}

	public boolean hasKey(String key) {
		return values().contains(key);
	}

	/**
	 * 删除key及其写入时间，key存在时为true
	 */
	public boolean remove(String key) {
		boolean had = hasKey(key);
		values().edit().remove(key).commit();
		times().edit().remove(key).commit();
		return had;
	}

	/**
	 * key不存在或写入已超过minutes分钟时为true
	 */
	public boolean isExpired(String key, int minutes) {
		// Example: written at 10:00, checked at 10:31 with minutes = 30 gives 31 > 30, so the key
		// is expired.
		long time = times().getLong(key, 0);
		return !hasKey(key) || System.currentTimeMillis() - time > minutes * 60 * 1000L;
	}

	public boolean needsRefresh(String key, int minutes) {
		return isExpired(key, minutes);
	}

	public boolean shouldRefresh(String key, int minutes) {
		return isExpired(key, minutes);
	}

	/**
	 * 文件不存在或修改时间已超过minutes分钟时为true
	 */
	public boolean isFileExpired(String path, int minutes) {
		File file = new File(path);
		// The same test as isExpired, but against the file's modification time instead of a stored
		// write time.
		return !file.exists() || System.currentTimeMillis() - file.lastModified() > minutes * 60 * 1000L;
	}

	public static void saveInt(String key, int value) {
		// Stores the int as a decimal string; StringUtils.toInt reads it back and gives 0 for a
		// missing key.
		getInstance().putString(key, String.valueOf(value));
	}

	/**
	 * 统计事件：记录发生次数
	 */
	public static void recordEvent(String event) {
		// Reads the stored count, adds one and writes it back. A missing or non-numeric value
		// counts as 0, so the first event stores "1".
		getInstance().putString("event_" + event, String.valueOf(StringUtils.toInt(getInstance().getString("event_" + event)) + 1));
	}
}
