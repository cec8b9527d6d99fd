/*
 * Runs on startRefresh's thread, finds the owner's requestedId in history and posts the record,
 * possibly null, as message 6.
 */
package com.evrotia.bookv4.task;

import com.evrotia.bookv4.model.ReadRecord;

class RefreshHistoryRunnable implements Runnable {
	final ReadHistoryTask owner;

	RefreshHistoryRunnable(ReadHistoryTask readHistoryTask) {
		owner = readHistoryTask;
	}

	@Override
	public void run() {
		ReadRecord record;

		record = ReadHistoryTask.findHistoryRecord(owner.requestedId);
		owner.handler.obtainMessage(6, record).sendToTarget();
	}
}
