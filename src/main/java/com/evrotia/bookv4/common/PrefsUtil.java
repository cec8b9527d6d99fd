/*
 * Thin helpers over private SharedPreferences files, where each call names the file and, for most
 * calls, the key. Most methods turn a null context or file name into false for a write and into a
 * default for a read. Writes use commit, so they reach storage before returning and report whether
 * they succeeded.
 */
package com.evrotia.bookv4.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

	public static String getStringByName(Context context,String fileName){
		if (context == null || fileName == null)
			return null;
		// The file name doubles as the key, so this reads what putStringByName stored.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(fileName, null);
	}
	

	/**
	 * 生成保存数据
	 * 
	 * @param value
	 * @param name
	 *            数据所在表名称
	 */
	public static boolean putStringByName(Context context,String name, String value) {
		// Uses name as both the file and the key, pairing with getStringByName.
		return putString2(context,name,name, value);
	}
	
	/**
	 * 生成保存数据
	 * 
	 * @param key
	 * @param value
	 * @param name
	 *            数据所在表名称
	 */
	public static boolean putInt(Context context,String name,String key, int value) {
		if (name == null || context == null)
			return false;
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return preferences.edit().putInt(key, value).commit();
	}

	/**
	 * 生成保存数据
	 * 
	 * @param key
	 * @param value
	 * @param name
	 *            数据所在表名称
	 */
	public static boolean putString2(Context context,String name,String key, String value) {
		// A null value is rejected rather than stored, so a key cannot be cleared through this
		// method.
		if (value == null || name == null || context == null)
			return false;
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return preferences.edit().putString(key, value).commit();
	}

	/**
	 * 生成保存数据
	 * 
	 * @param key
	 * @param value
	 * @param name
	 *            数据所在表名称
	 */
	public static boolean saveString(Context context, String name, String key, String value) { return putString2(context, name, key, value); }

	public static boolean putBoolean(Context context, String name, String key, boolean value) { return putBoolean2(context, name, key, value); }

	public static boolean putBoolean2(Context context,String name, String key, boolean value) {
		// Unlike the other writers, this checks only the context before opening the file.
		if (context == null){
			return false;
		}
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return preferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * 获取SharedPreferences里的key，值int
	 * 
	 * @param key
	 * @param xml
	 *            数据所在表名称
	 * @return int
	 */
	@SuppressWarnings("static-access")
	public static int getInt(Context context,String xml, String key, int def) {
		if (context == null || xml == null)
			return 0;
		SharedPreferences preferences = context.getSharedPreferences(xml, context.MODE_PRIVATE);
		return preferences.getInt(key, def);
	}

	/**
	 * 获取SharedPreferences里的String
	 * 
	 * @param name
	 *            数据所在表名称
	 * @return String
	 */
	public static String getStringWithDefault(Context context,String name, String defaultValue,boolean isDomesticVersion) {
		if (context == null || name == null)
			return defaultValue;
		
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// Reads the key equal to the file name, matching putStringByName.
		return preferences.getString(name, defaultValue);
		
	}

	/**
	 * 获取SharedPreferences里的boolean
	 * 
	 * @param key
	 * @param name
	 *            数据所在表名称
	 * @return boolean
	 */
	@SuppressWarnings("static-access")
	public static boolean getBoolean3(Context context,String name, String key) {
		if (context == null || name == null)
			return false;
		SharedPreferences preferences = context.getSharedPreferences(name,  Context.MODE_PRIVATE);
		// A missing key reads as false.
		return preferences.getBoolean(key, false);
	}

	/**
	 * 取得某个key值
	 * 
	 * @param key
	 * @param name
	 *            数据所在表名称
	 * @return String
	 */
	public static String getStringOrNull(Context context, String name, String key) {
		if (context == null || name == null)
			return null;
		SharedPreferences preferences = context.getSharedPreferences(name,  Context.MODE_PRIVATE);
		// A missing key reads as null.
		return preferences.getString(key, null);
	}

}
