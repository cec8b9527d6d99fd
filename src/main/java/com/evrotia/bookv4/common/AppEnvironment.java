/*
 * Answers device and runtime questions for the rest of the app: network state and type, external
 * storage, device identifiers, model and OS version, and the app's package info and numeric id.
 * Most methods reach system services through the ReaderApplication singleton rather than a passed
 * context. Several return a fallback (false, 0, an empty string or an empty PackageInfo) instead
 * of null.
 */
package com.evrotia.bookv4.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrotia.bookv4.R;

import java.util.Locale;

public class AppEnvironment {
	private static AppEnvironment instance;
	/**
	 * Built once when the class loads, so a later change to AppPrefs.sdcardBookPath does not
	 * change this directory.
	 */
	public static String userDataDir = AppPrefs.sdcardBookPath + "user/";
	public static int dataMode = 1;
	
	//单例模式
	public static AppEnvironment getInstance(){
		if (instance == null) {
			instance = new AppEnvironment();
		}
		
		return instance;
	}
	
	/**
	 * 打开某个网页
	 * 
	 * @param url
	 */
	public static void openUrl(String url) {
		// A failure to start a viewer is printed and swallowed; the new-task flag is needed
		// because the application context, not an activity, starts it.
		try {
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(url));
				ReaderApplication.getInstance().startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	public static boolean isNetworkAvailable( Context context ) {
	    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    // Counts only a fully connected network; a network that is still connecting fails the
	    // CONNECTED check.
	    if( ni != null && ni.isConnectedOrConnecting() && ni.getState() == NetworkInfo.State.CONNECTED ) {
	        return true;
	    }
	    return false;
	}
	
	
	/**
	 * 检查是否有SD卡
	 */
	public static boolean checkExternalStorage(Context context) {
		boolean result = true;
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Toast.makeText(context, R.string.device_no_sdcard, Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}
	
	
	/**
	 * 获取AndroidId
	 */
	public String getAndroidId(int appId) {
		
		String androidId = Settings.Secure.getString(ReaderApplication.getInstance().getContentResolver(),Settings.Secure.ANDROID_ID);
		// Fallback joins OS release, model and appId: for example, release 10, model X1 and appId
		// 7 give 10X17.
		if(androidId == null || "".equals(androidId)){
			androidId =  android.os.Build.VERSION.RELEASE + android.os.Build.MODEL + appId;
		}
		if (StringUtils.isEmpty(androidId)){
			androidId = "";
		}
		return androidId;

	}
	
	/**
	 * 网络是否连接正常
	 */
	public boolean isNetworkConnected() {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) ReaderApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()
				&& netInfo.getState() == NetworkInfo.State.CONNECTED) {
			connected = true;
		}
		return connected;
	}
	
	/**
	 * 得到当前网络类型
	 */
	public int getNetworkType( ){
		// Result codes: 0 for no active network or another type, 1 for Wi-Fi, 2 for mobile with
		// extra info, and 3 when that extra info equals cmnet ignoring case; mobile without extra
		// info stays 0.
		int net = 0;
		ConnectivityManager cm = (ConnectivityManager) ReaderApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if(netInfo != null){
			int type = netInfo.getType();
			if(type == ConnectivityManager.TYPE_MOBILE){
				String netString = netInfo.getExtraInfo();
				if (!StringUtils.isEmpty(netString)) {
					net = 2;
					if (netString.toLowerCase(Locale.getDefault()).equals("cmnet")){
						net = 3;
					}
				}
				
			}else if(type == ConnectivityManager.TYPE_WIFI) {
				net = 1;
			}
		}
		
		return net;
	}
	
	/**
	 * 获取手机的IMEI
	 */
	public String getDeviceId2() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) ReaderApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String device = mTelephonyMgr.getDeviceId();
		if (StringUtils.isEmpty(device)) {
			device = "";
		}
		return device;
	}
	
	/**
	 * 获取设备型号
	 */
	public String getDeviceModel(){
		return android.os.Build.MODEL; 
	}
	
	/**
	 * 获取系统版本
	 */
	public String getSystemVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	
	/**
	 * 获取应用包信息
	 */
	public PackageInfo getPackageInfo2(){
		PackageInfo packageInfo = null;
		try {
			packageInfo = ReaderApplication.getInstance().getPackageManager().getPackageInfo(ReaderApplication.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}	
		// Never returns null; callers get an empty PackageInfo when the package lookup fails.
		if (packageInfo == null)
			packageInfo = new PackageInfo();
		
		return packageInfo;
	}
	
	
	/**
	 * 获得应用id
	 */
	public int getAppId(){
		// Throws NumberFormatException if the AppId string resource is not a plain integer.
		return Integer.parseInt(ReaderApplication.getInstance().getString(R.string.AppId));
	}
}
