/*
 * Shows a book chapter as a vertically scrolling ListView, with paging done by touch gestures and
 * volume keys. onCreate builds the views and reads the launch extras, then starts a BookShelfTask
 * and a BookLoadThread; both are handed loadHandler or this activity. setupPageLayout creates the
 * BookVerticalPageFactory, sizes the list and title from it and applies the font settings. It then
 * checks whether the chapter is ordered and starts a ReadRequestThread. Each caller passes a small
 * integer code to ReadRequestThread: 2 on first layout, 3 for the previous chapter, 4 for the
 * next, 7 for a refresh. State such as menuId, pages, pageIndex, scrollDelta, loadPending and
 * pendingTurn is package-visible, so the helper classes built with this activity can reach it.
 */
package com.evrotia.bookv4.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.VerticalTextAdapter;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ActivityStack;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.ChapterMenu;
import com.evrotia.bookv4.model.MenuItem;
import com.evrotia.bookv4.status.ResultCode;
import com.evrotia.bookv4.task.BookRepository;
import com.evrotia.bookv4.task.BookShelfTask;
import com.evrotia.bookv4.task.ChapterBuyer;
import com.evrotia.bookv4.task.ReadHistoryTask;
import com.evrotia.bookv4.widget.BookVerticalPageFactory;
import com.evrotia.bookv4.widget.ErrMsgView;
import com.evrotia.bookv4.widget.LoadingContentView;
import com.evrotia.bookv4.widget.ReadVerticalBgView;
import com.evrotia.bookv4.widget.ReadVerticalBottomView;
import com.evrotia.bookv4.widget.ReadVerticalTitleView;

import java.util.ArrayList;
import java.util.List;

public class BookReadVerticalActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {
	/**
	 * Used only by the volume-down log line in onKeyDown.
	 */
	private final String logTag = "BookListViewReadActivity";

	ListView listView;
	BookInfo bookInfo;
	VerticalTextAdapter adapter;
	List<MenuItem> bookMenus;
	ReadVerticalBgView bgView;

	BookVerticalPageFactory pageFactory;

	private GestureDetector gestureDetector;
	private int screenWidth, screenHeight;

	LoadingContentView loadingView;
	private LinearLayout promptLayout = null;
	ReadVerticalTitleView titleView;
	ReadVerticalBottomView bottomView;

	private View rootView;
	ErrMsgView errMsgView;
	private AppEnvironment readerConfig;

	/**
	 * Chapter id to request next. It starts from the "menuid" extra (default 1) and is rewritten
	 * by the chapter-navigation methods and by activity results.
	 */
	int menuId = 0;
	int continueRead = 0;
	int bufBegin = 0;
	UserSession bookCache = UserSession.getInstance();

	ReadSettingsPopup menuController;

	/**
	 * Chapters currently held for the list. submitMenuPreview and onActivityResult index into it,
	 * and onKeyUp bounds pageIndex by its size.
	 */
	ArrayList<ChapterMenu> pages = new ArrayList<ChapterMenu>();
	/**
	 * Last vertical scroll distance. onScroll sets it from the gesture, and the volume keys force
	 * it to 10 or -10.
	 */
	int scrollDelta = 0;
	int pageIndex = 0;

	private TimeTickReceiver timeTickReceiver = null;
	/**
	 * Index into ReaderApplication.bgColors, read from the "readstyle" preference as a number.
	 */
	int readStyle = 0;
	private String fromSource = "";
	/**
	 * Set when volume-up is pressed and no overlay is open; nothing in this class clears it.
	 */
	boolean pendingTurn = false;
	boolean loadPending = true;

	boolean autoLoad = true;

	/**
	 * Shared with BookShelfTask and ReadSettingsPopup, so their results are all delivered through
	 * VerticalReadMessageHandler.
	 */
	Handler loadHandler = new Handler(new VerticalReadMessageHandler(this));

	String timeText;

	private void loadBook(BookInfo book) {
		// Needs bookInfo already read from the intent; only the book id is passed on.
		new BookShelfTask(this, book.BookId, loadHandler).execute();
	}

