/*
 * Applies background results to the offline chapter download screen. Book info triggers the
 * chapter request, and the chapter list enables paying and sets the menu state. Each failure code
 * removes the book from the entry map, deletes its saved progress and re-enables the range radios.
 * Message -1 then closes the screen. Message -2 keeps the screen open and resets the pay button
 * and isDownloading.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;

import java.util.List;

class OfflineDownloadHandler implements Handler.Callback {
	final OfflineDnldChapterActvity activity;

	OfflineDownloadHandler(OfflineDnldChapterActvity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			if (msg.obj != null) {
				activity.bookInfo = (BookInfo) msg.obj;// 书籍信息
				// Chapters are requested only after book info arrives, because the request needs
				// its MaxMenuId.
				activity.getChapters(activity.bookInfo.MaxMenuId);// 章节列表
			}
			break;
		case 1003:// 章节列表返回结果
			if (msg.obj != null) {
				activity.payButton.setEnabled(true);
				activity.chapters = (List) msg.obj;// 获取章节结果
				if (StringUtils.isNotEmpty(activity.savedProgress)) {// 是否有保存的下载进度
					activity.refreshChapterStates();// 刷新章节集合
				}
				activity.showPayState(activity.selectedMenu);// 当前目录选中状态
				// Index 4 is applied after showPayState, so the full range ends up selected.
				activity.selectMenu(4);// 选中所有
			}
			// The loading indicator is hidden even when no chapter list came back.
			activity.loadingProgress.setVisibility(View.GONE);
			break;
		case -1:
			if (msg.obj != null) {
				Toast.makeText(ReaderApplication.getInstance(),
						msg.obj + ReaderApplication.getInstance().getResources().getString(2131362084), Toast.LENGTH_LONG).show();
				// The entry map and the preference key both use BookId, so a later visit to this
				// book finds no saved progress.
				ReaderApplication.getInstance().getEntryMap()
						.remove(Integer.valueOf(activity.bookInfo.BookId));
				AppPrefs _AppPrefs = AppPrefs.getInstance(activity);
				_AppPrefs.removeKey(activity.bookInfo.BookId + "");
				activity.radio100.setEnabled(true);
				activity.radio200.setEnabled(true);
				activity.radio500.setEnabled(true);
				activity.radioAll.setEnabled(true);
				activity.finish();
			}
			break;
		case -2:
			if (msg.obj != null) {
				Toast.makeText(ReaderApplication.getInstance(),  msg.obj + ReaderApplication.getInstance().getResources().getString(2131362085), Toast.LENGTH_LONG).show();
				ReaderApplication.getInstance().getEntryMap()
						.remove(Integer.valueOf(activity.bookInfo.BookId));
				AppPrefs _AppPrefs = AppPrefs.getInstance(activity);
				_AppPrefs.removeKey(activity.bookInfo.BookId + "");
				activity.radio100.setEnabled(true);
				activity.radio200.setEnabled(true);
				activity.radio500.setEnabled(true);
				activity.radioAll.setEnabled(true);
				// The label, text colour, background and left icon are all reset, and
				// isDownloading is cleared, so the screen is ready for another attempt.
				activity.payButton.setText(activity.getResources().getString(2131362291));
				activity.payButton.setTextColor(activity.getResources().getColor(2131165184));
				activity.payButton.setBackgroundColor(activity.getResources().getColor(2131165236));
				activity.payButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(2130837571), null, null, null);
				activity.isDownloading = false;
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
