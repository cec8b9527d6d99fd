/*
 * Handles reader messages as a Handler.Callback. The cases cover loaded book info and the chapter
 * list, load errors, reading style and font size, rebuilding the page factory, and saving a
 * bookmark and its result. Each case updates activity fields and usually ends with refreshPage or
 * a follow-up call such as openBook. handleMessage returns false in every case, so the owning
 * Handler's own handleMessage still runs afterwards.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.task.LabelTask;
import com.evrotia.bookv4.widget.BookPageFactory;

import java.util.List;

class ReadMessageCallback implements Handler.Callback {
	final BookReadActivity activity;

	ReadMessageCallback(BookReadActivity readActivity) {
		activity = readActivity;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case 1001:
			// A null obj leaves the existing bookInfo in place.
			if (message.obj != null) {
				activity.bookInfo = ((BookInfo) message.obj);
			}
			break;

		case 10002:
			if (message.obj != null) {
				activity.menuList = ((List) message.obj);
				// openBook is called only after menuList has been replaced with a non-null list.
				activity.openBook();
			}
			break;

		case 10004:
			// The spinner is hidden before either error view shows. The offline
			// text passes false and the online text passes true.
			activity.loadingView.setVisibility(View.GONE);
			if (!AppEnvironment.getInstance().isNetworkConnected()) {
				activity.controlPanel.showErrorMessage(activity.errorView,
						activity.getString(2131362040), false);
				break;
			}
			activity.controlPanel.showErrorMessage(activity.errorView,
					activity.getString(2131362039), true);
			break;

		case 10016: {
			// obj must be an Integer. The style is also stored on the activity, where the style
			// restore and the factory rebuild read it.
			int style = ((Integer) message.obj).intValue();
			activity.readStyle = style;
			activity.readView.setReadstyle(style);
			activity.refreshPage();
			break;
		}

		case 10017:
			if (activity.readView != null) {
				int fontSize = ((Integer) message.obj).intValue();
				activity.readView.setM_fontSize(fontSize);
				activity.refreshPage();
			}
			break;

		case 10018:
			// A value of 1 restores the stored readStyle; any other value applies style 4 without
			// changing readStyle.
			if (((Integer) message.obj).intValue() == 1) {
				activity.readView.setReadstyle(activity.readStyle);
			} else {
				activity.readView.setReadstyle(4);
			}
			activity.refreshPage();
			break;

		case 10019:
			if (activity.readView != null) {
				// A new BookPageFactory replaces readView, built with the control panel's default
				// font size and the stored style. Settings, chapter content and menu preloading
				// then run in that order.
				int width = activity.screenWidth;
				int height = activity.screenHeight;
				int fontSize = activity.controlPanel.defaultFontSize;
				int style = activity.readStyle;
				int bookId = activity.bookInfo.BookId;
				BookInfo bookInfo = activity.bookInfo;
				int appId = activity.userConfig.getAppId();
				List menuList = activity.menuList;
				String bookName = activity.bookInfo.BookName;
				activity.readView = new BookPageFactory(width, height,
						fontSize, style, bookId, activity, bookInfo,
						appId, menuList, bookName);
				activity.readView.setSystemTime(activity.systemTime);
				activity.applyReadSettings();
				activity.requestMenuContent(true, activity.menuId);
				activity.preloadMenu(true, activity.menuId, 2, true);
			}
			break;

		case 10020:
			// If gathering the page state fails, the error is logged and the failure is shown as a -1 result.
			try {
				// The bookmark carries the text at the current begin offset, and the task is run
				// with code 12001.
				String content = activity.readView.getContentByBegin();
				new LabelTask(activity.bookInfo.BookId,
						activity.bookInfo.BookName, activity.bookInfo.Webface,
						activity.bookInfo.Author, activity.readView.currentMenuId,
						activity.readView.bookMenu.MenuName,
						activity.readView.m_mbBufBegin,
						activity.readView.m_mbBufEnd, activity.readView.percent,
						content, activity.uiHandler).execute(new Integer[] {
						12001 });
			} catch (Exception e) {
				e.printStackTrace();
				// The -1 result is handled at once by a direct call, not posted; it restores the
				// unmarked icon and shows a toast.
				handleMessage(Message.obtain(null, 12002, Integer.valueOf(-1)));
			}
			break;

		case 12002:
			if (message.obj != null) {
				// Results 1 and 2 disable the button with the marked icon. Results -1 and -2
				// restore the unmarked icon for the current night setting. Only 1 and -1 show a
				// toast. Other values change nothing.
				int result = ((Integer) message.obj).intValue();
				if (result == 1) {
					activity.controlPanel.bookmarkButton.setImageResource(2130837532);
					activity.controlPanel.bookmarkButton.setEnabled(false);
					Toast.makeText(activity,
							activity.getResources().getString(2131362197), Toast.LENGTH_SHORT)
							.show();
					break;
				}
				if (result == -1) {
					activity.controlPanel.bookmarkButton.setImageResource(AppPrefs
							.getInstance(activity).getBoolean2("nightstyle", false)
							? 2130837531 : 2130837530);
					Toast.makeText(activity,
							activity.getResources().getString(2131362198), Toast.LENGTH_SHORT)
							.show();
					break;
				}
				if (result == -2) {
					activity.controlPanel.bookmarkButton.setImageResource(AppPrefs
							.getInstance(activity).getBoolean2("nightstyle", false)
							? 2130837531 : 2130837530);
					activity.controlPanel.bookmarkButton.setEnabled(true);
					break;
				}
				if (result == 2) {
					activity.controlPanel.bookmarkButton.setEnabled(false);
					activity.controlPanel.bookmarkButton.setImageResource(2130837532);
				}
			}
			break;

		default:
			break;
		}
		return false;
	}
}
