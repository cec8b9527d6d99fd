/*
 * Applies the result of a background chapter step on the UI thread. message.obj carries a
 * ResultCode and message.what selects the step. NO_ORDER and NO_MONEY hand off to ordering or to
 * the post-chapter action, and Error shows a message that depends on the network state. SUCESS
 * runs the drawing or navigation step for that what code. Page steps draw through readView into
 * frontCanvas and backCanvas, then hand frontBitmap and backBitmap to whichever page view is
 * active, PageFlipView or CurlPageView. Afterwards dragInProgress is cleared, and any code other
 * than SUCESS shows the error view.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrotia.bookv4.model.ReadRecord;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.status.ResultCode;
import com.evrotia.bookv4.task.LabelTask;
import com.evrotia.bookv4.task.ReadHistoryTask;
import com.evrotia.bookv4.widget.CurlPageView;
import com.evrotia.bookv4.widget.PageFlipView;

class ReadHandler extends Handler {
	final BookReadActivity activity;

	ReadHandler(BookReadActivity readActivity) {
		activity = readActivity;
	}

	@Override
	public void handleMessage(Message message) {
		// obj must be a non-null ResultCode; switching on null throws NullPointerException.
		ResultCode resultCode = (ResultCode) message.obj;
		// What 9 is the step that shows the loading view, so it alone keeps it.
		if ((message.what != 9)
				&& (activity.loadingView.getVisibility() == View.VISIBLE))
			activity.loadingView.setVisibility(View.GONE);

		switch (resultCode) {
		case NO_ORDER:
			if ((activity.pageView instanceof CurlPageView)) {
				// The curl touch point is parked off-screen at (-1, -1) before the order flow
				// starts.
				CurlPageView.mTouch.x = -1.0F;
				CurlPageView.mTouch.y = -1.0F;
			}
			// Cleared here because the return skips the common reset after the switch.
			activity.dragInProgress = false;
			activity.orderChapter();
			return;
		case NO_MONEY:
			activity.postChapterAction();
			return;
		case Error:
			// Online errors pass true to showErrorMessage and offline errors pass false; after the
			// switch, the non-success path shows the online error text as well.
			if (AppEnvironment.getInstance().isNetworkConnected()) {
				activity.controlPanel.showErrorMessage(activity.errorView,
						activity.getString(2131362039), true);
				break;
			}
			activity.controlPanel.showErrorMessage(activity.errorView,
					activity.getString(2131362040), false);
			break;
		case SUCESS:
			switch (message.what) {
			case 1: {
				activity.controlPanel.bookmarkButton.setImageResource(AppPrefs
						.getInstance(activity).getBoolean2("nightstyle", false)
						? 2130837531 : 2130837530);
				activity.controlPanel.bookmarkButton.setEnabled(true);
				try {
					// A LabelTask with code 12000 runs for the current chapter and buffer range.
					// Failures while building it are only logged, so the menu and top bar still
					// update.
					if (activity.readView != null && activity.bookInfo != null) {
						new LabelTask(activity.bookInfo.BookId,
								activity.bookInfo.BookName,
								activity.bookInfo.Webface,
								activity.bookInfo.Author,
								activity.readView.currentMenuId,
								activity.readView.bookMenu.MenuName,
								activity.readView.m_mbBufBegin,
								activity.readView.m_mbBufEnd,
								activity.readView.percent, "",
								activity.uiHandler).execute(new Integer[] { 12000 });
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.controlPanel.hideMenu();
				// -2 is WRAP_CONTENT for both sides; the top margin is the stored statusBarHeight,
				// or 30 px if none is stored.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
				params.setMargins(0, AppPrefs.getInstance(activity).getInt("statusBarHeight", 30), 0, 0);
				activity.controlPanel.topBar.setLayoutParams(params);
				activity.controlPanel.topBar.setVisibility(View.VISIBLE);
				activity.controlPanel.menuId = activity.readView.currentMenuId;
				break;
			}
			case 2: {
				activity.systemTime = StringUtils.formatTime(System.currentTimeMillis());
				activity.readView.setSystemTime(activity.systemTime);
				try {
					// continueRead: 0 opens at the chapter start, 1 at the saved record, 2 at the given position
					if (activity.continueRead == 0) {
						activity.readView.m_mbBufBegin = 0;
						activity.readView.m_mbBufEnd = 0;
					} else if (activity.continueRead == 1) {
						ReadRecord record = ReadHistoryTask.findHistoryRecord(activity.bookInfo.BookId);
						// With no saved record for the book, the buffer positions are left as they
						// are. Otherwise both ends are set to the saved start offset.
						if (record != null) {
							activity.readView.m_mbBufBegin = record.buf_begin;
							activity.readView.m_mbBufEnd = record.buf_begin;
						}
					} else if (activity.continueRead == 2) {
						activity.readView.m_mbBufBegin = activity.bufBegin;
						activity.readView.m_mbBufEnd = activity.bufBegin;
					}
					// The order matters: open the chapter, lay out the page, and draw to
					// frontCanvas before the bitmap is handed to the view.
					activity.readView.openbook(activity.menuId);
					activity.readView.nextPage();
					activity.readView.Draw(activity.frontCanvas);
				} catch (Exception e) {
					e.printStackTrace();
					activity.dragInProgress = false;
					activity.controlPanel.showErrorMessage(activity.errorView,
							activity.getString(2131362039), true);
					return;
				}
				activity.pageView.invalidate();
				if (activity.pageView instanceof PageFlipView) {
					((PageFlipView) activity.pageView).setBitmaps(activity.frontBitmap, null);
				} else if (activity.pageView instanceof CurlPageView) {
					((CurlPageView) activity.pageView).setBitmaps(activity.frontBitmap, activity.frontBitmap);
				}
				// Reading history is saved only after the page has drawn without an exception.
				activity.saveReadHistory();
				activity.pageView.invalidate();
				if (activity.readView.bookMenu != null) {
					activity.updateChapterInfo();
				}
				activity.hideErrorView();
				activity.showPrompt();
				break;
			}
			case 3:
				// Turning back: the current page is drawn first, then the previous page into
				// backCanvas. A slide view with no drag offset and a previous chapter starts
				// sliding at once.
				try {
					activity.readView.Draw(activity.frontCanvas);
					activity.readView.prePage();
					activity.readView.Draw(activity.backCanvas);
					// isLoadingFlag lets PageTouchListener track the curl point on MOVE now that
					// the back page is drawn.
					activity.isLoadingFlag = true;
					if (activity.pageView instanceof PageFlipView) {
						((PageFlipView) activity.pageView).setBitmaps(activity.frontBitmap, activity.backBitmap);
						if (activity.scrollOffset == 0 && !activity.flipBackward && activity.hasPrevMenu) {
							((PageFlipView) activity.pageView).doTouchEvent(activity.flipBackward, true, activity.scrollOffset);
						}
					} else if (activity.pageView instanceof CurlPageView) {
						((CurlPageView) activity.pageView).setBitmaps(activity.frontBitmap, activity.backBitmap);
						// When touchActive is set, the backward curl starts from corner (0, 0) and
						// the flag is cleared. Otherwise sPaused, set by PageTouchListener on an
						// UP without a drag turn, starts the animation from the UP point.
						if (activity.touchActive) {
							CurlPageView.mTouch.x = 0.0F;
							CurlPageView.mTouch.y = 0.0F;
							((CurlPageView) activity.pageView).startAnimation();
							((CurlPageView) activity.pageView).invalidate();
							activity.touchActive = false;
						} else if (BookReadActivity.sPaused) {
							((CurlPageView) activity.pageView).startAnimation();
							((CurlPageView) activity.pageView).invalidate();
						}
					}
					// isPendingFlip stops further MOVEs in PageTouchListener from turning again
					// during this gesture.
					activity.isPendingFlip = true;
					activity.updateChapterInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				try {
					activity.readView.Draw(activity.frontCanvas);
					activity.readView.nextPage();
					activity.readView.Draw(activity.backCanvas);
					activity.isLoadingFlag = true;
					if (activity.pageView instanceof PageFlipView) {
						((PageFlipView) activity.pageView).setBitmaps(activity.frontBitmap, activity.backBitmap);
						// The forward step starts a flip view by itself only when there is no drag
						// offset and flipBackward is set.
						if (activity.scrollOffset == 0 && activity.flipBackward) {
							((PageFlipView) activity.pageView).doTouchEvent(activity.flipBackward, true, activity.scrollOffset);
						}
					} else if (activity.pageView instanceof CurlPageView) {
						((CurlPageView) activity.pageView).setBitmaps(activity.frontBitmap, activity.backBitmap);
						if (activity.touchActive) {
							activity.touchActive = false;
							// A forward curl starts from the top-right corner (screenWidth, 0),
							// the mirror of (0, 0) for a backward curl.
							CurlPageView.mTouch.x = activity.screenWidth;
							CurlPageView.mTouch.y = 0.0F;
							((CurlPageView) activity.pageView).startAnimation();
							((CurlPageView) activity.pageView).invalidate();
						} else if (BookReadActivity.sPaused) {
							((CurlPageView) activity.pageView).startAnimation();
							((CurlPageView) activity.pageView).invalidate();
						}
					}
					activity.isPendingFlip = true;
					activity.updateChapterInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5: {
				activity.controlPanel.hideMenu();
				Intent intent = new Intent(activity, ReadLastActivity.class);
				intent.putExtra("bookInfo", activity.bookInfo);
				intent.putExtra("bookid", activity.bookInfo.BookId);
				// The result request uses code 1005. finish and overridePendingTransition come
				// right after the start, which is where Android applies a custom transition.
				activity.startActivityForResult(intent, 1005);
				activity.finish();
				activity.overridePendingTransition(2130968590, 2130968577);
				break;
			}
			case 6:
				// Redraws only the current page with no new layout, then resets the curl back
				// colour.
				activity.readView.Draw(activity.frontCanvas);
				if (activity.pageView instanceof PageFlipView) {
					((PageFlipView) activity.pageView).setBitmaps(activity.frontBitmap, null);
				} else if (activity.pageView instanceof CurlPageView) {
					((CurlPageView) activity.pageView).setBitmaps(activity.frontBitmap, activity.frontBitmap);
					// readStyle must be a valid index into bgColors. Night mode uses a fixed
					// dark colour instead.
					if (AppPrefs.getInstance(activity).getBoolean2("nightstyle", false)) {
						((CurlPageView) activity.pageView).setCurreBackbgColor(Color.rgb(12, 13, 17));
					} else {
						((CurlPageView) activity.pageView).setCurreBackbgColor(ReaderApplication.bgColors[activity.readStyle]);
					}
				}
				activity.pageView.invalidate();
				break;
			case 7:
				// Lines are cleared before the chapter is reopened. Open or draw failures are only
				// logged, and the bitmaps are still handed to the view.
				activity.readView.ClearLine();
				try {
					activity.readView.openbook(activity.menuId);
					activity.readView.Draw(activity.frontCanvas);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (activity.pageView instanceof PageFlipView) {
					((PageFlipView) activity.pageView).setBitmaps(activity.frontBitmap, null);
				} else if (activity.pageView instanceof CurlPageView) {
					((CurlPageView) activity.pageView).setBitmaps(activity.frontBitmap, activity.backBitmap);
				}
				activity.saveReadHistory();
				activity.pageView.invalidate();
				if (activity.bookInfo != null && activity.readView.bookMenu != null) {
					activity.updateChapterInfo();
				}
				break;
			case 8:
				activity.controlPanel.refreshSettings();
				break;
			case 9:
				// The loading view's background and text colours follow night mode; in day mode
				// the background is the bgColors entry at readStyle.
				activity.loadingView.setVisibility(View.VISIBLE);
				if (AppPrefs.getInstance(activity).getBoolean2("nightstyle", false)) {
					activity.loadingView.setBackgroundColor(Color.rgb(12, 13, 17));
					activity.loadingView.tvprogress.setTextColor(activity.getResources().getColor(2131165208));
				} else {
					activity.loadingView.setBackgroundColor(ReaderApplication.bgColors[activity.readStyle]);
					activity.loadingView.tvprogress.setTextColor(activity.getResources().getColor(2131165216));
				}
				System.out.println(AppPrefs.getInstance(activity).getBoolean2("nightstyle", false)
						+ "---------------22222");
				activity.loadingView.SetProgressText(activity.getResources().getString(2131362345));
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Reached by every code except NO_ORDER, NO_MONEY and a failed chapter open.
		activity.dragInProgress = false;
		// Codes outside the handled cases also reach this point and show the error; SUCESS is
		// passed on to the Handler base method.
		if (!resultCode.equals(ResultCode.SUCESS)) {
			activity.controlPanel.showErrorMessage(activity.errorView,
					activity.getString(2131362039), true);
		} else {
			super.handleMessage(message);
		}
	}
}
