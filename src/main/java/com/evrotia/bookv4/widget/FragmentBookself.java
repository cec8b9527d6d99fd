/*
 * Runs the bookshelf screen, which shows the user's collected books in a list or a grid, along
 * with a "current read" panel and a row of plugin download buttons. BookrackLoader,
 * PluginListTask, RecommendBookTask and BookDownloadTask all report through the shared handler,
 * and loaded books end up in updateUI. updateUI rebuilds collListTemp, which both adapters share
 * and which always ends with one empty placeholder BookInfo. The flag field picks list mode (1) or
 * grid mode (2), and onItemClick, onClick and the delete paths use it to choose which adapter to
 * touch. onAttach must set activity before onCreate and onCreateView use it, and onCreateView
 * binds every view before initData, initHistory and the loads run.
 */
package com.evrotia.bookv4.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.BookGridAdapter;
import com.evrotia.bookv4.adapter.BookListAdapter2;
import com.evrotia.bookv4.adapter.StringListAdapter;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.DownloadItem;
import com.evrotia.bookv4.model.PackageLabel;
import com.evrotia.bookv4.model.ReadRecord;
import com.evrotia.bookv4.task.BookDownloadTask;
import com.evrotia.bookv4.task.BookrackLoader;
import com.evrotia.bookv4.task.BookrackRefreshTask;
import com.evrotia.bookv4.task.CollectionSync;
import com.evrotia.bookv4.task.PluginListTask;
import com.evrotia.bookv4.task.ReadHistoryTask;
import com.evrotia.bookv4.task.RecommendBookTask;
import com.evrotia.bookv4.ui.MainActivity;
import com.evrotia.bookv4.ui.PlugListActivity;
import com.evrotia.bookv4.view.OptionClickListener;
import com.evrotia.bookv4.view.OptionsDialogs;
import com.evrotia.bookv4.view.OptionsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架
 */
@SuppressLint({"NewApi"})
public class FragmentBookself extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, OptionClickListener, ProgressDialogListener2 {
	
	// Log tag passed to every AppLog.debug call in this class.
	static final String TAG = FragmentBookself.class.getSimpleName();

	// Holds the single download dialog on screen; showDilog cancels it before building a new one,
	// so at most one is shown at a time.
	private CommonDialog readerDialog;

	// Set to true when getCollection starts a load, and set back to false by whichever adapter
	// refresh runs next.
	private boolean isRefresh;
	// Set when the transcoding plugin is opened by startPlugin, so the next onResume reloads the
	// reading history once and then clears it.
	private boolean isReturnFromPlugin;

	//我收藏的本地书
	public static final String FILENAME_NATIVE = "book_native.dat";
	//我订阅的书
	public static final String FILENAME_SUBSCRIBE = "book_subscribe.dat";
	//收藏的书籍
	public static final String FILENAME_COLLECT = "book_collect.dat";

	// Positions of the rows in the popup list: 0 toggles list/grid, 1 reloads local data and 2
	// enters edit (delete) mode. The names do not match these actions; onItemClick's pop_lv branch
	// is the reference.
	private static final int BOOK_CITY = 0;
	private static final int BOOK_PLUG = 1;
	public static final int BOOK_IMPORT = 2;

	// Set in onAttach and cleared in onDetach; most methods dereference it without a check, so
	// they must run while the fragment is attached.
	MainActivity activity;

	private View bookselfV;
	private LinearLayout read_last_lo;
	private View noCollectView, collectionView;
	private ListView lv_bookself;
	private GridView gr_bookself;
	// Bottom bar with delete, cancel and select-all; visible only while one of the adapters is in
	// edit mode.
	public View deleteMenu;
	private Button deleteBt, cancelBt, selectAllBt;
	// List-mode adapter, created lazily by refreshCollection; its editable flag and checkedStates
	// (position to Boolean) drive multi-select.
	private BookListAdapter2 bookselfAdapter;
	// Grid-mode adapter, created lazily by refreshGridViewCollection; selectionMode and
	// checkedStates play the same roles as in the list adapter.
	private BookGridAdapter bookSelfGvAdapter;

	private ImageView current_read_iv;

	RelativeLayout current_read_layout;

	TextView current_read_book_name_tv;
	private CustomProgress customProgress;
	LinearLayout plugin_layout;
	private TextView no_add;
    // True from onCreate until the first onResume, so the first resume skips the preference-driven
    // reloads that onCreateView already covers.
    private boolean isOnCreate;

	private TextView noDataTips;
	private TextView noDataTips2;
	private TextView noDataTips3;

	private static final int DIALOG_CHOOSE = 0;
	public static final int BOOKSELF_LIST = 1001;



	private ListView pop_lv;
	private View popView;
	private PopupWindow popupWindow;
	private StringListAdapter popLVAdapter;

	private RecommendBookTask recommentUtil;

	private ReaderApplication readerApplication;

	// Backing list shared by both adapters. After updateUI it holds the non-deleted books plus one
	// trailing placeholder, so a size of 1 means "no real books", and the last index is excluded
	// from selection.
	List<BookInfo> collListTemp = new ArrayList<BookInfo>();
	public int total = 0;

	// 1 means list mode and 2 means grid mode; the default is 2. The value is persisted under
	// "bookrack_list_or_grid" so the mode survives restarts.
	private int flag = 2;
	private boolean openRight;
	// The most recent loader; cancelPreAction cancels it so an older load does not keep running
	// alongside a newer one.
	private BookrackLoader collectionUtil;
	private PluginListTask pluginListUtil;

	// Tracks the current-read panel: 1 means it is shown, 0 means it is hidden. current_read flips
	// it on each tap.
	private int anim_flag = 1;
	// Package that clickPlug checks for and launches; it also becomes backPackageName when the
	// plugin list is opened instead.
	private String pageName = "com.evrotia.nativereaderplugin";

	// Last read record; current_read_Jump reads its book_id, so it must be non-null before the
	// jump area is tapped.
	ReadRecord bookHistory;

	// When true, updatePluginUI only sets the panel background and skips rebuilding the plugin
	// row.
	boolean hasReadRecord;
	
	// Options dialog built by showBottomDialog; onOptionClick compares against it by identity, and
	// onDestroyView releases it.
	private OptionsInfo mBookAdd;

	// Plugin rows to show. Their Id strings must parse as integers, and ids 1 to 3 map to known
	// plugin packages and names.
	ArrayList<DownloadItem> pluginInfos;
	
