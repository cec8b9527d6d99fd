/*
 * Writes crash text and stack traces as records in a log file under a fixed directory on external
 * storage, and uploads every file found in that directory to a fixed URL. Writing goes through a
 * LogFileManager created on the first dump. Uploading and deleting go through a LogFilesManager
 * that initFilesManager must set up first. The last upload time is kept in default shared
 * preferences under SEND_TIME, in seconds.
 */
package com.net.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class ErrorLogUtil {
	
	private final String tag = "errorLogUtil";
	
	/**
	 * The single log file and the upload scan both use this directory, so every entry in it is
	 * treated as a log to upload.
	 */
	public static final String logDir = Environment.getExternalStorageDirectory().toString() + "/CrashCatcher/";
	public static String logFileName = "ErrorLog";
	/**
	 * Static and read only when a LogFileManager is first created, so a new name set by
	 * ReportThread applies only to instances created afterwards.
	 */
	public static String currentLogFileName = logFileName;
	private LogFileManager fileManager = null;
	
	private HashMap<String, String> extraParams = null;
	
	private LogFilesManager filesManager = null;
	
	Context context = null;
	
	private String uploadUrl = "";
	
	public ErrorLogUtil(Context context) {
		this.context = context;
		this.uploadUrl = "http://beta.payment.example/upload/do";
	}
	
	private void setParams(HashMap<String, String> params) {
		extraParams = params;
	}


	/**
	 * Created once per instance, so later dumps on the same instance keep appending to the same
	 * file even if currentLogFileName changes.
	 */
	private void initFileManager() {
		if (fileManager == null) {
			fileManager = new LogFileManager(this, logDir, currentLogFileName);
		}
		
	}
	
	public void initFilesManager() {
		if (filesManager == null) {
			filesManager = new LogFilesManager(this, logDir);
		}
	}

	/**
	 * Returns true only when a non-null string was appended; the params are also kept for a later
	 * upload.
	 */
	public boolean dumpLog(String ex, HashMap<String, String> params) {
		boolean ret = false;
		if (ex != null) {
			initFileManager();
			setParams(params);
			boolean result = fileManager.appendLog(ex, params);
			if (result == false) {
				AppLog.warn(tag, "dumpLog, dumpSingleLine failed!");
			} else {
				ret = true;
			}
		} else {
			AppLog.warn(tag, "dumpLog, ex is null!");
		}
		
		return ret;
	}

	public boolean dumpException(Throwable exception, HashMap<String, String> params) {
		boolean ret = false;
		if (exception != null) {
			initFileManager();
			setParams(params);
			StringBuffer sb = new StringBuffer();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			// The full trace goes first, then each cause in the chain is printed in turn into the
			// same writer, and the joined text becomes one record.
			exception.printStackTrace(pw);
			
			Throwable cause = exception.getCause();
			while(cause != null) {
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}
			
			pw.close();
			String result = sw.toString();
			sb.append(result);
			boolean results = fileManager.appendLog(sb.toString(), params);
			if (results == false) {
				AppLog.warn(tag, "dumpLog, dumpSingleLine failed!");
			} else {
				ret = true;
			}
		} else {
			AppLog.warn(tag, "dumpLog, ex is null!");
		}
		
		return ret;
	}
	
	/**
	 * Requires initFilesManager first; otherwise the exception thrown while reading the files is
	 * caught and the method returns false.
	 */
	public boolean sendFiles(HashMap<String, String> params) {
		boolean result = false;
		setParams(params);		
		
		try {
			updateFilesInfo();
			
			HttpRequest request = new HttpRequest();
			int files_num = 0;
			
			// Entries nulled by updateFilesInfo are not counted, so the array is sized to the
			// files that still exist.
			for(int temp = 0; temp < filesManager.getFiles().length; temp++) {
				if (filesManager.getFiles()[temp] != null) {
					files_num++;
				}
			}
			
			AppLog.warn(tag, "sendFiles, files num are : " + files_num);
				
			FormFile[] files = new FormFile[files_num];
			long dateTaken = 0;
			
			// file_num walks the snapshot and skips null entries while temp fills the compact
			// array; a snapshot [A, null, B] gives [A, B].
			for(int temp = 0, file_num = 0; temp < files.length; temp++, file_num++) {
				dateTaken = System.currentTimeMillis();
				AppLog.warn(tag, "sendFiles, dateTaken is : " + dateTaken);
				while(filesManager.getFiles()[file_num] == null) {//跳过空
					file_num++;
				}
				
				AppLog.warn(tag, "sendFiles, file_num is : " + file_num);
				
				// The sent name is the file name followed by the current millis and the slot
				// index, so name ErrorLog with millis 123 and slot 2 gives ErrorLog1232.
				files[temp] = new FormFile(this.filesManager.getFileNames()[file_num] + dateTaken + temp, this.filesManager.getFiles()[file_num], null, null);
			}
			
			if (request.isAvailable(context)) {
				boolean netret = request.upload(uploadUrl, this.extraParams, files);
				
				if (netret != false) {
					result = true;
				} else {
					result = false;
				}
					
			} else {
				result = false;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		
		if (result) {
			AppLog.warn(tag, "sendFiles success.");
		} else {
			AppLog.warn(tag, "sendFiles failed.");
		}
		
		return result;
	}
	
	public void updateFilesInfo() {
		if (filesManager != null) {
			filesManager.updateFilesInfo();
		}
	}
	
	/**
	 * With no stored time, it saves the current seconds and returns 0. Otherwise it returns the
	 * current seconds minus the stored value, so stored 1000 at 1400 gives 400.
	 */
	public int getElapsedSeconds() {
		int ret = 0;
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
		String lastUploadSeconds = spf.getString("SEND_TIME", "0");
		if (lastUploadSeconds.equals("0")) {
			long nowSeconds = System.currentTimeMillis() / 1000;
			SharedPreferences.Editor edit = spf.edit();
			edit.putString("SEND_TIME", Long.toString(nowSeconds));
			edit.commit();
		} else {
			ret = (int) (System.currentTimeMillis() / 1000 - Long.parseLong(lastUploadSeconds));
		}
		
		return ret;
	}
	
	/**
	 * Returns false when initFilesManager was never called.
	 */
	public boolean deleteFiles() {
		boolean ret = false;
		if (filesManager != null) {
			if (filesManager.deleteFiles() != false) {
				ret = true;
			} else {
				ret = false;
			}
		} else {
			AppLog.warn(tag, "deleteFile, mFileManager == null, failed.");
		}
		
		return ret;
	}
	
}
