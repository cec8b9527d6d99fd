/*
 * Aliases for the three AsyncTask.Status values, for comparing with a task's getStatus() result.
 */
package com.evrotia.bookv4.common;

import android.os.AsyncTask;

/**
 * BaseTask.getStatus()的取值
 */
public final class TaskStatus {
	public static final AsyncTask.Status PENDING = AsyncTask.Status.PENDING;
	public static final AsyncTask.Status RUNNING = AsyncTask.Status.RUNNING;
	public static final AsyncTask.Status FINISHED = AsyncTask.Status.FINISHED;
}
