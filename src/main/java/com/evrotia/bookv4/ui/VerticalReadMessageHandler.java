/*
 * Handles the vertical reading screen's messages by their what code, writing the results into the
 * activity's fields and calling its layout and menu methods. The chapter list triggers the first
 * page layout. Settings messages redo the layout only once pageFactory exists. A bookmark request
 * starts a LabelTask, and its outcome comes back as 12002, which sets the bookmark button and may
 * show a toast.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.ChapterMenu;
import com.evrotia.bookv4.task.LabelTask;

import java.util.List;

/**
 * Handler callback for the vertical reading screen, the twin of ReadMessageCallback: book info,
 * chapter list, the settings panel's messages and the bookmark result. It always returns false.
 */
class VerticalReadMessageHandler implements Handler.Callback {
	final BookReadVerticalActivity activity;

	VerticalReadMessageHandler(BookReadVerticalActivity readActivity) {
		activity = readActivity;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case 1001:
			if (message.obj != null) {
				activity.bookInfo = (BookInfo) message.obj;
			}
			break;

		case 10002:
			// The page layout is built once the chapter list has arrived.
			if (message.obj != null) {
				activity.bookMenus = (List) message.obj;
				activity.setupPageLayout(false);
			}
			break;

		case 10004:
			activity.loadingView.setVisibility(View.GONE);
			// Without a network the error view shows one message with no reload button; otherwise
			// it shows another message and offers reload.
			if (!AppEnvironment.getInstance().isNetworkConnected()) {
				activity.menuController.showErrorMessage(activity.errMsgView,
						activity.getString(2131362040), false);
				break;
			}
			activity.menuController.showErrorMessage(activity.errMsgView,
					activity.getString(2131362039), true);
			break;

		case 10016:
			// Background, font size and day/night are already saved; re-read them and lay out again.
			activity.readStyle = ((Integer) message.obj).intValue();
		// 10016 falls through to here after storing the new style, so all three codes reapply the
		// background, the settings and the menu.
		case 10017:
		case 10018:
			// Until pageFactory exists there is no layout to redo, so these messages change
			// nothing.
			if (activity.pageFactory != null) {
				activity.setBackgroundStyle(activity.readStyle);
				activity.applyReadSettings();
				activity.reloadMenu();
			}
			break;

		case 10019:
			if (activity.pageFactory != null) {
				activity.setupPageLayout(true);
			}
			break;

		case 10020:
			// Bookmarks the page on screen, as message 1 checks it.
			try {
				ChapterMenu page = activity.pages.get(activity.pageIndex);
				StringBuffer content = new StringBuffer();
				for (int i = 0; i < page.getContent().size() && i < 2; i++) {
					content.append(page.getContent().get(i).trim().replace("\u3000", ""));
				}
				new LabelTask(activity.bookInfo.BookId, activity.bookInfo.BookName,
						activity.bookInfo.Webface, activity.bookInfo.Author,
						page.currnetMenuId, page.MenuName, page.begin, page.begin,
						page.percent, content.toString(), activity.loadHandler)
						.execute(new Integer[] { 12001 });
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure here, such as no page at pageIndex or a null bookInfo, is fed
				// straight back as result -1. The button then shows its plain image and the -1
				// toast appears.
				handleMessage(Message.obtain(null, 12002, Integer.valueOf(-1)));
			}
			break;

		case 12002:
			if (message.obj != null) {
				int result = ((Integer) message.obj).intValue();
				boolean night = AppPrefs.getInstance(activity).getBoolean2("nightstyle", false);
				// Results 1 and 2 both show the marked image and disable the button. Results -1
				// and -2 show the plain image for the night or day style, and only -2 re-enables
				// the button.
				if (result == 1 || result == 2) {
					activity.menuController.bookmarkButton.setImageResource(2130837532);
					activity.menuController.bookmarkButton.setEnabled(false);
				} else if (result == -1 || result == -2) {
					activity.menuController.bookmarkButton.setImageResource(night ? 2130837531 : 2130837530);
				}
				if (result == -2) {
					activity.menuController.bookmarkButton.setEnabled(true);
				}
				if (result == 1) {
					Toast.makeText(activity, activity.getResources().getString(2131362197), Toast.LENGTH_SHORT).show();
				} else if (result == -1) {
					Toast.makeText(activity, activity.getResources().getString(2131362198), Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
		return false;
	}
}
