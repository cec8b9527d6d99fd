/*
 * Has two roles: a checked exception that the http and network factories build around a cause, and
 * the process-wide uncaught-exception handler that getInstance installs. On a crash it appends a
 * header line and the stack trace to the error log, then starts a CacheInitThread that is given
 * the log path. Only the handler instance carries a Context.
 */
package com.evrotia.bookv4.common;

import android.content.Context;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * 接口请求异常（BookRequest抛出），同时是全局未捕获异常处理器：
 * 崩溃时把错误日志追加到logDir + logFileName，再由CacheInitThread弹出错误对话框。
 */
public class ApiException extends Exception implements Thread.UncaughtExceptionHandler {
	private static final long serialVersionUID = 1L;

	/** 错误日志文件 */
	public static String logDir = AppPrefs.sdcardBookPath + "log/";
	public static String logFileName = "error_log.txt";

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private ApiException(String message, Exception cause) {
		super(message, cause);
	}

	private ApiException(Context context) {
		this.context = context;
		// Keeps the previous default handler before getInstance replaces it, so a failure on the
		// dialog thread can be passed back to it.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static ApiException http(Exception e) {
		return new ApiException("http error", e);
	}

	public static ApiException network(Exception e) {
		return new ApiException("network error", e);
	}

	/**
	 * 安装为默认的未捕获异常处理器
	 */
	public static ApiException getInstance(Context context) {
		ApiException handler = new ApiException(context);
		Thread.setDefaultUncaughtExceptionHandler(handler);
		return handler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 对话框线程自身出错时交给系统处理，避免循环
		if (thread instanceof CacheInitThread) {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
			return;
		}
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		// Log entry format: the timestamp, device model, Android release and app version on one
		// line, then the stack trace.
		String log = DateUtils.formatDate(new Date()) + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
				+ " version " + AppEnvironment.getInstance().getPackageInfo2().versionName
				+ "\n" + writer.toString() + "\n";
		AppLog.error("ApiException", "uncaught exception", ex);
		// append is true, so entries from successive crashes build up in one file.
		FileUtils.writeFile(logDir, logFileName, log, true);
		// Crashes on any thread other than a CacheInitThread are not forwarded to defaultHandler.
		new CacheInitThread(this, context, logDir + logFileName).start();
	}
}
