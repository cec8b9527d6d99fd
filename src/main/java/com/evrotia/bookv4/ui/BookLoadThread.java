/*
 * Runs a BookMenuTask for the reader's current book on its own thread, which reports back through
 * the activity's loadHandler.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.task.BookMenuTask;

class BookLoadThread extends Thread{
	final BookReadVerticalActivity activity;
	BookLoadThread(BookReadVerticalActivity readActivity){
		activity = readActivity;
	}
	@Override
	public void run() {
		new BookMenuTask(activity, activity.bookInfo.BookId, activity.loadHandler, false).run();
	}
}
