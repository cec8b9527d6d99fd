/*
 * Broadcasts CANCEL_MESSAGE to every registered observer; setChanged must come before
 * notifyObservers, or Observable sends nothing. clear and reset do the same cancel.
 */
package com.evrotia.bookv4.common;

import java.util.Observable;
import java.util.Observer;

public class TaskObservable extends Observable {
	public static final Integer CANCEL_MESSAGE = 1;
	public void cancelAllTasks() {
		AppLog.debug("AsyncTaskManager", "All asynctask will Cancell.");
		setChanged();
		notifyObservers(CANCEL_MESSAGE); 
	}
	public void clear() { cancelAllTasks(); }

	public void reset() { cancelAllTasks(); }

	public void addTaskObserver(Observer observer) {
		super.addObserver(observer);
		AppLog.debug("AsyncTaskManager", "asynctask add task.");
	}
}
