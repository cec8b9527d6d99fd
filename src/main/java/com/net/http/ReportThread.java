/*
 * Runs one crash report on its own thread. Under the process lock it writes the message and
 * throwable to the log and decides whether to upload. Under the send lock it uploads every log
 * file, records the send time and deletes the files on success. An upload happens only when the
 * log directory has entries and either Wi-Fi is connected or more than timeoutSeconds have passed
 * since the last recorded send.
 */
package com.net.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;

public class ReportThread extends Thread {
	final CrashReporter reporter;
	Context context;
	
	ErrorLogUtil elog = null;
	public final String dirtyFlag = "DIRTY_FLAG";
	public final String threadName = "handleThread";
	/**
	 * Seconds since the last send after which an upload is made without Wi-Fi.
	 */
	public final int timeoutSeconds = 300;

	String errorMessage = null;
	Throwable exception = null;

	private boolean saveMessage = true;
	private boolean checkSend = true;
	private boolean sendEnabled = true;
	private boolean deleteAfterSend = true;
	
	/**
	 * Number of upload attempts; at 1, a failed upload is not retried.
	 */
	private int retryCount = 1;
	
	public ReportThread(CrashReporter reporter, Context context, Throwable e) {
		this.reporter = reporter;
		this.context = context;
		this.exception = e;
		
		elog = new ErrorLogUtil(this.context);
	}

	private void process() {
		boolean sendFile = false;
		synchronized (CrashReporter.processLock) {
			if (elog != null) {
				if (errorMessage != null && errorMessage != "" && saveMessage) {
					elog.dumpLog(errorMessage, this.reporter.params);
				}

				if (exception != null && saveMessage) {

					elog.dumpException(exception, this.reporter.params);
				}

				if (checkSend) {
					sendFile = needSendFile();
				}

				// The snapshot of files to send is taken before the static file name changes, so
				// records from later reports go to a new file named ErrorLog plus millis rather
				// than into a file being uploaded.
				if (sendFile) {
					elog.initFilesManager();
					long nowSeconds = System.currentTimeMillis();
					ErrorLogUtil.currentLogFileName = ErrorLogUtil.logFileName + nowSeconds;
				}
			} else {
				AppLog.warn(threadName, "process, elog == null");
				return;
			}
			
		}
		
		synchronized (CrashReporter.sendLock) {
			boolean sendRet = false;

			if (sendFile && sendEnabled) {
				
				while(retryCount > 0) {
					sendRet = elog.sendFiles(this.reporter.params);
					if (sendRet) break;
					retryCount--;
				}
				
				// The send time is saved after any attempt, successful or not, which restarts the
				// timeout.
				SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor edit = spf.edit();
				long nowSeconds = System.currentTimeMillis() / 1000;
				edit.putString("SEND_TIME", Long.toString(nowSeconds));
				edit.commit();

				// Files are deleted only after a successful upload, and only those in the
				// snapshot.
				if (sendRet && deleteAfterSend) {
					boolean delRet;
					delRet = elog.deleteFiles();
					if (delRet) {

					}
				} else {
					AppLog.warn(threadName, "process, can not delete.");
				}
			} else {
				AppLog.warn(threadName, "process, not needSend.");				
			}

		}
	}
	
	private boolean isWifiConnected(Context context) {
		boolean ret = false;
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (state == NetworkInfo.State.CONNECTED) {
			ret = true;
		}
		
		return ret;
	}

	private boolean hasFiles(String path) {
		boolean ret = false;
		
		AppLog.warn(threadName, "checkHasFiles, path is : " + path);
		
		File fp = new File(path);
		if (fp.exists() != true) {
			AppLog.warn(threadName, "checkHasFiles, dir not exist.");
		} else {
			File[] files = fp.listFiles();
			if(files == null){
				AppLog.warn(threadName, "checkHasFiles, path is not dir.");
			} else if (files.length == 0) {
				AppLog.warn(threadName, "checkHasFiles, dir has not file.");
			} else {
				for(int temp = 0; temp < files.length; temp++) {
					AppLog.warn(threadName, "checkHasFiles, file" + temp + " ' name is : " + files[temp].getName());
				}
				AppLog.warn(threadName, "checkHasFiles, dir has files.");
				ret = true;
			}
		}
		
		return ret;
	}

	/**
	 * Wi-Fi is checked first, so the timeout check, which also stores the first send time, runs
	 * only without Wi-Fi.
	 */
	private boolean needSendFile() {
		boolean sendFile = false;

		if (hasFiles(ErrorLogUtil.logDir)) {
			if (isWifiConnected(context)) {
				AppLog.warn(threadName, "needSendFile, wifi need.");
				sendFile = true;
			} else if (isTimeout()) {
				sendFile = true;
				AppLog.warn(threadName, "needSendFile, timeout need.");
			}
		}
		
		return sendFile;
	}
	
	private boolean isTimeout() {
		int elapsedSeconds = 0;
		if (elog != null) {
			elapsedSeconds = elog.getElapsedSeconds();
			
			if (elapsedSeconds > timeoutSeconds) {
				return true;
			}
		}
		return false;
	}

	/**
	 * process runs with a Looper prepared on this thread; quitting before loop makes loop return
	 * at once, so the thread ends.
	 */
	@Override
	public void run() {
		Looper.prepare();
		process();
		Looper.myLooper().quit();
		Looper.loop();
	
	}
	
}
