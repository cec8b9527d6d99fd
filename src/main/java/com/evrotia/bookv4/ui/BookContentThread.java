/*
 * Runs a BookMenuTask for the activity's current book inside this worker thread, passing the
 * activity's uiHandler and a false flag.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.task.BookMenuTask;

class BookContentThread extends Thread {
	final BookReadActivity activity;

	BookContentThread(BookReadActivity readActivity) {
		activity = readActivity;
	}

	@Override
	public void run() {
		BookMenuTask menuTask = new BookMenuTask(activity,
				activity.bookInfo.BookId, activity.uiHandler, false);
		menuTask.run();
	}
}
