/*
 * Runs on a worker thread to fetch the update package and reports to the UI only through
 * UpdateManager's handler. It sends 0 when no storage path is set, 1 for each progress step, 2
 * when a fresh download is complete, and 3 when the package was already on disk. Data goes into a
 * .tmp file first and is renamed to .apk only after the stream ends, so a cancelled or failed
 * download does not leave an .apk to install.
 */
package com.evrotia.bookv4.common;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

class DownloadApkTask implements Runnable {

	final UpdateManager updater;
	
	DownloadApkTask(UpdateManager manager) {
		updater = manager;
	}
	
	public void run() {
		try {
			// Zero means no version has been chosen yet, so the server's versionCode is used.
			if(updater.apkVersion == 0)
				updater.apkVersion = updater.versionInfo.getVersionCode();
				// For example, appId 12 and version 35 give BookAPP_12v35.apk and
				// BookAPP_12v35.tmp.
				String apkShortName = "BookAPP_" + updater.appId + "v" + updater.apkVersion + ".apk";
				String tmpShortName = "BookAPP_" + updater.appId + "v" + updater.apkVersion + ".tmp";
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					updater.updateDir = AppPrefs.sdcardBookPath + "Update/";
					File file = new File(updater.updateDir);
					if (!file.exists())
						file.mkdirs();
					updater.apkPath = updater.updateDir + apkShortName;
					updater.tmpPath = updater.updateDir + tmpShortName;
				}
				
				if (updater.apkPath == null || updater.apkPath == "") {
					updater.handler.sendEmptyMessage(0);
				} else {
					File apkFile = new File(updater.apkPath);
					
					if (!apkFile.exists()) {
						File tmpFile = new File(updater.tmpPath);
						FileOutputStream fos = new FileOutputStream(tmpFile);
						HttpURLConnection conn = null;
						InputStream is = null;
						try {
						URL url = new URL(updater.downloadUrl);
						conn = (HttpURLConnection) url.openConnection();
						conn.connect();
						int length = conn.getContentLength();
						is = conn.getInputStream();
						DecimalFormat df = new DecimalFormat("0.00");
						if (length > 0)
							updater.totalSizeText = df.format((float) length/ 1024 / 1024)
									+ "MB";
						int count = 0;
						byte buf[] = new byte[1024];
						do {
							int numread = is.read(buf);
							count += numread;
							updater.downloadedSizeText = df.format((float) count / 1024 / 1024)
									+ "MB";
							if (length > 0)
								updater.progress = (int) (((float) count / length) * 100);
							// 更新进度
							updater.handler.sendEmptyMessage(1);
							if (numread <= 0) {
								// 下载完成通知安装
								if(tmpFile.renameTo(apkFile)){
									updater.handler.sendEmptyMessage(2);
								}
								break;
							}
							// Cancellation is checked after each 1 KB chunk is written, so the
							// thread stops within one read of the flag being set.
							fos.write(buf, 0, numread);
						} while (!updater.cancelled);// 点击取消就停止下载.
						} finally {
							if (conn != null)
								conn.disconnect();
							try {
								if (is != null)
									is.close();
							} finally {
								fos.close();
							}
						}
					} else {
						updater.handler.sendEmptyMessage(3);
					}
				}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