	/**
	 * pageFactory must be built first: the list and title heights come from it, and
	 * applyReadSettings and the load thread use it. menuController and bookInfo must already be
	 * set.
	 */
	void setupPageLayout(boolean slideMode) {
		pageFactory = new BookVerticalPageFactory(screenWidth, screenHeight,
				menuController.defaultFontSize, readStyle, bookInfo.BookId,
				this, bookInfo, readerConfig.getAppId(), bookMenus);
		// The list takes the full width and the factory's visible height, placed directly below
		// the title view.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				pageFactory.getMVisibleHeight());
		lp.addRule(RelativeLayout.BELOW, R.id.read_bookcontent_titleid);
		listView.setLayoutParams(lp);
		// The title strip is exactly the factory's margin height, so the title and list together
		// follow the factory's page geometry.
		android.widget.RelativeLayout.LayoutParams lp2 = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, pageFactory.getMarginHeight());
		titleView.setLayoutParams(lp2);
		bgView.update(pageFactory);
		applyReadSettings();

		// The order check is queued before the load thread starts, and both use the same menuId.
		// Slide mode is passed to both.
		requestMenu(slideMode, menuId);
		startLoadThread(slideMode, menuId, 2, true);
	}

	/**
	 * Nothing is sent when the chapter is already ordered. Otherwise message 9 with SUCESS is
	 * queued on uiHandler, so it is handled later on the main thread, not inside this call.
	 */
	private void requestMenu(boolean slideMode, int menuId) {
		BookRepository bookRepo = new BookRepository();
		if (!bookRepo.isOrdered(slideMode, bookInfo.BookId, menuId,
				readerConfig.getDeviceId2())) {
			Message msg = new Message();
			msg.what = 9;
			msg.obj = ResultCode.SUCESS;
			uiHandler.sendMessage(msg);
		}
	}

	private void startLoadThread(boolean slideMode, int menuId, int pageInx,
			boolean autoTurnPage) {
		// Every call starts a new thread.
		new ReadRequestThread(this, autoTurnPage, slideMode, menuId, pageInx)
				.start();
	}

	private void initViews() {
		// A non-numeric stored value would make parseInt throw here, before any view is set up.
		readStyle = Integer.parseInt(AppPrefs.getInstance(this).getString2(
				"readstyle", "0"));
		rootView = findViewById(R.id.slidereadmain);
		// Must come after rootView is found, because setBackgroundStyle colours that view.
		setBackgroundStyle(readStyle);

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		readerConfig = AppEnvironment.getInstance();

		loadingView = (LoadingContentView) findViewById(R.id.loadingView);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		loadingView.setLayoutParams(lp);
		errMsgView = (ErrMsgView) findViewById(R.id.errMsgParent);

		bgView = (ReadVerticalBgView) findViewById(R.id.read_bookcontent_bg);
		titleView = (ReadVerticalTitleView) findViewById(R.id.read_bookcontent_titleid);
		bottomView = (ReadVerticalBottomView) findViewById(R.id.read_vertical_bottom_view);

		listView = (ListView) findViewById(R.id.read_bookcontent_mainid);
		listView.setOnTouchListener(this);

		// Separate inflated views are used for header and footer; the header shifts every adapter
		// item one list position down.
		View v = LayoutInflater.from(this).inflate(R.layout.listview_empty,
				null);
		listView.addHeaderView(v);
		listView.addFooterView(LayoutInflater.from(this).inflate(
				R.layout.listview_empty, null));

		listView.setOnScrollListener(scrollListener);

		Bundle b = getIntent().getExtras();
		// The activity needs a bundle with "bookInfo". "from" is null when absent, and that null
		// is then passed to ReadSettingsPopup and later put into the BookReadActivity intent.
		bookInfo = (BookInfo) b.getSerializable("bookInfo");
		menuId = b.getInt("menuid", 1);
		continueRead = b.getInt("continueread", 0);
		bufBegin = b.getInt("buf_begin", 0);
		fromSource = b.getString("from");
		loadBook(bookInfo);
	}

	/**
	 * pageInx must be a valid index into pages. When a chapter has more than two lines
	 * only the first two form the preview, with ideographic spaces removed.
	 */
	final void submitMenuPreview(int pageInx) {
		StringBuffer previewText = new StringBuffer();
		// only the first two lines of the chapter are kept as preview
		if (pages.get(pageInx).getContent().size() > 2) {
			for (String previewline : pages.get(pageInx).getContent()
					.subList(0, 2)) {
				previewText.append(previewline.toString().trim()
						.replace("\u3000", ""));
			}
		} else {
			for (String previewline : pages.get(pageInx).getContent()) {
				previewText.append(previewline.toString().trim()
						.replace("\u3000", ""));
			}
		}
		System.out.println(pages.get(pageInx).currnetMenuId
				+ "---111--" + pages.get(pageInx).getBegin()
				+ "-----00000-----" + pages.get(pageInx).getBegin());
		// getBegin is passed for both position arguments. The chapter name comes from pageFactory,
		// so this needs the factory to exist.
		new ReadHistoryTask(bookInfo, pages.get(pageInx).currnetMenuId,
				pageFactory.bookMenu.MenuName,
				pages.get(pageInx).getBegin(),
				pages.get(pageInx).getBegin(),
				pages.get(pageInx).percent, previewText.toString())
				.execute(4);
	}

	private void showLoadingAndLoad() {
		// The background and text colours are only reapplied when the overlay was hidden. The load
		// thread starts either way.
		if (loadingView.getVisibility() == View.GONE) {
			if (AppPrefs.getInstance(this).getBoolean2("nightstyle", false)) {
				loadingView.setBackgroundColor(Color.rgb(12, 13, 17));
				loadingView.tvprogress.setTextColor(getResources().getColor(
						R.color.black));
			} else {
				loadingView.setBackgroundColor(ReaderApplication.bgColors[readStyle]);
				loadingView.tvprogress.setTextColor(getResources().getColor(
						R.color.grayColor4));
			}
			loadingView.setVisibility(View.VISIBLE);
		}
		BookLoadThread thread = new BookLoadThread(this);
		thread.start();
	}

	/**
	 * Used from the error view: it shows the reload text and asks the popup to order menuId again.
	 */
	final void showLoadingFromError() {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.SetProgressText(getResources().getString(
				R.string.menu_reloading));
		menuController.orderChapter(menuId, errMsgView);
	}

	final void showLoadingFromMenu() {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.SetProgressText(getResources().getString(
				R.string.now_reloading));
		menuController.postAction(menuId);
	}

	private boolean isErrMsgVisible() {
		return errMsgView.getVisibility() == View.VISIBLE;
	}

	final void hideErrMsg() {
		if (errMsgView.getVisibility() == View.VISIBLE) {
			errMsgView.setVisibility(View.GONE);
		}
	}

	private boolean isMenuViewVisible() {
		return menuController.overlayView.getVisibility() == View.VISIBLE;
	}

	final void loadPreviousMenu() {
		// When the previous chapter has to be fetched, the id before perMenuId is requested with
		// an order check. For example, perMenuId 5 gives menuId 4 and code 3 with auto-turn on.
		// Otherwise perMenuId itself is reloaded with auto-turn off.
		if (pageFactory.isLoadingPreMenu()) {
			menuId = pageFactory.perMenuId - 1;
			requestMenu(false, menuId);
			startLoadThread(false, menuId, 3, true);
		} else {
			menuId = pageFactory.perMenuId;
			startLoadThread(false, menuId, 3, false);
		}
	}

	final void loadNextMenu() {
		// Flag 1 fetches the chapter after nextMenuId at once. Flags 2 and 3 wait until the footer
		// is visible. Any other value reloads nextMenuId without auto-turn.
		int flag = pageFactory.isLoadingNextMenu();
		if (flag == 1) {
			menuId = pageFactory.nextMenuId + 1;
			requestMenu(false, menuId);
			startLoadThread(false, menuId, 4, true);
		} else if (flag == 2) {
			// An empty view is added as header and another as footer, so the footer sits at position
			// adapter.getCount() + 1; with 3 chapter items the header is 0, items are 1 to 3 and
			// the footer is 4. The next chapter only loads once that footer is on screen;
			// otherwise loadPending is set and nothing loads yet.
			if (listView.getLastVisiblePosition() >= adapter.getCount() + 1) {
				// Flag 2 steps back from the current chapter: currnetMenuId 8 gives menuId 7, with
				// code 5.
				menuId = pageFactory.currnetMenuId - 1;
				startLoadThread(false, menuId, 5, false);
			} else {
				loadPending = true;
			}
		} else if (flag == 3) {
			if (listView.getLastVisiblePosition() >= adapter.getCount() + 1) {
				menuId = pageFactory.nextMenuId + 1;
				requestMenu(false, menuId);
				startLoadThread(false, menuId, 4, true);
			} else {
				loadPending = true;
			}
		} else {
			menuId = pageFactory.nextMenuId;
			startLoadThread(false, menuId, 4, false);
		}
	}

	final void showPrompt() {
		// The prompt shows only while the "bookread_prompt" preference is empty. dismissPrompt
		// stores "1" there, so it appears once per install of that preference.
		if (StringUtils.isEmpty(AppPrefs.getInstance(this).getString2(
				"bookread_prompt", ""))) {
			promptLayout = (LinearLayout) findViewById(R.id.bookread_prompt);
			if (promptLayout.getVisibility() == View.GONE) {
				menuController.exitFullscreen();
				promptLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns true only when a visible prompt was hidden, which lets onSingleTapUp swallow that
	 * tap.
	 */
	private boolean dismissPrompt() {
		if (promptLayout != null
				&& promptLayout.getVisibility() == View.VISIBLE) {
			promptLayout.setVisibility(View.GONE);
			menuController.enterFullscreen();

			AppPrefs.getInstance(this).saveString("bookread_prompt", "1");

			return true;
		}
		return false;
	}

	protected void reloadMenu() {
		// Code 6 reloads the current menuId without auto-turn. It is used after the reading
		// settings change.
		startLoadThread(false, menuId, 6, false);
	}

	public void setBackgroundStyle(int readStyle) {
		// The night preference overrides readStyle, which must be a valid index into bgColors.
		if (!AppPrefs.getInstance(this).getBoolean2("nightstyle", false)) {
			rootView.setBackgroundColor(ReaderApplication.bgColors[readStyle]);
		} else {
			rootView.setBackgroundColor(Color.rgb(12, 13, 17));
		}
	}

	public void applyReadSettings() {
		// The font-size default is the popup's default size, so menuController must exist before
		// this runs. An empty stored value leaves the factory's size unchanged.
		String rdfontsize = AppPrefs.getInstance(this).getString2(
				"rdfontsize", menuController.defaultFontSize + "");
		if (!StringUtils.isEmpty(rdfontsize)) {
			pageFactory.setM_fontSize(Integer.parseInt(rdfontsize));
		}

		// Default padding: 10 when the screen is 320 px wide or less, otherwise 33. A 480 px
		// screen gets 33.
		int default_fontpadding = 33;
		if (screenWidth <= 320)
			default_fontpadding = 10;

		String rdfontpadding = AppPrefs.getInstance(this).getString2(
				"rdfontpadding", String.valueOf(default_fontpadding));
		if (!StringUtils.isEmpty(rdfontpadding)) {
			pageFactory.setM_fontpadding(Integer.parseInt(rdfontpadding));
		}
		if (AppPrefs.getInstance(this).getBoolean2("nightstyle", false)) {
			// Style 4 is used for night mode, whatever readStyle holds.
			pageFactory.setReadstyle(4);
		} else {
			pageFactory.setReadstyle(readStyle);
		}
		bgView.update(pageFactory);
	}

	public void recordMenuRead(int pageInx) {
		// Asks for the chapter after pageInx, passing along whether the network is connected.
		new ChapterBuyer(this).preloadNext(bookInfo.BookId, pageInx + 1,
				readerConfig.isNetworkConnected());
	}

	public void msg_net_Onclick(View v) {
		Intent intent = new Intent("/");
		ComponentName cm = new ComponentName("com.android.settings",
				"com.android.settings.WirelessSettings");
		intent.setComponent(cm);
		intent.setAction("android.intent.action.VIEW");
		// Above API 10 this opens the general settings screen; otherwise it opens the wireless
		// settings screen.
		if (Build.VERSION.SDK_INT > 10) {
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	/**
	 * Without pageFactory the whole book is loaded again; otherwise the later of the shown chapter
	 * and menuId is reloaded.
	 */
	public void msg_refresh_OnClick(View v) {
		if (null == pageFactory) {
			showLoadingAndLoad();
		} else {
			// For example, a shown chapter of 7 and a menuId of 5 reload chapter 7, with code 7
			// and auto-turn on.
			int tempMenuId = pageFactory.currnetMenuId > menuId ? pageFactory.currnetMenuId
					: menuId;
			startLoadThread(false, tempMenuId, 7, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1002 for request 1001 carries a picked chapter and start position, and the whole
		// page layout is rebuilt for it. data must be non-null here.
		if (requestCode == 1001 && resultCode == 1002) {
			menuId = data.getExtras().getInt("menuid");
			continueRead = data.getExtras().getInt("continueread");
			bufBegin = data.getExtras().getInt("buf_begin", 0);
			setupPageLayout(false);
		} else if (requestCode == 1002 && resultCode == 1001) {
			String effect = AppPrefs.getInstance(this).getString2(
					"rdreadspecialeffects", "0");
			// For effects "0" and "2", reading switches to BookReadActivity at the chapter under
			// pageIndex, clamped because pageIndex can equal pages.size(). This expects pages to
			// be non-empty. finish does not return, so the settings below are still applied to
			// this activity.
			if (effect.equals("0") || effect.equals("2")) {
				Intent intent = new Intent(this, BookReadActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bookInfo", bookInfo);
				bundle.putInt("menuid", pages.get(
						Math.min(pageIndex, pages.size() - 1)).currnetMenuId);
				intent.putExtra("continueread", 1);
				intent.putExtra("from", fromSource);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}

			readStyle = Integer.parseInt(AppPrefs.getInstance(this).getString2(
					"readstyle", "0"));
			menuController.refreshSettings();
			applyReadSettings();
			reloadMenu();
		} else if (requestCode == 1004) {
			msg_refresh_OnClick(null);
		} else if (requestCode == 20110 && resultCode == 10102) {
			// Here continueRead and bufBegin are reset to 0, so the new chapter is laid out from
			// offset 0.
			loadPending = true;
			menuId = data.getExtras().getInt("menuid");
			continueRead = 0;
			bufBegin = 0;
			setupPageLayout(false);
		}
		// A separate if, not part of the chain above: result 10103 only re-arms loading and hides
		// the loading view.
		if (requestCode == 20110 && resultCode == 10103) {
			loadPending = true;
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// The helper is reset before the default back handling finishes the activity.
		ReaderApplication.getInstance().getHelper().reset();
		super.onBackPressed();
		this.overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same choice as msg_refresh_OnClick, but the error view is hidden first.
		case R.id.errMsgInfo:
			Log.i("read1", "点击了刷新章节");
			int tempMenuId = menuId;
			errMsgView.setVisibility(View.GONE);
			if (null == pageFactory) {
				showLoadingAndLoad();
			} else {
				tempMenuId = pageFactory.currnetMenuId > menuId ? pageFactory.currnetMenuId
						: menuId;
				startLoadThread(false, tempMenuId, 7, true);
			}
			break;
		case R.id.errMsgSet:
			Log.i("read1", "点击了刷新章节");
			Intent intent = new Intent("/");
			ComponentName cm = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(cm);
			intent.setAction("android.intent.action.VIEW");
			if (Build.VERSION.SDK_INT > 10) {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			} else {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
			break;
		case R.id.bookread_prompt:
			dismissPrompt();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		timeTickReceiver = new TimeTickReceiver(this);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_book_read_vertical);

		ActivityStack.getInstance().pushActivity(this);
		ReaderApplication.getInstance().getHelper().reset();
		// initViews must run before the popup is built, because its constructor takes rootView,
		// fromSource, readStyle, screenWidth and bookInfo from it.
		initViews();

		menuController = new ReadSettingsPopup(this, rootView, fromSource,
				readStyle, screenWidth, loadHandler, bookInfo);

		showLoadingAndLoad();

		// Created last; touches reach onTouch and onTouchEvent only through this detector.
		gestureDetector = new GestureDetector(this, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			Log.i(logTag, "KEYCODE_VOLUME_DOWN");
			// With "voiceflag" off, volume keys fall through to super and keep their system
			// meaning.
			if (!AppPrefs.getInstance(this).getBoolean2("voiceflag", true)) {

			} else {
				if (isMenuViewVisible()) {
					menuController.dismissOverlay();
					return true;
				}
				// Volume-down closes the overlay if it is open, else the settings popup if it is
				// showing. The key is consumed either way, and paging happens on key up.
				if (menuController.settingsPopup.isShowing()) {
					menuController.settingsPopup.dismiss();
				}
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (!AppPrefs.getInstance(this).getBoolean2("voiceflag", true)) {

			} else {
				if (isMenuViewVisible()) {
					menuController.dismissOverlay();
					return true;
				}
				pendingTurn = true;
				return true;
			}

		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isMenuViewVisible()) {
				menuController.dismissOverlay();
				return true;
			}
			// After finishing, the scroll listener is detached and the event still goes on to
			// super.onKeyDown.
			finish();
			listView.setOnScrollListener(null);
			overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
			break;
		case KeyEvent.KEYCODE_MENU:
			if (isMenuViewVisible()) {
				menuController.dismissOverlay();
			} else if (pageFactory != null) {
				// Needs pageFactory to be non-null; code 1 is the same as a centre tap.
				startLoadThread(false, pageFactory.currnetMenuId, 1, false);
			}

			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * Each volume key release moves one list position and sets scrollDelta to plus or minus 10 so
	 * the scroll listener sees the direction. pageIndex stays between 0 and pages.size().
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (!AppPrefs.getInstance(this).getBoolean2("voiceflag", true)) {

			} else {
				// Because of the header view, list position n shows pages item n-1. Position 0 is
				// the empty header.
				if (pageIndex < pages.size()) {
					scrollDelta = 10;
					pageIndex++;
					listView.setSelection(pageIndex);
					scrollListener.onScrollStateChanged(listView, pageIndex);
				}
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (!AppPrefs.getInstance(this).getBoolean2("voiceflag", true)) {

			} else {
				if (pageIndex > 0) {
					scrollDelta = -10;
					pageIndex--;
					listView.setSelection(pageIndex);
					scrollListener.onScrollStateChanged(listView, pageIndex);
				}
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// unregisterReceiver throws when the receiver is not registered, so that exception is
			// caught and logged.
			unregisterReceiver(timeTickReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// ACTION_TIME_TICK is sent once a minute and only to receivers registered at runtime,
			// so it is re-registered on every resume.
			IntentFilter timeTickFilter = new IntentFilter(
					Intent.ACTION_TIME_TICK);
			registerReceiver(timeTickReceiver, timeTickFilter);

			// The overlay is closed and fullscreen restored on every return to the activity.
			menuController.dismissOverlay();
			menuController.enterFullscreen();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The detector gives distanceY as the previous y minus the current y, so it is positive
		// when the finger moves up.
		scrollDelta = (int) distanceY;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (pageFactory != null) {
			PointF pressPoint = new PointF();
			pressPoint.x = e.getX();
			pressPoint.y = e.getY();
			if (!isErrMsgVisible()) {
				if (dismissPrompt()) {
					return false;
				}
				// Both sides of the centre box use a third of the screen width. On a 720×1280
				// screen, x must be 240–480 and y 520–760.
				int widthScale = screenWidth / 3;
				int heightScale = screenWidth / 3;
				if (isMenuViewVisible()) {
					// While the overlay is open, any tap re-syncs menuId to the shown chapter and
					// sends code 8.
					menuId = pageFactory.currnetMenuId;
					startLoadThread(false, pageFactory.currnetMenuId, 8, false);
				} else {
					// a tap in the centre area of the screen opens the menu
					if (pressPoint.x <= screenWidth / 2 + widthScale / 2
							&& pressPoint.x >= screenWidth / 2 - widthScale / 2) {
						if (pressPoint.y <= screenHeight / 2 + heightScale / 2
								&& pressPoint.y >= screenHeight / 2
										- heightScale / 2) {
							startLoadThread(false, pageFactory.currnetMenuId, 1,
									false);
							return false;
						}
					}

				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the list go to the detector, and its result decides whether the list also
		// handles the event.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Field initialisers run before onCreate, so this listener already exists when initViews
	 * attaches it.
	 */
	private AbsListView.OnScrollListener scrollListener = new ReadScrollListener(this);

	/**
	 * Receives the message 9 that requestMenu posts for an unordered chapter.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new ReadMessageHandler(this);

}
