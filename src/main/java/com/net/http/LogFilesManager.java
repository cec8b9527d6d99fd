/*
 * Takes a snapshot of a directory's entries at construction and keeps the files and their names in
 * two parallel arrays. updateFilesInfo nulls entries that are no longer regular files. The
 * uploader skips those nulls, and deleteFiles counts them as failures.
 */
package com.net.http;

import java.io.File;

class LogFilesManager {
	
	final ErrorLogUtil errorLogUtil;
	
	private File[] files = null;
	private String[] fileNames = null;
	
	public LogFilesManager(ErrorLogUtil util, String dir) {
		this.errorLogUtil = util;
		AppLog.warn("errorLogUtil", "FilesManager, enter FileManager.");
		AppLog.warn("errorLogUtil", "FileManager, path is : " + dir);
		
		File parent = null;
		if (dir != null) {
			parent = new File(dir);
		}
		
		if (parent == null || parent.exists() != true) {
			AppLog.warn("errorLogUtil", "FilesManager, dir not exits.");
		} else {		
			// The snapshot includes subdirectories; names are copied here and not changed when
			// entries are later nulled, so indices stay aligned.
			files = parent.listFiles();
			fileNames = new String[files.length];
			for(int temp = 0; temp < fileNames.length; temp++) {
				fileNames[temp] = new String((files[temp].getName()));
			}
		}
	}
	
	/**
	 * Returns true only if every entry was an existing regular file and was deleted; a nulled
	 * entry or a failed delete makes it false, but the remaining files are still deleted.
	 */
	public boolean deleteFiles() {
		boolean ret = false;
		if (files != null) {
			boolean result = true;
			for(int temp = 0; temp < files.length; temp++) {
				if (files[temp] == null || files[temp].isFile() != true || files[temp].exists() != true) {
					result = false;
				} else {
					AppLog.warn("errorLogUtil", "deleteFiles, file name : " + files[temp].getName());
					if (files[temp].delete() != true) {
						result = false;
					}
				}
			}
			if (result != false) {
				AppLog.warn("errorLogUtil", "deleteFiles, success.");
				ret = true;
			} else {
				AppLog.warn("errorLogUtil", "deleteFiles, failed, not all delete.");
			}
		} else {
			AppLog.warn("errorLogUtil", "deleteFiles, mFiles == null.");
		}
		
		return ret;
	}
	
	/**
	 * Entries stay in place and are set to null, so their indices still match fileNames.
	 */
	public void updateFilesInfo() {
		for(int temp = 0; files != null && temp < files.length; temp++) {
			if (files[temp] == null) {
				AppLog.warn("errorLogUtil", "updateFilesInfo, file: " + temp + " null.");
			} else if (files[temp].isFile() != true) {
				AppLog.warn("errorLogUtil", "updateFilesInfo, file: " + temp + " not file.");
				files[temp] = null;
			} else if (files[temp].exists() != true) {
				AppLog.warn("errorLogUtil", "updateFilesInfo, file: " + temp + " not exits.");
				files[temp] = null;
			}
		}
		
	}
	
	public File[] getFiles() {
		return files;
	}
	
	public String[] getFileNames() {
		return fileNames;
	}
	
}
