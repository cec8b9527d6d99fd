/*
 * Clears one bookrack's stored collection file as a background task. It then records in
 * preferences that the rack needs refreshing and lowers the update_books_count counter by one.
 */
package com.evrotia.bookv4.task;

import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.BookDao;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.ReaderApplication;

public class BookrackRefreshTask extends BaseTask {

	private int rackId;

	/**
	 * Static, so it is built once from AppPrefs.sdcardBookPath when the class loads; later changes
	 * to that path are not seen here.
	 */
	private static String userDir = AppPrefs.sdcardBookPath + "/user/";
	private String fileName;

	public BookrackRefreshTask(int rackId) {
		this.rackId = rackId;
	}

	/**
	 * The rack is cleared first, then the refresh flag is set, then the counter is read,
	 * decremented and written back. Nothing clamps the counter, so a stored 0 becomes -1.
	 */
	protected Void clearBookrack(Void... v) {
		// fileName is read from BookrackLoader's static field each time this runs, not taken from
		// the constructor.
		this.fileName = BookrackLoader.collectionFileName;
		BookDao.clearRack(rackId, userDir, fileName);
		PrefsUtil.putBoolean2(ReaderApplication.getInstance(),
				"bookrack", "refresh_bookrack", true);
		int count = PrefsUtil.getInt(ReaderApplication.getInstance(),
				"bookrack", "update_books_count", 0);
		count = count - 1;
		PrefsUtil.putInt(ReaderApplication.getInstance(),
				"bookrack", "update_books_count", count);
		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// params must be a Void[] or null, or the cast throws ClassCastException.
		return clearBookrack((Void[]) params);
	}
}
