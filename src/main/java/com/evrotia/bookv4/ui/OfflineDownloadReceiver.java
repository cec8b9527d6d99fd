/*
 * Tracks download broadcasts for the book on screen and ignores those for other book ids. A
 * progress update moves the bar and label and saves the resume point. The finished broadcast
 * deletes that record and closes the screen.
 */
package com.evrotia.bookv4.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.bookv4.common.AppPrefs;

class OfflineDownloadReceiver extends BroadcastReceiver {
	final OfflineDnldChapterActvity activity;

	OfflineDownloadReceiver(OfflineDnldChapterActvity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {// 检查intent是否正确
			int id = intent.getExtras().getInt("bookid");// 获取intent书籍Id
			if (activity.bookInfo.BookId == id) {// 书籍Id是否相等
				boolean downFinish = intent.getExtras().getBoolean("downFinish");// 是否下载完成
				if (!downFinish) {// 下载未完成
					int index = intent.getExtras().getInt("index");// 获取下载索引
					// Progress is relative to currentMenu; e.g. with index 130 and currentMenu
					// 100, the bar shows 30 of chapterCount.
					activity.downloadProgress.setProgress(index - activity.currentMenu);// 设置下载进度
					activity.progressText.setText(index - activity.currentMenu + "/"
							+ activity.chapterCount);// 显示下载进度
					activity.startIndex = index - activity.currentMenu;
					activity.isDownloading = true;
					System.out.println(index + "========index=====" + activity.currentMenu);
					// 保存下载进度
					AppPrefs _AppPrefs = AppPrefs.getInstance(activity);
					// Stored under the BookId string as startIndex/chapterCount/currentMenu, e.g.
					// "30/200/100" for the case above.
					_AppPrefs.saveString(activity.bookInfo.BookId + "", activity.startIndex + "/"
							+ activity.chapterCount + "/" + activity.currentMenu);
				} else {// 下载完成，关闭当前页面
					AppPrefs _AppPrefs = AppPrefs.getInstance(activity);
					_AppPrefs.removeKey(activity.bookInfo.BookId + "");
					activity.finish();
					activity.overridePendingTransition(2130968576, 2130968589);
				}
			}
		}
	}
}
