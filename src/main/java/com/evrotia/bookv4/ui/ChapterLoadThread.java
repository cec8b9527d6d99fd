/*
 * Performs an optional chapter order on a worker thread and always sends a ResultCode to the
 * activity's messageHandler, under the caller's messageWhat. Without checkOrder nothing is ordered
 * and SUCESS is sent. With checkOrder, dragInProgress is set first and any exception becomes
 * Error.
 */
package com.evrotia.bookv4.ui;

import android.os.Message;

import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.status.ResultCode;
import com.evrotia.bookv4.task.ChapterBuyer;

import java.net.URLEncoder;

class ChapterLoadThread extends Thread {
	final BookReadActivity activity;
	final boolean checkOrder;
	final boolean forceRefresh;
	final int menuId;
	final int messageWhat;

	ChapterLoadThread(BookReadActivity readActivity,
			boolean checkOrder, boolean forceRefresh, int menuId,
			int messageWhat) {
		activity = readActivity;
		this.checkOrder = checkOrder;
		this.forceRefresh = forceRefresh;
		this.menuId = menuId;
		this.messageWhat = messageWhat;
	}

	@Override
	public void run() {
		ResultCode resultCode = ResultCode.SUCESS;
		if (checkOrder) {
			activity.dragInProgress = true;
			try {
				// The session's ggid is URL-encoded as UTF-8 before it goes to orderChapter with
				// the code 1004. A null ggid makes encode throw, and the catch turns that into
				// Error.
				String ggid = URLEncoder.encode(UserSession.getInstance().getString("ggid"), "UTF-8");
				resultCode = new ChapterBuyer(activity).orderChapter(activity,
						activity.bookInfo, forceRefresh, menuId, ggid, 1004);
			} catch (Exception e) {
				resultCode = ResultCode.Error;
				e.printStackTrace();
			}
		}
		Message message = new Message();
		message.what = messageWhat;
		message.obj = resultCode;
		activity.messageHandler.sendMessage(message);
	}
}