	// Popup menu labels; setSelect picks the array that matches the current display mode.
	private String[] pop_datas;

	// Set when a download dialog button is handled, so the next onResume rebuilds the plugin row
	// with the current install states.
	private boolean hasOnclick;

	TextView current_read_tips;
	// The current-read jump area only responds while this is 0.
	int shortcutBt = 0;

	public static final int GET_RECOMMENT = 39;

	public static final int BOOKSELF_LIST_SUCESS = 20;

	// Shows the current-read tip and hides it again 5000 ms (5 s) later by posting
	// HideCurrentTipsRunnable on the tip view itself.
	final void brevityShowCurrentTips() {
		current_read_tips.setVisibility(View.VISIBLE);
		current_read_tips.postDelayed(new HideCurrentTipsRunnable(this), 5000L);
	}

	// cancel(true) also allows the running loader to be interrupted; it is called before every new
	// load started from the menu, a mode switch or a sync.
	private void cancelPreAction() {
		if (collectionUtil != null) {
			collectionUtil.cancel(true);
		}
	}

	// Switches between list and grid without reloading: it hides one view, shows the other, leaves
	// edit mode, stores the new mode, and rebinds the new view from the books already in
	// collListTemp. Example: with flag 1 it becomes 2, the grid is shown and
	// refreshGridViewCollection runs.
	private void changeShowMode() {
		cancelPreAction();
		if (flag == 1) {
			flag = 2;
			setSelect(flag);
			lv_bookself.setVisibility(View.GONE);
			gr_bookself.setVisibility(View.VISIBLE);
			setDeleteGone();
			PrefsUtil.putInt(activity, "bookrack", "bookrack_list_or_grid",
					2);

			refreshGridViewCollection();
		} else {
			flag = 1;
			setSelect(flag);
			lv_bookself.setVisibility(View.VISIBLE);
			gr_bookself.setVisibility(View.GONE);
			setDeleteGone();
			PrefsUtil.putInt(activity, "bookrack", "bookrack_list_or_grid",
					1);

			refreshCollection();
		}
	}

	// Lowers the stored "update_books_count" by the number of deleted books that were marked as
	// updated. Example: a stored 5 and data 2 give 3. A data value of 0 leaves the preference
	// untouched.
	private void checkUpdateCount(int data) {
		if (data != 0) {
			int updateCount = PrefsUtil.getInt(ReaderApplication.getInstance(),
					"bookrack", "update_books_count", 0)
					- data;
			PrefsUtil.putInt(ReaderApplication.getInstance(), "bookrack",
					"update_books_count", updateCount);
		}
	}

