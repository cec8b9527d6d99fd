/*
 * Base for async tasks that can be cancelled together. Each task registers as an observer with the
 * application's helper when constructed, and unregisters when it finishes or is cancelled. The
 * typed execute overloads box their arguments into String[] or Integer[] and pass them to Params[]
 * through an unchecked cast.
 */
package com.evrotia.bookv4.common;

import android.os.AsyncTask;

import java.util.Observable;
import java.util.Observer;

/**
 * 所有异步任务的基类：登记到ReaderApplication.getHelper()，收到TaskObservable.CANCEL_MESSAGE时取消。
 * 定参execute重载把参数装成String[]/Integer[]，原始类型的子类在doInBackground里按此强转；无参execute传null。
 */
@SuppressWarnings("unchecked")
public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements Observer {

	public BaseTask() {
		// ReaderApplication.onCreate在getInstance()可用前就创建了一个任务
		if (ReaderApplication.getInstance() != null) {
			ReaderApplication.getInstance().getHelper().addTaskObserver(this);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any other notification is ignored; cancel(true) also interrupts the background thread if
		// it is running.
		if (TaskObservable.CANCEL_MESSAGE.equals(data)) {
			cancel(true);
		}
	}

	private void unregister() {
		if (ReaderApplication.getInstance() != null) {
			ReaderApplication.getInstance().getHelper().deleteObserver(this);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		// Subclasses that override onPostExecute or onCancelled must call super, or the task stays
		// registered with the helper.
		unregister();
	}

	@Override
	protected void onCancelled() {
		unregister();
	}

	public final AsyncTask<Params, Progress, Result> execute() {
		// Passes a null array, so doInBackground receives null, not an empty array.
		return super.execute((Params[]) null);
	}

	public final AsyncTask<Params, Progress, Result> execute(String a) {
		return super.execute((Params[]) new String[] { a });
	}

	public final AsyncTask<Params, Progress, Result> execute(String a, String b) {
		return super.execute((Params[]) new String[] { a, b });
	}

	public final AsyncTask<Params, Progress, Result> execute(String a, String b, String c) {
		return super.execute((Params[]) new String[] { a, b, c });
	}

	public final AsyncTask<Params, Progress, Result> execute(int a) {
		// The int is autoboxed into Integer[]; a subclass whose Params isn't Integer gets a
		// ClassCastException when it reads them.
		return super.execute((Params[]) new Integer[] { a });
	}

	public final AsyncTask<Params, Progress, Result> execute(int a, int b) {
		return super.execute((Params[]) new Integer[] { a, b });
	}

	public final AsyncTask<Params, Progress, Result> execute(int a, int b, int c, int d) {
		return super.execute((Params[]) new Integer[] { a, b, c, d });
	}
}
