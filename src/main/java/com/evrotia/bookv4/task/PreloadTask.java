/*
 * Runs on ChapterBuyer's executor and buys a run of chapters ahead of the reader. The count comes
 * from "USER_CONFIG"/"ADVACNED_READ", defaults to 5, and means nothing is bought when it is zero
 * or less. For each index from startChapter not already in ChapterBuyer.boughtChapters, it calls
 * owner.buyChapter, passing the stored fields through unchanged.
 */
package com.evrotia.bookv4.task;

import android.util.Log;

import com.evrotia.bookv4.common.PrefsUtil;

class PreloadTask implements Runnable {
	final ChapterBuyer owner;
	final int startChapter;
	final int bookId;
	final boolean networkAllowed;
	final int versionCode;
	final String sourceTag;
	final int channel;
	final String userTag;
	final String sessionTag;

	PreloadTask(ChapterBuyer buyer, int firstChapter, int book, int version, boolean online, String source,
			int channelId, String user, String session) {
		owner = buyer;
		startChapter = firstChapter;
		bookId = book;
		versionCode = version;
		networkAllowed = online;
		this.sourceTag = source;
		channel = channelId;
		userTag = user;
		sessionTag = session;
	}

	@Override
	public void run() {
		String pre = PrefsUtil.getStringOrNull(owner.context,
				"USER_CONFIG", "ADVACNED_READ");
		int loadNextMenueCount=5;
		if(pre!=null && !pre.equals("")){
			// A non-numeric preference throws NumberFormatException here, which ends the task
			// without buying anything.
			loadNextMenueCount = Integer.parseInt(pre);
		}
		Log.i("loadNextMenueCount", "chapters:" + loadNextMenueCount);		
		if (loadNextMenueCount <= 0)
			return;

		// With startChapter 10 and the default count of 5, this tries chapters 10 to 14.
		for (int chapterIndex = startChapter; chapterIndex < startChapter
				+ loadNextMenueCount; chapterIndex++) {

			if (!ChapterBuyer.boughtChapters.containsKey(bookId + "_"
					+ chapterIndex)) {
				Log.i("3GBook", bookId + "_" + chapterIndex);
				owner.buyChapter(bookId, chapterIndex, versionCode,
						networkAllowed, sourceTag, channel, userTag, sessionTag);
			}
		}
	}
}