	// If the native reader plugin is installed, opens its BookREActivity by action with the user's
	// ggid and request code 3; otherwise opens PlugListActivity pointed back at that package. Any
	// exception, such as a missing activity, is printed and swallowed.
	private void clickPlug() {
		try {
			if (ReaderApplication.getInstance().isPackageInstalled(pageName)) {
				Intent intent = new Intent(pageName + ".BookREActivity");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("ggid", UserSession.getInstance().getValue("ggid"));
                intent.setAction(pageName + ".BookREActivity");
				activity.startActivityForResult(intent,3);
				activity.overridePendingTransition(2130968590, 2130968577);
			} else {
				Intent intent = new Intent();
				intent.setClass(activity, PlugListActivity.class);
				intent.putExtra("backPackageName", pageName);
				startActivity(intent);
				activity.overridePendingTransition(2130968590, 2130968577);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Sends the given books to CollectionSync under the current user, or under "tourist" when no
	// ggid is stored; the result comes back to CollectSuccessHandler.
	final void collectBook(final List<BookInfo> data) {
		final String ggid = UserSession.getInstance().getValue("ggid");
		// Type 1 books are the ones CollectionSync sends to the server, as the book page marks them.
		for (BookInfo book : data) {
			book.type = 1;
		}
		CollectionSync collection = new CollectionSync(activity, data,
				ggid == null || ggid.equals("") ? "tourist" : ggid, new Handler(
						new CollectSuccessHandler(this)));
		collection.setUseBookInfoCache(true);
		collection.execute(1);
	}

	// Toggles the current-read panel using anim_flag: from 0 it plays the expand animations and
	// shows the panel, and from 1 it plays the collapse animations and hides it. The icon
	// animations keep their final state (fillAfter), so the icon stays in its end position.
	private void current_read() {
		current_read_tips.setVisibility(View.GONE);
		if (anim_flag == 0) {
			Animation animationUp = AnimationUtils.loadAnimation(activity, 2130968598);
			animationUp.setFillAfter(true);
			animationUp.setInterpolator(new OvershootInterpolator());
			current_read_iv.setAnimation(animationUp);
			anim_flag = 1;
			Animation anim = AnimationUtils.loadAnimation(activity, 2130968601);
			anim.setDuration(300);
			anim.setInterpolator(new OvershootInterpolator(2));
			current_read_layout.setAnimation(anim);
			current_read_layout.setVisibility(View.VISIBLE);
		} else if (anim_flag == 1) {
			Animation animationDown = AnimationUtils.loadAnimation(activity, 2130968597);
			animationDown.setFillAfter(true);
			animationDown.setInterpolator(new OvershootInterpolator(2));
			current_read_iv.setAnimation(animationDown);
			anim_flag = 0;
			Animation anim = AnimationUtils.loadAnimation(activity, 2130968602);
			anim.setDuration(300);
			current_read_layout.setAnimation(anim);
			current_read_layout.setVisibility(View.INVISIBLE);
			// The listener is attached after the hide animation is set on the layout, and
			// AnimEndListener reacts when the collapse finishes.
			anim.setAnimationListener(new AnimEndListener(this));
		}

	}

	// Fetches the history for the last read book; ContinueReadHandler receives the result and
	// takes over opening the book.
	private void current_read_Jump() {

		new ReadHistoryTask(new Handler(
				new ContinueReadHandler(this)), bookHistory.book_id).startRefresh();


	}

	// Scans every installed package, including those flagged as uninstalled, and returns only the
	// package names of the shared-user-id plugins, wrapped in PackageLabel objects.
	private List<PackageLabel> getPluginBeans() {
		List<PackageInfo> pkgInfos = activity.getPackageManager().getInstalledPackages(
				PackageManager.GET_UNINSTALLED_PACKAGES);
		List<PackageLabel> mPkgInfos = new ArrayList<PackageLabel>();
		for (PackageInfo pkgInfo : pkgInfos) {
			String pkgName = pkgInfo.packageName;
			// Only packages sharing the "com.evrotia" user id count as plugins. com.evrotia.bookv4
			// shares it as well and is skipped.
			if ("com.evrotia".equals(pkgInfo.sharedUserId)) {
				if ("com.evrotia.bookv4".equals(pkgName)) {
					continue;
				}
				PackageLabel bean = new PackageLabel();
				bean.setPakageName(pkgName);
				mPkgInfos.add(bean);
			}
		}
		return mPkgInfos;
	}

	// Loads the plugin list in the background; the result is posted to the shared handler.
	private void getPlugins() {
		AppLog.debug(TAG, "getPlugins");
		pluginListUtil = new PluginListTask(handler);
		pluginListUtil.execute();
	}

	// Fetches recommended books; this is the only load onCreateView starts when the activity was
	// opened with "openright".
	private void getRecomment() {
		recommentUtil = new RecommendBookTask(handler);
		recommentUtil.execute();
	}



	// Single handler shared by the background tasks in this class; BookselfMessageHandler
	// dispatches its messages back into methods such as updateUI. A Handler built without a looper
	// binds to the looper of the thread that constructs the fragment.
	private Handler handler = new Handler(new BookselfMessageHandler(this));

	// Restores the saved display mode. Only a stored 1 selects list mode; any other value shows
	// the grid. It also resets pluginInfos to an empty list.
	private void initData() {
		customProgress.setColorScheme(2131165270,
				2131165236, 2131165241,
				2131165272);
		flag = PrefsUtil.getInt(activity, "bookrack",
				"bookrack_list_or_grid", 2);
		if (flag == 1) {
			gr_bookself.setVisibility(View.GONE);
			lv_bookself.setVisibility(View.VISIBLE);
			setSelect(1);
		} else {
			gr_bookself.setVisibility(View.VISIBLE);
			lv_bookself.setVisibility(View.GONE);
			setSelect(2);
		}
		pluginInfos = new ArrayList<DownloadItem>();
	}

	// Creates the popup once, then only rebuilds its adapter, so the labels match the current mode
	// each time it opens.
	private void initPop() {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setOutsideTouchable(true);
		updatePop();
	}

	// Rebinds the list to collListTemp: the adapter is created on the first call and told to
	// refresh on later ones. Each row fades in over 300 ms, and a delay of 1 (a fraction of the
	// animation's duration) staggers them, so the third child starts at 600 ms.
	private void refreshCollection() {
		updateRed();
		if (bookselfAdapter == null) {
			bookselfAdapter = new BookListAdapter2(activity, collListTemp, this);
			lv_bookself.setAdapter(bookselfAdapter);
		} else {
			bookselfAdapter.refreshBooks(collListTemp);
		}
		AppLog.debug(TAG, "refreshCollection");
		AnimationSet set = new AnimationSet(false);
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(300);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(set, 1);
		lv_bookself.setLayoutAnimation(controller);
		isRefresh = false;
	}

	// Grid version of refreshCollection, with the same lazy adapter creation and the same
	// staggered 300 ms fade-in.
	private void refreshGridViewCollection() {
		updateRed();
		if (bookSelfGvAdapter == null) {
			bookSelfGvAdapter = new BookGridAdapter(activity, collListTemp, this);
			gr_bookself.setAdapter(bookSelfGvAdapter);
		} else {
			bookSelfGvAdapter.setBooks(collListTemp);
		}
		AppLog.debug(TAG, "refreshGridViewCollection");
		AnimationSet set = new AnimationSet(false);
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(300);
		set.addAnimation(animation);
		LayoutAnimationController controller = new LayoutAnimationController(set, 1);
		gr_bookself.setLayoutAnimation(controller);
		isRefresh = false;
	}

	// Chooses the popup labels: 2 (grid) takes one string array and any other value takes the
	// other. pop_lv must already be bound, so this only runs after onCreateView.
	private void setSelect(int selectIndex) {
		if (selectIndex == 2) {
			pop_datas = getResources().getStringArray(2131034112);
		} else {
			pop_datas = getResources().getStringArray(2131034113);
		}
		updatePop();
	}




	// Builds a fresh options dialog each time; its choices come back through onOptionClick, where
	// option 0 toggles the side menu and option 1 goes to clickPlug.
	private void showBottomDialog() {
		OptionsInfo dlgInfo = OptionsDialogs.buildOptionsDialog(getActivity(), this);
		dlgInfo.addOptions(getResources().getStringArray(2131034114));
		OptionsDialogs.refreshOptions(dlgInfo);
		mBookAdd = dlgInfo;
		mBookAdd.getDialog().show();
	}



	// Codes 1 to 3 pick the dialog's title and message; any other code leaves both empty. The
	// button label depends on whether the status view has a progress bar. This fragment is passed
	// as the listener, so the button press arrives in onDialogClick2.
	final void showDilog(int downCode, DownloadStatusView downloadStatusView) {
		ProgressBar progressbar = downloadStatusView.getProgressBar();
		if (readerDialog != null) {
			readerDialog.cancel();
		}
		String message = "";
		String title = "";
		String btnTxt = "";
		switch (downCode) {
		case 1:
			title = activity.getResources().getString(2131362185);
			message = activity.getResources().getString(2131362183);
			break;
		case 2:
			title = activity.getResources().getString(2131362317);
			message = activity.getResources().getString(2131362184);
			break;
		case 3:
			title = activity.getResources().getString(2131362374);
			message = activity.getResources().getString(2131362375);
			break;
		}
		if (progressbar == null){
			btnTxt = activity.getResources().getString(2131361886);
		}else{
			btnTxt = activity.getResources().getString(2131362186);
		}
		readerDialog = new CommonDialog(activity, 2131427333, CommonDialog.DIALOG_TEXT_ONE_BUTTON_ONCLICK_WITH_RELATIVELAYOUT,
				2130837770, title, message, btnTxt, this, downCode, progressbar, downloadStatusView);
		readerDialog.show();

	}

	// Local pageName shadows the field. Type 1 maps to the transcoding plugin, types 2 to 4 map to
	// the native reader, and other types get an empty package name. If the plugin is not
	// installed, the plugin list opens, and it is always pointed at the native reader package.
	final void startPlugin(int id, String filePath, int dependType) {
		String pageName = "";
		String className = "";
		if (dependType == 1) {
			pageName = "com.evrotia.transcodingplugin";
		} else if (dependType == 2 || dependType == 3 || dependType == 4) {
			pageName = "com.evrotia.nativereaderplugin";
		}
		if (ReaderApplication.getInstance().isPackageInstalled(pageName)) {
			Intent intent = null;
			switch (dependType) {
			// Type 1 starts the transcoding book detail by action and returns early, so it skips
			// the explicit component below.
			case 1:
				isReturnFromPlugin = true;
				intent = new Intent("com.evrotia.transcode.bookdetail");
				intent.putExtra("bookId", id);
				activity.startActivity(intent);
				activity.overridePendingTransition(2130968590, 2130968577);
				return;
			case 2:
				// Types 2 to 4 set an explicit component after the switch: type 2 targets
				// BookNativeReadActivity, while types 3 and 4 target BookReadActivity and also
				// pass their dependType.
				intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("native_book_id", id);
				intent.putExtra("native_book_path", filePath);
				intent.putExtra("continueread", 1);
				className = pageName + ".BookNativeReadActivity";
				break;
			case 3:
				intent = new Intent("com.evrotia.nativereaderplugin.BookReadActivity");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("native_book_id", id);
				intent.putExtra("native_book_path", filePath);
				intent.putExtra("continueread", 1);
				intent.putExtra("dependType", 3);
				className = pageName + ".BookReadActivity";
				break;
			case 4:
				intent = new Intent("com.evrotia.nativereaderplugin.BookReadActivity");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("native_book_id", id);
				intent.putExtra("native_book_path", filePath);
				intent.putExtra("continueread", 1);
				intent.putExtra("dependType", 4);
				className = pageName + ".BookReadActivity";
				AppLog.debug(TAG, "startPlugin bookid" + id);
				break;
			}
			intent.setComponent(new ComponentName(pageName, className));
			activity.startActivity(intent);
			activity.overridePendingTransition(2130968590, 2130968577);
		} else {
			Intent intent = new Intent();
			intent.setClass(activity, PlugListActivity.class);
			intent.putExtra("backPackageName",
					"com.evrotia.nativereaderplugin");
			activity.startActivity(intent);
			activity.overridePendingTransition(2130968590, 2130968577);
		}
	}

	// Replaces the book area with the empty-state view. The tip texts are set only while the
	// fragment is attached, but the third tip is made visible in either case.
	private void updateNoDataView() {

		AppLog.debug(TAG, "no data");
		collectionView.setVisibility(View.GONE);
		noCollectView.setVisibility(View.VISIBLE);
		no_add.setVisibility(View.VISIBLE);
		if (activity != null)
		{
			noDataTips.setText(activity.getResources().getString(2131361997));
			noDataTips2.setText(activity.getResources().getString(2131361998));
			noDataTips3.setText(activity.getResources().getString(2131361999));
		}

		noDataTips3.setVisibility(View.VISIBLE);

	}

	// A new adapter is built from pop_datas on every call, so a changed label array takes effect
	// immediately.
	private void updatePop() {
		popLVAdapter = null;
		popLVAdapter = new StringListAdapter(activity, pop_datas);
		pop_lv.setAdapter(popLVAdapter);
	}

	private void updateRed() {

		PrefsUtil.getInt(ReaderApplication.getInstance(),
				"bookrack", "update_books_count", 0);
	}

	// Takes the loader's result, which is expected to be a List<BookInfo>, drops books marked
	// isDelete, replaces collListTemp with the rest plus a placeholder, and rebinds the current
	// view. Example: 3 books with 1 deleted give collListTemp size 3, and the books are shown. A
	// null result always shows the empty view.
	final void updateUI(Object obj, boolean isTrue) {
		customProgress.setRefreshing(false);
		AppLog.debug(TAG, "刷新  updateUI msg.obj: " + obj);

		if (obj != null) {
			@SuppressWarnings("unchecked")
			List<BookInfo> result = (List<BookInfo>) obj;
			if (!result.isEmpty()) {
				List<BookInfo> temp = new ArrayList<BookInfo>();
				for (BookInfo bookInfo : result) {
					if (!bookInfo.isDelete) {
						temp.add(bookInfo);
					}
				}
				collListTemp.clear();
				collListTemp.addAll(temp);
				// 列表末尾的占位项
				BookInfo mZuiHouBook = new BookInfo();
				collListTemp.add(mZuiHouBook);
				if (flag == 1) {
					refreshCollection();
				} else {
					refreshGridViewCollection();
				}
				
				if (collListTemp == null || collListTemp.isEmpty() || 1 == collListTemp.size()) {
					updateNoDataView();
				} else {
					noCollectView.setVisibility(View.GONE);
					collectionView.setVisibility(View.VISIBLE);
				}
			} else {
				// The first empty result that arrives with isTrue set is ignored once, by moving
				// status from 0 to 1, so the current view stays as it is; every later empty result
				// shows the empty view.
				if (isTrue && status == 0) {
					status = 1;
				} else {
					updateNoDataView();
				}
			}
		} else {
			updateNoDataView();
		}
	}

	// Becomes 1 after updateUI has ignored its one empty result; nothing in this class resets it.
	private volatile int status = 0;

	// Starts a BookrackLoader. Type 1 is used only when isLocal is set and books are already held,
	// otherwise type 0. Example: on first launch collListTemp is empty, so even
	// getCollection(true) runs type 0. The previous loader is not cancelled here; callers that
	// need that call cancelPreAction first.
	public void getCollection(boolean isLocal) {
		isRefresh = true;
		AppLog.debug(TAG, "getCollection");
		int type = 1;
		if (isLocal && collListTemp.size() > 0) {
			type = 1;
		} else {
			type = 0;
		}
		collectionUtil = new BookrackLoader(activity, handler, isLocal);
		collectionUtil.execute(type);
	}

	public View getDeleteView() {
		return deleteMenu;
	}
	public void getListAfterSYN(boolean isLocal) {
		AppLog.debug(TAG, "getListAfterSYN");
		cancelPreAction();
		getCollection(isLocal);
	}

	// Runs only once the views exist, since onCreateView sets current_read_book_name_tv. It asks
	// for read records with argument 5, and ReadRecordHandler handles the result.
	public void initHistory() {
		if (current_read_book_name_tv != null) {
			new ReadHistoryTask(new Handler(new ReadRecordHandler(this))).execute(5);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}



	// The host must be a MainActivity; any other activity makes this cast throw
	// ClassCastException.
	@Override
	public void onAttach(Activity activity) {
		AppLog.debug(TAG, "onAttach");

		super.onAttach(activity);
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add button, the more view and the item click region all open the same options
		// dialog.
		case R.id.bt_add:
		case R.id.moreview:
		case R.id.book_item_click_region:
			showBottomDialog();
			break;

		// Select-all toggle: the button's tag holds the current "all selected" state. Every index
		// except the last (the placeholder) is set to the opposite of that state. Example: tag
		// false with 4 entries marks indices 0 to 2 true, then the tag becomes true and the label
		// changes.
		case R.id.bt_delete_all:
			if (bookselfAdapter != null) {
				if(bookselfAdapter.checkedStates != null)bookselfAdapter.checkedStates.clear();
			}
			if(bookSelfGvAdapter != null){
				if(bookSelfGvAdapter.checkedStates != null)bookSelfGvAdapter.checkedStates.clear();
			}
			if (flag == 1) {
				for (int i = 0; i < collListTemp.size(); i++) {
					if (i != collListTemp.size() - 1) {
						bookselfAdapter.checkedStates.put(i,
								!(Boolean) selectAllBt.getTag());
					}
				}
				bookselfAdapter.notifyDataSetChanged();
			} else {
				for (int i = 0; i < collListTemp.size(); i++) {
					if (i != collListTemp.size() - 1) {
						bookSelfGvAdapter.checkedStates.put(i,
								!(Boolean) selectAllBt.getTag());
					}
				}
				bookSelfGvAdapter.notifyDataSetChanged();
			}
			selectAllBt.setTag(!(Boolean) selectAllBt.getTag());
			selectAllBt
			.setText(((Boolean) selectAllBt.getTag()) ? 2131362038
					: 2131362037);

			break;
		case R.id.bt_cancle:
			read_last_lo.setVisibility(View.VISIBLE);
			setDeleteGone();
			break;
		// Collects the checked books, removes each from collListTemp by its first matching BookId
		// (so index shifts during removal do not matter), and counts removed books that had
		// IsNewUpdate set to 1.
		case R.id.bt_delete:
			List<BookInfo> data = new ArrayList<BookInfo>();
			List<BookInfo> subscribeItems = new ArrayList<BookInfo>();
			List<BookInfo> collectionItems = new ArrayList<BookInfo>();
			if (flag == 1) {
				for (int i = 0; i < collListTemp.size(); i++) {
					if (bookselfAdapter.checkedStates.get(i) != null && bookselfAdapter.checkedStates.get(i)) {
						data.add(collListTemp.get(i));
					}
				}
			} else {
				for (int i = 0; i < collListTemp.size(); i++) {
					if (bookSelfGvAdapter.checkedStates.get(i) != null && bookSelfGvAdapter.checkedStates.get(i)) {
						data.add(collListTemp.get(i));
					}
				}
			}

			Log.i("collection", "需要删除的长度--" + data.size());
			String ggid1 = UserSession.getInstance().getValue("ggid");
			String owner1 = ggid1 == null || ggid1.equals("") ? "tourist" : ggid1;
			Log.i("collection", "删除时选择的用户类型-->" + owner1);
			if (flag == 1) {
				int updateCount = 0;
				for (int i = 0; i < data.size(); i++) {
					for (int j = 0; j < collListTemp.size(); j++) {
						if (data.get(i).BookId == collListTemp.get(j).BookId) {
							Log.i("collection", "删除le --" + j);
							collListTemp.remove(j);
							if (data.get(i).IsNewUpdate == 1) {
								updateCount += 1;
							}
							break;
						}
					}
				}

				// If only the placeholder remains, edit mode is left and the empty view is shown;
				// the update count is then not adjusted. Otherwise the stored count is lowered and
				// the list redrawn.
				if (collListTemp.isEmpty() || 1 == collListTemp.size()) {
					Log.i("collection", "删除为空了");
					selectAllBt.setText(2131362037);
					selectAllBt.setTag(false);
					deleteMenu.setVisibility(View.GONE);
					bookselfAdapter.editable = false;
					bookselfAdapter.checkedStates.clear();
					if(bookSelfGvAdapter != null)bookSelfGvAdapter.selectionMode = false;
					updateNoDataView();
				} else {
					checkUpdateCount(updateCount);
					bookselfAdapter.notifyDataSetChanged();
				}
			} else {
				int updateCount = 0;
				for (int i = 0; i < data.size(); i++) {
					for (int j = 0; j < collListTemp.size(); j++) {
						if (data.get(i).BookId == collListTemp.get(j).BookId) {
							Log.i("collection", "删除le --" + j);
							collListTemp.remove(j);
							if (data.get(i).IsNewUpdate == 1) {
								updateCount += 1;
							}
							break;
						}
					}
				}


				if (collListTemp.isEmpty() || 1 == collListTemp.size()) {
					Log.i("collection", "删除为空了");
					selectAllBt.setText(2131362037);
					selectAllBt.setTag(false);
					deleteMenu.setVisibility(View.GONE);
					if(bookselfAdapter != null)bookselfAdapter.editable = false;
					bookSelfGvAdapter.selectionMode = false;
					bookSelfGvAdapter.checkedStates.clear();
					updateNoDataView();
				} else {
					checkUpdateCount(updateCount);
					bookSelfGvAdapter.notifyDataSetChanged();
				}
			}

			// Splits the selection for the server: dependType 2 to 4 go to subscribeItems and 1
			// goes to collectionItems. Books of any other type stay in data, and CollectionSync
			// task 2 receives all three lists with the owner.
			if (!data.isEmpty()) {
				for (BookInfo collectInfo : data) {
					if (collectInfo.dependType == 2 ||collectInfo.dependType==3||collectInfo.dependType ==4 ) {
						subscribeItems.add(collectInfo);
					} else if (collectInfo.dependType == 1) {
						collectionItems.add(collectInfo);
					}
				}
				if (!subscribeItems.isEmpty()) {
					data.removeAll(subscribeItems);
				}
				if (!collectionItems.isEmpty()) {
					data.removeAll(collectionItems);
				}
				new CollectionSync(activity, data, subscribeItems,
						collectionItems, owner1).execute(2);
			}
			read_last_lo.setVisibility(View.VISIBLE);
			setDeleteGone();
			break;
		// The jump only works while shortcutBt is 0.
		case R.id.current_read_jump_ly:

			if (shortcutBt == 0) {
				current_read_Jump();
			}
			break;
		case R.id.current_read_iv:

			current_read();
			break;
		case R.id.no_add:
			clickPlug();
			break;
		}
	}

	// Relies on onAttach having already set activity, which Fragment's lifecycle guarantees
	// because onAttach runs before onCreate.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readerApplication = (ReaderApplication) activity.getApplication();
        isOnCreate = true;
		AppLog.debug(TAG, "onCreate savedInstanceState:" + savedInstanceState);
	}

	// Binds every view and registers this fragment for the click, scroll and item callbacks. The
	// two branches start different first loads. Finally the fragment registers itself on the
	// application object so other code can reach the shelf.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLog.debug(TAG, "onCreateView:" + savedInstanceState);
		bookselfV = inflater.inflate(2130903102, container, false);
		read_last_lo = (LinearLayout) bookselfV.findViewById(R.id.read_last_lo);
		noCollectView = (View) bookselfV.findViewById(R.id.no_collect);
		lv_bookself = (ListView) bookselfV.findViewById(R.id.lv_bookself);
		gr_bookself = (GridView) bookselfV.findViewById(R.id.gr_bookself);
		deleteMenu = (View) bookselfV.findViewById(R.id.collection_delete_menu);
		deleteBt = (Button) bookselfV.findViewById(R.id.bt_delete);
		cancelBt = (Button) bookselfV.findViewById(R.id.bt_cancle);
		selectAllBt = (Button) bookselfV.findViewById(R.id.bt_delete_all);
		collectionView = (View) bookselfV.findViewById(R.id.collect_view);
		current_read_iv = (ImageView) bookselfV.findViewById(R.id.current_read_iv);
		current_read_layout = (RelativeLayout) bookselfV.findViewById(R.id.current_read_jump_ly);
		current_read_book_name_tv = (TextView) bookselfV.findViewById(R.id.current_read_book_name_tv);
		plugin_layout = (LinearLayout) bookselfV.findViewById(R.id.plugin_layout);
		noDataTips = (TextView) bookselfV.findViewById(R.id.no_data_tips);
		noDataTips2 = (TextView) bookselfV.findViewById(R.id.no_data_tips2);
		noDataTips3 = (TextView) bookselfV.findViewById(R.id.no_data_tips3);
		no_add = (TextView) bookselfV.findViewById(R.id.no_add);
		current_read_tips = (TextView) bookselfV.findViewById(R.id.current_read_tips);
		customProgress = (CustomProgress) bookselfV.findViewById(R.id.progress);
		lv_bookself.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_bookself.setOnScrollListener(this);
		popView = inflater.inflate(2130903079, null);
		pop_lv = (ListView) popView.findViewById(R.id.pop_lv);
		selectAllBt.setOnClickListener(this);
		selectAllBt.setTag(false);
		cancelBt.setOnClickListener(this);
		deleteBt.setOnClickListener(this);
		current_read_iv.setOnClickListener(this);
		current_read_layout.setOnClickListener(this);
		no_add.setOnClickListener(this);
		pop_lv.setOnItemClickListener(this);
		gr_bookself.setOnItemClickListener(this);
		gr_bookself.setOnItemLongClickListener(this);
		lv_bookself.setOnItemClickListener(this);
		lv_bookself.setOnItemLongClickListener(this);
		// With the "openright" extra, only the spinner and the recommendation fetch start;
		// initData, history, the shelf load and the plugin list are all skipped.
		openRight = getActivity().getIntent().getBooleanExtra("openright", false);
		if (openRight) {
			customProgress.setRefreshing(true);
			getRecomment();
		} else {
			initData();
			initHistory();
			getCollection(true);
			getPlugins();
		}
		readerApplication.bookshelfFragment = this;
		return bookselfV;
	}

	// Releases the options dialog together with the views it was built for.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		OptionsDialogs.releaseOptions(mBookAdd);
	}

