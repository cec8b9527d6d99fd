/*
 * Processes reader messages on the UI thread for BookReadVerticalActivity: msg.obj holds a
 * ResultCode (ReadRequestThread sends messages of that shape) and msg.what selects the action.
 * Failure codes are handled first and either return or end with an error banner. On SUCESS, 4
 * appends the next chapter, 3 prepends the previous one, 2, 6 and 7 reopen the book at a chapter,
 * 1 shows the bookmark bar, 5 opens ReadLastActivity, 8 dismisses the overlay and 9 shows the
 * loading view. It shares pages, pageIndex, loadPending, autoLoad and pendingTurn with
 * ReadScrollListener.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrotia.bookv4.adapter.VerticalTextAdapter;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ChapterMenu;
import com.evrotia.bookv4.model.ReadRecord;
import com.evrotia.bookv4.status.ResultCode;
import com.evrotia.bookv4.task.LabelTask;
import com.evrotia.bookv4.task.ReadHistoryTask;

import java.io.IOException;
import java.util.List;

/**
 *  Handler用于监听内部消息并进行相应的逻辑处理，同时包含了来自网络请求的数据
 *
 */
class ReadMessageHandler extends Handler {
	final BookReadVerticalActivity activity;

	ReadMessageHandler(BookReadVerticalActivity readActivity) {
		activity = readActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		// Every message must carry a ResultCode in obj, since the switch below reads it.
		ResultCode code = (ResultCode) msg.obj;
		// Message 9 is the one that shows the loading view, so only other messages hide it.
		if (msg.what != 9) {
			if (activity.loadingView.getVisibility() == View.VISIBLE)
				activity.loadingView.setVisibility(View.GONE);
		}
		switch (code) {
			// NO_ORDER and NO_MONEY hand control to the activity's own screens and skip all later
			// processing.
			case NO_ORDER :
				activity.showLoadingFromError();
				return;
			case NO_MONEY :
				activity.showLoadingFromMenu();
				return;
			// The banner text and its flag depend on connectivity. Because Error is not SUCESS,
			// the else branch at the end also runs afterwards.
			case Error :
				if (AppEnvironment.getInstance().isNetworkConnected()) {
					activity.menuController.showErrorMessage(activity.errMsgView, activity.getString(2131362039), true);
				} else{
					activity.menuController.showErrorMessage(activity.errMsgView, activity.getString(2131362040), false);
				}
				 break;
		}

		if (code.equals(ResultCode.SUCESS)) {

			// 当返回Handler的信息为下一章节，需要更新当前章节数据
			switch (msg.what) {
				// Next chapter: appends the pages nextPage returns after the current ones.
				case 4 :
					if (activity.pageFactory != null) {
						try {
							List<ChapterMenu> list = activity.pageFactory.nextPage();
							if (list != null && list.size() > 0) {
								Log.i("BookListViewReadActivity", "next in lines ==" + list.size() + "=====" + activity.pageFactory.nextMenuId);
								activity.pages.addAll(list);
							}
							activity.adapter.setSelectable(false);
							activity.adapter.notifyDataSetChanged();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Set even when pageFactory is null or nextPage throws, so ReadScrollListener
					// can ask for the next chapter again.
					activity.loadPending = true;
					break;

				// 当返回Handler的信息为上一章节，需要更新当前章节数据
				case 3 :
					// Count taken before prepending; the difference after prepending is how many
					// items were added.
					int positon = activity.adapter.getCount();

					try {
						List<ChapterMenu> list = activity.pageFactory.prePage();
						if (list != null && list.size() > 0) {
							activity.pages.addAll(0, list);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					activity.adapter.setSelectable(false);
					activity.adapter.notifyDataSetChanged();
					// With a pending turn the list lands at count - positon and pageIndex takes
					// the same value; otherwise it lands one further, at count - positon + 1. For
					// example, 10 items before and 14 after select position 4 or 5.
					if (activity.pendingTurn) {
						// 重新定位到刚类加载完成的位置
						activity.pageIndex = activity.adapter.getCount() - positon;
						activity.listView.setSelection(activity.adapter.getCount() - positon);
					} else {
						// 重新定位到刚类加载完成的位置
						activity.listView.setSelection(activity.adapter.getCount() - positon + 1);
					}

					// Re-arming autoLoad lets ReadScrollListener trigger the next previous-chapter
					// load.
					activity.pendingTurn = false;
					activity.autoLoad = true;

					break;

				// 跳转到某章节，更新列表及B层数据
				case 2 :
					// Jump to chapter menuId. The start offset depends on continueRead: 0 uses the
					// chapter start, 1 the saved history record, 2 activity.bufBegin. Other
					// values, or a missing record, leave the factory offsets unchanged.
					activity.pages.clear();
					if (activity.continueRead == 0) {// 从头阅读
						activity.pageFactory.m_mbBufBegin = 0;
						activity.pageFactory.m_mbBufEnd = 0;
					} else if (activity.continueRead == 1) {// 续读
						ReadHistoryTask readHistoryTask = new ReadHistoryTask();
						ReadRecord record = ReadHistoryTask.findHistoryRecord(activity.bookInfo.BookId);
						if (record != null) {
							activity.pageFactory.m_mbBufBegin = record.buf_begin;
							activity.pageFactory.m_mbBufEnd = record.buf_begin;
						}
					} else if (activity.continueRead == 2) {// 阅读目录页
						activity.pageFactory.m_mbBufBegin = activity.bufBegin;
						activity.pageFactory.m_mbBufEnd = activity.bufBegin;
					}
					try {
						// Both chapter cursors are reset to the target chapter before openbook
						// reads it.
						activity.pageFactory.perMenuId = activity.menuId;
						activity.pageFactory.nextMenuId = activity.menuId;
						activity.pageFactory.openbook(activity.menuId);
						try {
							List<ChapterMenu> list = activity.pageFactory.nextPage();
							if (list != null && list.size() > 0) {
								activity.pages.addAll(list);
							}

						} catch (IOException e) {
							e.printStackTrace();
						}

						// The adapter is created on the first jump only; later jumps reuse it and
						// swap in the factory.
						if (activity.adapter == null) {
							activity.adapter = new VerticalTextAdapter(activity, activity.pages, activity.pageFactory.getMineVisibleHeight());
							activity.adapter.setPageFactory(activity.pageFactory);
							activity.listView.setAdapter(activity.adapter);
							activity.listView.setSelection(1);
						} else {
							activity.adapter.setPageFactory(activity.pageFactory);
							activity.adapter.notifyDataSetChanged();
							activity.listView.setSelection(1);
						}

						activity.timeText = StringUtils.formatTime(System.currentTimeMillis());
						activity.titleView.update(activity.pageFactory, activity.bookInfo.BookName,
								activity.pageFactory.currnetMenuId);
						// If nextPage added nothing, pages.get(0) throws, and the catch skips
						// submitMenuPreview and the pageIndex update. hideErrMsg and showPrompt
						// still run.
						activity.bottomView.update(activity.pageFactory, activity.pages.get(0).getPercent(), activity.timeText, activity.pages
								.get(0).MenuName);
						activity.submitMenuPreview(0);
						activity.pageIndex = 1;
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.hideErrMsg();
					activity.showPrompt();
					break;

				// 显示书签按钮并执行书签任务
				case 1 :
					// Bookmark: hides the menu and places the top bar below the statusBarHeight
					// saved in AppPrefs (30 if unset). It picks the icon by the nightstyle pref,
					// then saves a label for the page at pageIndex.
					activity.menuController.hideMenu();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, AppPrefs.getInstance(activity).getInt("statusBarHeight", 30), 0, 0);
					activity.menuController.topBar.setLayoutParams(params);
					activity.menuController.topBar.setVisibility(android.view.View.VISIBLE);
					activity.menuController.bookmarkButton.setImageResource(!AppPrefs.getInstance(activity).getBoolean2("nightstyle", false) ? 2130837530 : 2130837793);
					activity.menuController.bookmarkButton.setEnabled(true);
					// The bookmark bar's menuId takes the factory's nextMenuId.
					activity.menuController.menuId = activity.pageFactory.nextMenuId;

					try {
						// pageIndex must index pages here, or get throws and the catch
						// skips the label task.
						new LabelTask(activity.bookInfo.BookId, activity.bookInfo.BookName,
								activity.bookInfo.Webface, activity.bookInfo.Author, activity.pages.get(activity.pageIndex).currnetMenuId,
								activity.pageFactory.bookMenu.MenuName,
								activity.pages.get(activity.pageIndex).begin, activity.pages.get(activity.pageIndex).begin,
								activity.pageFactory.percent, "", activity.loadHandler).execute(12000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case 8 :
					activity.menuController.dismissOverlay();
					break;

				case 7 :
					// Reopens the chapter in nextMenuId from offset 0, fills pages with pageDown,
					// resets the view to position 1 and re-arms loadPending.
					activity.pages.clear();
					try {
						activity.pageFactory.m_mbBufBegin = 0;
						activity.pageFactory.m_mbBufEnd = 0;
						activity.pageFactory.perMenuId = activity.pageFactory.nextMenuId;
						activity.pageFactory.nextMenuId = activity.pageFactory.nextMenuId;
						activity.pageFactory.openbook(activity.pageFactory.perMenuId);
						List<ChapterMenu> list = activity.pageFactory.pageDown();
						if (list != null && list.size() > 0) {
							activity.pages.addAll(list);
						}
						activity.adapter.setSelectable(false);
						activity.adapter.notifyDataSetChanged();
						activity.listView.setSelection(1);
						activity.titleView.update(activity.pageFactory, activity.bookInfo.BookName,
								activity.pageFactory.currnetMenuId);
						activity.bottomView.update(activity.pageFactory, activity.pages.get(0).getPercent(), activity.timeText, activity.pages.get(0).MenuName);
						activity.loadPending = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.hideErrMsg();
					break;
				case 5 :					
	        	   // Leaves the reader for ReadLastActivity, passing the book both as bookInfo and
	        	   // as bookid. finish() follows the start, and the transition override applies to
	        	   // this exit.
	        	   activity.menuController.hideMenu();
					Intent intent = new Intent(activity, ReadLastActivity.class);
					intent.putExtra("bookInfo", activity.bookInfo);
					intent.putExtra("bookid", activity.bookInfo.BookId);
					activity.startActivityForResult(intent, 1005);
					activity.finish();
					activity.overridePendingTransition(2130968590, 2130968577);
					break;
				case 6 :
					// Reopens at the saved history record's chapter and start offset. Without a
					// record, it uses menuId and keeps the current offsets.
					int nReadId = activity.menuId;
					ReadHistoryTask readHistoryTask = new ReadHistoryTask();
					ReadRecord record = ReadHistoryTask.findHistoryRecord(activity.bookInfo.BookId);
					if (record != null) {
						activity.pageFactory.m_mbBufBegin = record.buf_begin;
						activity.pageFactory.m_mbBufEnd = record.buf_begin;
						activity.pageFactory.perMenuId = record.menu_id;
						activity.pageFactory.nextMenuId = record.menu_id;
						nReadId = record.menu_id;
					}
					try {
						activity.pages.clear();
						activity.pageFactory.openbook(nReadId);
						try {
							List<ChapterMenu> list = activity.pageFactory.reFreshPage();
							if (list != null && list.size() > 0) {
								activity.pages.addAll(list);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The list height is reset to the factory's visible height below the view
						// with that id. The adapter is then invalidated rather than just notified,
						// after its text height is updated.
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT,
								activity.pageFactory.getMVisibleHeight());
						lp.addRule(RelativeLayout.BELOW, 2131099720);
						activity.listView.setLayoutParams(lp);
						activity.adapter.setTextHeight(activity.pageFactory.getMineVisibleHeight());
						activity.adapter.setSelectable(true);
						activity.adapter.notifyDataSetInvalidated();
						activity.listView.setSelection(1);
						activity.pageIndex = 1;
						activity.bgView.update(activity.pageFactory);
						activity.titleView.update(activity.pageFactory, activity.bookInfo.BookName,
								activity.pages.get(0).currnetMenuId);
						activity.bottomView.update(activity.pageFactory, activity.pages.get(0).getPercent(), activity.timeText, activity.pages
								.get(0).MenuName);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					activity.hideErrMsg();
					activity.showPrompt();
					break;
				case 9 :
					activity.loadingView.SetProgressText(activity.getResources().getString(2131362345));
					// Colours follow the nightstyle pref: day uses bgColors indexed by readStyle,
					// night a fixed rgb(12, 13, 17).
					if (!AppPrefs.getInstance(activity).getBoolean2("nightstyle", false)) {
						activity.loadingView.setBackgroundColor(ReaderApplication.bgColors[activity.readStyle]);
						activity.loadingView.tvprogress.setTextColor(activity.getResources().getColor(2131165216));
					} else {
						activity.loadingView.setBackgroundColor(Color.rgb(12, 13, 17));
						activity.loadingView.tvprogress.setTextColor(activity.getResources().getColor(2131165208));
					}
					activity.loadingView.setVisibility(View.VISIBLE);
					;
				// Case 9 reaches here without a break; default does nothing.
				default :
			}
			super.handleMessage(msg);
		} else {
			// Any code that did not return above, including Error, ends with the generic error
			// banner.
			activity.menuController.showErrorMessage(activity.errMsgView, activity.getString(2131362039), true);
		}

	}
}
