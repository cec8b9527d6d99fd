/*
 * Holds the context and shared report parameters and creates a ReportThread for each throwable;
 * the two static locks make those threads take turns writing logs and uploading.
 */
package com.net.http;

import android.content.Context;

import java.util.HashMap;

public class CrashReporter {
	Context context;
	HashMap<String, String> params;
		
	static Object processLock = new Object();
	static Object sendLock = new Object();
	
	public CrashReporter(Context context, HashMap<String, String> params) {
		this.context = context;
		this.params = params;
	}
	

	public ReportThread createReportThread(Throwable exception) {
		return new ReportThread(this, context, exception);
	}
}
