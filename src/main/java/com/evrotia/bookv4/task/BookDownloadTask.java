/*
 * Downloads one book file over HTTP GET into a download folder under the book path, advancing a
 * progress bar as bytes arrive, then reports to the handler. downloadFile sets the failed and
 * fileName fields, and deliverResult reads them afterwards, so the two methods share state through
 * those fields. A bad argument list or an unknown size sends message 22 at once.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;
import android.widget.ProgressBar;

import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BookDownloadTask extends BaseTask {
	private Handler handler;
	private ProgressBar progressBar;
	private int bookId;
	/**
	 * Set by downloadFile on any failure and read later by deliverResult to decide whether to
	 * report success.
	 */
	private boolean failed;
	private String fileName;
	private static final String TAG = BookDownloadTask.class.getSimpleName();

	public BookDownloadTask(Handler handler, int bookId, ProgressBar progressBar) {
		this.handler = handler;
		this.bookId = bookId;
		this.progressBar = progressBar;
		this.failed = false;
	}

	/**
	 * Expects params[0] as the URL, params[1] as the file name and params[2] as a fallback byte
	 * length in decimal. Fewer than three entries, or any empty one, fails at once.
	 */
	protected Void downloadFile(String... params) {
		RandomAccessFile raf = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		if (params == null || params.length <= 2
				|| StringUtils.isEmpty(params[0])
				|| StringUtils.isEmpty(params[1])
				|| StringUtils.isEmpty(params[2])) {
			handler.obtainMessage(22).sendToTarget();
			failed = true;
			return null;
		}
		try {
			fileName = params[1];
			String dir = AppPrefs.sdcardBookPath + "download"
					+ File.separator;
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdirs();
			}
			f = new File(dir + fileName);
			if (!f.exists()) {
				f.createNewFile();
			}

			URL url = new URL(params[0]);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			is = conn.getInputStream();
			// getContentLength gives -1 when the server sends no length, so the caller's length in
			// params[2] is used instead. For example, a missing header with params[2] of "5000"
			// gives a bar maximum of 5000.
			int max = conn.getContentLength();
			if (max == -1) {
				max = Integer.valueOf(params[2]);
			}
			if (max == -1) {
				handler.obtainMessage(22).sendToTarget();
				failed = true;
				return null;
			}
			progressBar.setMax(max);

			byte[] buffer = new byte[1024];
			int offset = 0;
			raf = new RandomAccessFile(f, "rwd");
			// Truncates any earlier copy so that a shorter download leaves no stale bytes at the
			// end.
			raf.setLength(0);
			while ((offset = is.read(buffer, 0, 1024)) != -1) {
				AppLog.debug(TAG, "~~~offset:" + offset);
				raf.write(buffer, 0, offset);
				// Progress is the file length so far in bytes. With a 5000-byte body the bar steps
				// through 1024, 2048, 3072, 4096 and 5000.
				progressBar.setProgress((int) raf.length());
			}

		} catch (MalformedURLException e) {
			// Exceptions only set failed and send no message 22, so deliverResult then sends
			// nothing for this run.
			failed = true;
			e.printStackTrace();
		} catch (IOException e) {
			failed = true;
			e.printStackTrace();
		} finally {
			AppLog.debug(TAG, "~~~finally");
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	protected void deliverResult(Void result) {
		super.onPostExecute(result);
		// Message 24 carries bookId and fileName only when nothing failed.
		if (!failed) {
			Object[] objs = new Object[2];
			objs[0] = bookId;
			objs[1] = fileName;
			handler.obtainMessage(24, objs)
					.sendToTarget();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadFile((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Void) result);
	}
}
