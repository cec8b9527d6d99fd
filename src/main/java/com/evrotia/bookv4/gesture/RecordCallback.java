/*
 * Listener told when a recording starts and when it finishes, with path and duration.
 */
package com.evrotia.bookv4.gesture;

public interface RecordCallback {
	void onFinishedRecord(String filePath, int duration);
	void onStartRecord();
}
