/*
 * Owns one log file in which each record is a single text line. A header line is written when the
 * file is first created, and appendLog adds a line with a timestamp, the params and the message.
 * Each field on a line ends with a separator marker, and newlines inside the message are replaced,
 * so one line holds one record.
 */
package com.net.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

class LogFileManager {
	
	final ErrorLogUtil errorLogUtil;
	
	/**
	 * Ends every field on a line.
	 */
	private final String separator = "*^*";
	/**
	 * Replaces each newline inside a message so that a record never spans lines.
	 */
	private final String lineSeparator = "@_@";
	private File logFile = null;
	private final String logTag = "FileManager";
	
	/**
	 * Creates missing parent directories and the file. The header is written only when this call
	 * created the file, so an existing log is left as it is.
	 */
	public LogFileManager(ErrorLogUtil util, String dir, String fileName) {
		this.errorLogUtil = util;
		AppLog.warn(logTag, "FileManager, enter FileManager.");
		AppLog.warn(logTag, "FileManager, path is : " + dir);
		AppLog.warn(logTag, "FileManager, name is : " + fileName);
		File parent = null;
		if (dir != null) {
			parent = new File(dir);
		}
		
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		
		logFile = new File(dir + fileName);
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
				AppLog.warn(logTag, "FileManager, createNewFile success.");
				writeHeader();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens the file without append, so it rewrites the whole file as one line: FILE_CREATE_TIME
	 * plus the formatted local time, then FILE_CREATE_SECONDS plus the current millis, each ended
	 * by the separator.
	 */
	private void writeHeader() {
		if (logFile == null || (logFile.isFile() == false) || (logFile.exists() == false)) {
			AppLog.warn(logTag, "createHeader, mFile is null or can't write!");
		} else {
			StringBuilder strBui = new StringBuilder();
			long createSecondTime = System.currentTimeMillis();
			Date date = new Date(createSecondTime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			String dateString = sdf.format(date);
			if (dateString != null) {
				strBui.append("FILE_CREATE_TIME");
				strBui.append(dateString);
				strBui.append(this.separator);
			}
									
			String createSecondTimeStr = Long.toString(createSecondTime);
			if (createSecondTimeStr != null) {
				strBui.append("FILE_CREATE_SECONDS");
				strBui.append(createSecondTimeStr);
				strBui.append(this.separator);
			}
			
			strBui.append("\n");
						
			FileOutputStream fos = null;
			OutputStreamWriter osw;
			try {
				fos = new FileOutputStream(logFile);
				osw = new OutputStreamWriter(fos, "UTF-8");
				osw.write(strBui.toString());				
				osw.close();
				
				AppLog.warn(logTag, "createHeader success.");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Returns true only when the line was written; a null message, or a file that is missing or
	 * not a regular file, writes nothing and returns false.
	 */
	public boolean appendLog(String log, HashMap<String, String> params) {
		
		boolean ret = false;

		if (log == null || logFile == null || !logFile.isFile() || !logFile.exists()) {
			AppLog.warn(logTag, "dumpSingleLine, mFile is null or can't write!");
		} else {
			StringBuilder strBui = new StringBuilder();
						
			long lineCreateSecondTime = System.currentTimeMillis();
			Date date = new Date(lineCreateSecondTime);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			String dateString = sdf.format(date);
			if (dateString != null) {
				strBui.append("LOG_CREATE_TIME");
				strBui.append(dateString);
				strBui.append(this.separator);
			}
									
			String createSecondTimeStr = Long.toString(lineCreateSecondTime);
			if (createSecondTimeStr != null) {
				strBui.append("LOG_CREATE_SECONDS");
				strBui.append(createSecondTimeStr);
				strBui.append(this.separator);
			}
			
			if (params != null) {
				// Each param becomes its key and value joined with nothing between them, followed
				// by the separator, so key uid= with value 7 gives uid=7*^*; HashMap order is not
				// fixed.
				for(String key : params.keySet()) {
					// An entry whose key equals seckey= is left out of the record.
					if (!key.toString().equals("seckey=")) {
						strBui.append(key);
						strBui.append(params.get(key));
						strBui.append(this.separator);
					}
				}
			}
			
			// A message a\nb is written as a@_@b, followed by the separator and the line break.
			String tempLog = log.replace("\n", this.lineSeparator);
			strBui.append(tempLog).append(this.separator);
			
			strBui.append("\n");
			
			FileOutputStream fos = null;
			OutputStreamWriter osw;
			try {
				fos = new FileOutputStream(logFile, true);
				osw = new OutputStreamWriter(fos, "UTF-8");
				osw.write(strBui.toString());
				osw.close();
				
				AppLog.warn(logTag, "dumpSingleLine success.");
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return ret;
	}
	
}