	// After this call activity is null, so callbacks that arrive later and reach activity would
	// fail.
	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}

	// Handles the download dialog button: it first repaints the plugin row backgrounds, then, if a
	// progress bar was supplied, starts downloading the plugin whose Id matches downId.
	@Override
	public void onDialogClick2(int downCode, final int downId,
			final ProgressBar progressBar,
			final DownloadStatusView downloadStatusView) {
		AppLog.debug(TAG, "======onDialogClick===" + progressBar + "====="
				+ downloadStatusView);
		hasOnclick = true;
		// Only downCode DIALOG_CONFIRM is handled. downId 1 repaints the whole plugin row, while other ids
		// repaint just the tapped view using bg_index from the last updatePluginUI.
		if (downCode == CommonDialog.DIALOG_CONFIRM) {
			if (downloadStatusView != null) {
				if (downId == 1) {
					// isWhite always becomes false at index 0, so every later row takes the
					// !isWhite branch: installed rows get no color and rows not yet installed get
					// the second color.
					boolean isWhite = true;
					for (int i = 0, count = pluginInfos.size(); i < count; i++) {
						DownloadItem info = pluginInfos.get(i);
						DownloadStatusView statusView = (DownloadStatusView) plugin_layout
								.getChildAt(i);
						if (info.hasOccur) {
							if (i == 0) {
								statusView.setBackgroundColors(0);
								current_read_layout
										.setBackgroundResource(2130837596);
								isWhite = false;
							} else if (!isWhite) {
								statusView.setBackgroundColors(0);
							} else if (isWhite) {
								statusView.setBackgroundColors(ReaderApplication
										.getInstance().getResources()
										.getColor(2131165277));
							}
						} else {
							if (i == 0) {
								statusView.setBackgroundColors(0);
								current_read_layout
										.setBackgroundResource(2130837596);
								isWhite = false;
							} else if (!isWhite) {
								statusView.setBackgroundColors(ReaderApplication
										.getInstance().getResources()
										.getColor(2131165275));
							} else if (isWhite) {
								statusView.setBackgroundColors(0);
							}
						}
					}
				} else {
					if (bg_index == 0) {
						downloadStatusView.setBackgroundColors(0);
					} else if (bg_index == 1) {
						downloadStatusView.setBackgroundColors(ReaderApplication
								.getInstance().getResources()
								.getColor(2131165277));
					}
				}
			}
			// Finds the matching plugin. The local file name is the URL text between the last "/"
			// and ".apk", plus ".t"; for example, a URL ending in "/reader.apk" gives "reader.t".
			// If no Id matches, url and path stay empty and size stays "-1".
			if (progressBar != null) {
				String url = "";
				String path = "";
				String size = "-1";
				for (int i = 0, count = pluginInfos.size(); i < count; i++) {
					DownloadItem info2 = pluginInfos.get(i);
					if (info2.Id.equals(downId + "")) {
						url = info2.DownUrl;
						if (!StringUtils.isEmpty(url)) {
							path = url.substring(url.lastIndexOf("/") + 1, url.indexOf(".apk"))
									+ ".t";
						}
						size = info2.Size;
						break;
					}
				}
				progressBar.setVisibility(View.VISIBLE);
				new BookDownloadTask(handler, downId, progressBar).execute(url, path, size);
			}
		}
	}

	// effect is the stored reading special-effects setting, defaulting to "0", and it is passed to
	// the handlers that open the reader. A book marked IsNewUpdate 1 first gets a
	// BookrackRefreshTask for its id.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String effect = AppPrefs.getInstance(activity)
				.getString2("rdreadspecialeffects", "0");

		if (parent.getId() == R.id.lv_bookself || parent.getId() == R.id.gr_bookself) {

			BookInfo mBook = collListTemp.get(position);

			if (mBook.IsNewUpdate == 1) {
				new BookrackRefreshTask(mBook.BookId).execute();
			}
			if (parent.getId() == R.id.lv_bookself) {
				// In edit mode a tap only flips the row's checkbox and records the new state at
				// this position; otherwise plugin books (dependType not 0) open through
				// startPlugin and get a history sync, while others open through the reader after
				// their history loads.
				if (bookselfAdapter.editable) {
					CheckBox check = (CheckBox) view.findViewById(R.id.booklist_checkbox);
					check.setChecked(!check.isChecked());
					bookselfAdapter.checkedStates.put(position,
							check.isChecked() ? true : false);
					bookselfAdapter.notifyDataSetChanged();
				} else {

					if (mBook.dependType != 0) {
						startPlugin(mBook.BookId, mBook.nativeFilePath,
								mBook.dependType);
						if (mBook.dependType != 0) {
							new ReadHistoryTask(new Handler(
									new SyncCollectHandler(this, position)),
									mBook.BookId).startRefresh();
						}
					} else {
						new ReadHistoryTask(new Handler(new OpenReaderHandler(this, position, effect)), mBook.BookId).startRefresh();
					}
				}
			} else {

				if (bookSelfGvAdapter.selectionMode) {

					CheckBox select = (CheckBox) view
							.findViewById(R.id.delete_checkbox);
					select.setChecked(!select.isChecked());
					bookSelfGvAdapter.checkedStates.put(position,
							select.isChecked() ? true : false);
					bookSelfGvAdapter.notifyDataSetChanged();
				} else {

					if (mBook.dependType != 0) {
						startPlugin(mBook.BookId,mBook.nativeFilePath,mBook.dependType);
						if(mBook.dependType != 0){
							new ReadHistoryTask(new Handler(new SyncCollectRetryHandler(this, position)), mBook.BookId).startRefresh();
						}
					} else {
						new ReadHistoryTask(new Handler(new OpenBookHandler(this, position, effect)), mBook.BookId).startRefresh();
					}
				}
			}
		} else if (parent.getId() == R.id.pop_lv) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			setDeleteGoneWithoutRefresh();
			switch (position) {
			case BOOK_CITY:
				changeShowMode();
				break;
			case BOOK_PLUG:
				customProgress.setRefreshing(true);
				cancelPreAction();
				getCollection(true);
				break;
			// Enters edit mode on whichever adapter matches the current mode, and hides the
			// current-read bar while selecting.
			case BOOK_IMPORT:
				if (flag == 1) {
					if (bookselfAdapter != null && !bookselfAdapter.editable) {
						bookselfAdapter.editable = true;
						deleteMenu.setVisibility(View.VISIBLE);
						if(bookselfAdapter != null)bookselfAdapter.notifyDataSetChanged();
					}
				} else {
					if (bookSelfGvAdapter != null && !bookSelfGvAdapter.selectionMode) {
						bookSelfGvAdapter.selectionMode = true;
						deleteMenu.setVisibility(View.VISIBLE);
						bookSelfGvAdapter.notifyDataSetChanged();
					}
				}
				read_last_lo.setVisibility(View.GONE);
			default:
				break;
			}
		}
	}

	// Long-pressing any entry except the placeholder at the last index enters edit mode. Returning
	// false leaves the long-click event unconsumed.
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position != collListTemp.size() - 1) {
			if (flag == 1) {
				if (!bookselfAdapter.editable) {
					bookselfAdapter.editable = true;
					deleteMenu.setVisibility(View.VISIBLE);
					bookselfAdapter.notifyDataSetChanged();
				}
			} else {
				if (!bookSelfGvAdapter.selectionMode) {
					bookSelfGvAdapter.selectionMode = true;
					deleteMenu.setVisibility(View.VISIBLE);
					bookSelfGvAdapter.notifyDataSetChanged();
				}
			}
			read_last_lo.setVisibility(View.GONE);
		}
		return false;
	}

	// Only reacts to the bookshelf options dialog, but always returns true, including for other
	// dialogs.
	@Override
	public boolean onOptionClick(OptionsInfo dlgInfo, int opWhich) {
		if(dlgInfo == mBookAdd) {
			switch (opWhich) {
			case 0:
				activity.toggleMenu();
				break;
			case 1:
				clickPlug();
				break;
			default:
				break;
			}
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	// Runs only when the main menu is idle. After the first resume, one-shot preference flags are
	// each cleared before acting, so each triggers a single reload: CURRENT_READ reloads history,
	// and refresh_bookrack reloads the shelf with isLocal false.
	@Override
	public void onResume() {
		super.onResume();
		if (activity.isMenuIdle()) {
			activity.showDefaultMenu();
			AppLog.debug(TAG, "onResume hasOnclick:" + hasOnclick);
			if (isOnCreate) {
                isOnCreate = false;
            } else {
                if(PrefsUtil.getBoolean3(activity, "CURRENT_READ", "CURRENT_READ")){
                    PrefsUtil.putBoolean2(activity, "CURRENT_READ", "CURRENT_READ", false);
                    AppLog.debug(TAG, "onResume initHistory");
                    initHistory();
                }
                if (PrefsUtil.getBoolean3(activity, "bookrack", "refresh_bookrack")) {
                    PrefsUtil.putBoolean2(activity, "bookrack", "refresh_bookrack", false);
                    AppLog.debug(TAG, "onResume getList");
                    getCollection(false);
                }
            }
            if(isReturnFromPlugin){
                initHistory();
                isReturnFromPlugin = false;
            }
            // A dialog click since the last resume means install states may have changed, so the
            // plugin row is rebuilt.
            if (hasOnclick) {
                hasOnclick = false;
                updatePluginUI();
            }
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		AppLog.debug(TAG, "onScroll firstVisibleItem:" + firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		AppLog.debug(TAG, "onScrollStateChanged ");
	}

	// Leaves edit mode and rebinds the adapter for the current mode only; the other mode's adapter
	// keeps its checks until it is used again.
	public void setDeleteGone() {
		read_last_lo.setVisibility(View.VISIBLE);
		if (selectAllBt != null) {
			selectAllBt.setText(2131362037);
			selectAllBt.setTag(false);
		}
		if (deleteMenu != null) {
			deleteMenu.setVisibility(View.GONE);
		}

		if (bookselfAdapter != null && flag == 1) {

			bookselfAdapter.checkedStates.clear();
			bookselfAdapter.editable = false;
			bookselfAdapter.refreshBooks(collListTemp);
		}
		if (bookSelfGvAdapter != null && flag == 2) {
			bookSelfGvAdapter.checkedStates.clear();
			bookSelfGvAdapter.selectionMode = false;
			bookSelfGvAdapter.setBooks(collListTemp);
		}
	}

	// Same reset as setDeleteGone, but it does not rebind the adapters or show the current-read
	// bar again.
	public void setDeleteGoneWithoutRefresh() {

		if (selectAllBt != null) {
			selectAllBt.setText(2131362037);
			selectAllBt.setTag(false);
		}
		if (deleteMenu != null) {
			deleteMenu.setVisibility(View.GONE);
		}

		if (bookselfAdapter != null && flag == 1) {

			bookselfAdapter.checkedStates.clear();
			bookselfAdapter.editable = false;
		}
		if (bookSelfGvAdapter != null && flag == 2) {
			bookSelfGvAdapter.checkedStates.clear();
			bookSelfGvAdapter.selectionMode = false;
		}
	}

	public void setiv_new_tip(boolean isRed) {
	}

	// Toggles the popup under ivView. The transparent background drawable, together with the
	// outside-touchable flag from initPop, lets a touch outside the popup dismiss it.
	public void showOrHideMenu(ImageView ivView) {
		initPop();
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.setAnimationStyle(2130968577);
			popupWindow.showAsDropDown(ivView);
		}
	}

	// 0 when the first plugin row is installed and 1 when it is not; it sets how later rows are
	// colored, and onDialogClick2 reuses it to repaint a single view.
	int bg_index = 1;

	// With no read record, marks each plugin as installed (hasOccur) when its package is present:
	// Id 1 is the native reader, 2 the transcoder and 3 the voice book. It then rebuilds the row.
	// hasOccur is only ever set to true here, never cleared.
	public void updatePluginUI() {
		AppLog.debug(TAG, "hasReadRecord:" + hasReadRecord);
		if (hasReadRecord) {
			current_read_layout
			.setBackgroundResource(2130837597);
		} else {
			List<PackageLabel> mPkgInfos = getPluginBeans();
			if (null != mPkgInfos && mPkgInfos.size() > 0) {
				for (PackageLabel mPkgInfo : mPkgInfos) {
					if (null != pluginInfos) {
						for (int i = 0; i < pluginInfos.size(); i++) {
							DownloadItem info = pluginInfos.get(i);
							int downId = Integer.valueOf(info.Id);
							switch (downId) {
							case 1:
								if ("com.evrotia.nativereaderplugin".equals(mPkgInfo.getPakageName())) {
									info.hasOccur = true;
								}
								break;
							case 2:
								if ("com.evrotia.transcodingplugin".equals(mPkgInfo
										.getPakageName())) {
									info.hasOccur = true;
								}
								break;
							case 3:
								if ("com.evrotia.voicebookplugin".equals(mPkgInfo.getPakageName())) {
									info.hasOccur = true;
								}
								break;
							}
						}
					}
				}
			}
			if (null != pluginInfos && pluginInfos.size() > 0) {
				AppLog.debug(TAG, "==================updatePluginUI");
				plugin_layout.removeAllViews();
				for (int i = 0, count = pluginInfos.size(); i < count; i++) {
					DownloadItem info = pluginInfos.get(i);
					DownloadStatusView statusView = new DownloadStatusView(activity);
					String name = "";
					int id = Integer.valueOf(info.Id);
					switch (id) {
					case 1:
						name = getString(2131362393);
						break;
					case 2:
						name = getString(2131362394);
						break;
					case 3:
						name = getString(2131362395);
						break;
					}
					statusView.setText(name);
					// The first row fixes bg_index and the current-read background; later rows are
					// colored from bg_index and their own install state, then switched to the
					// downloaded or not-downloaded look.
					if (info.hasOccur) {
						if (i == 0) {
							statusView.setBackgroundColors(0);
							current_read_layout
							.setBackgroundResource(2130837596);
							bg_index = 0;
						} else if (bg_index == 0) {
							statusView.setBackgroundColors(0);
						} else if (bg_index == 1) {
							statusView.setBackgroundColors(ReaderApplication
									.getInstance().getResources()
									.getColor(2131165277));
						}
						statusView.setUIForDownloaded();
					} else {
						if (i == 0) {
							statusView.setBackgroundColors(0);
							current_read_layout
							.setBackgroundResource(2130837597);
							bg_index = 1;
						} else if (bg_index == 0) {
							statusView.setBackgroundColors(ReaderApplication
									.getInstance().getResources()
									.getColor(2131165275));
						} else if (bg_index == 1) {
							statusView.setBackgroundColors(0);
						}
						statusView.setUIForUnDownload();
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					// Weights: first and last rows get 9 and middle rows 10, so three plugins give
					// 9, 10, 9. A single plugin is treated as the last row, so it gets the divider
					// and padding with weight 9.
					if (i == count - 1) {
						statusView.setLine(true);
						statusView.setTV_Padding();
						params.weight = 9;
					} else {
						statusView.setLine(false);
						if (i == 0) {
							params.weight = 9;
						} else {
							params.weight = 10;
						}
					}
					plugin_layout.addView(statusView, params);
					statusView.setOnClickListener(new PluginClickListener(this, info, statusView));
				}
			}
			current_read_layout.setVisibility(View.VISIBLE);
		}
	}
}
