/*
 * Shows a book's text page by page in a full-screen Android activity. onCreate sets the window
 * flags and layout, and initReadView reads the intent extras and preferences. initReadView builds
 * a curl or flip page view plus two screen-sized bitmaps, and starts a book-info task that reports
 * to uiHandler. onCreate then creates the ReadSettingsPopup and startLoading runs a
 * BookContentThread. openBook creates the BookPageFactory and loads the current chapter;
 * turnToNext and turnToPrevious pick which chapter to load from status codes returned by readView.
 * menuId is shared state, copied from readView.currentMenuId and into controlPanel.menuId as pages
 * turn.
 */
package com.evrotia.bookv4.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.MenuItem;
import com.evrotia.bookv4.status.ResultCode;
import com.evrotia.bookv4.task.BookInfoTask;
import com.evrotia.bookv4.task.BookRepository;
import com.evrotia.bookv4.task.ChapterBuyer;
import com.evrotia.bookv4.task.ReadHistoryTask;
import com.evrotia.bookv4.widget.BookPageFactory;
import com.evrotia.bookv4.widget.CurlPageView;
import com.evrotia.bookv4.widget.ErrMsgView;
import com.evrotia.bookv4.widget.LoadingContentView;
import com.evrotia.bookv4.widget.PageFlipView;

import java.util.List;

/**
 * 
 * <br>类描述:本类是一个Activity,主要用于提供书籍内容浏览的主界面
 */
public class BookReadActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "BookReadActivity";

	// 翻页显示的View控件
	View pageView;
	public static boolean sPaused = false;
	public static boolean sRecreated = false;
	BookPageFactory readView; // 处理文字小说的绘制类
	/**
	 * Front and back page buffers, each screenWidth by screenHeight ARGB_8888, with a Canvas bound
	 * to each; releaseBitmaps recycles and nulls them.
	 */
	Bitmap frontBitmap;
	Bitmap backBitmap;
	Canvas frontCanvas;
	Canvas backCanvas;
	/* 标记要读的章节 */
	int menuId = 0;

	// 书籍信息
	BookInfo bookInfo;
	// 章节列表
	List<MenuItem> menuList;
	/**
	 * Read from the "continueread" extra (default 0), updated from a result of request 1001, and
	 * reset to 0 when request 20110 returns a chapter.
	 */
	int continueRead = 0;
	String systemTime;
	AppEnvironment userConfig;
	int topInset;
	// 加载界面提示View
	LoadingContentView loadingView;
	ErrMsgView errorView;
	private View rootLayout;

	ReadSettingsPopup controlPanel;
	/**
	 * Start offset from the "buf_begin" extra (default 0); a chapter picked through request 20110
	 * resets it to 0.
	 */
	int bufBegin = 0;

	// 阅读提示布局
	private LinearLayout promptLayout = null;

	/**
	 * Taken from display metrics in initReadView; used to size the page view, bitmaps and
	 * BookPageFactory, and to choose the default padding.
	 */
	int screenWidth;
	int screenHeight;
	int scrollOffset = 0;
	float scrollPercent = 0;
	boolean isPendingFlip = false;
	// 翻页方向
	boolean flipBackward = false;

	/** 是否有前一章 */
	boolean hasPrevMenu = true;
	/**
	 * While true, volume-key page turns are skipped, except the first curl turn, which
	 * firstKeyEvent lets through.
	 */
	boolean dragInProgress = false;
	boolean touchActive = false;
	/** 接收时间消息广播 **/
	private TimeTickReceiver2 timeReceiver = null;
	// 背景样式
	int readStyle = 0;
	/**
	 * Value of the "from" extra, passed to the settings popup and forwarded when the activity
	 * relaunches itself.
	 */
	private String fromSource = "";
	/**
	 * Set true when turnToNext gets status 2 from readView.
	 */
	boolean isNextLoading = false;
	boolean isPrevLoading = false;
	// 翻页所需的页面已绘好, 可以拖动翻页
	boolean isLoadingFlag = false;
	/**
	 * 读取参数并初始化阅读界面
	 */
	private void initReadView() {
		Bundle bundle = getIntent().getExtras();
		bookInfo = (com.evrotia.bookv4.model.BookInfo) bundle
				.getSerializable("bookInfo");
		// 从哪里进入阅读页面的
		fromSource = bundle.getString("from");
		// 章节ID
		menuId = bundle.getInt("menuid", 1);
		continueRead = bundle.getInt("continueread", 0);
		bufBegin = bundle.getInt("buf_begin", 0);
		// Page effect preference: "2" builds a CurlPageView, "0" a PageFlipView; onActivityResult
		// compares it with the saved value and relaunches when they differ.
		specialEffectKey = AppPrefs.getInstance(this).getString2(
				"rdreadspecialeffects", "0");

		// Background style index, parsed from a string preference and used to index
		// ReaderApplication.bgColors.
		readStyle = Integer.parseInt(AppPrefs.getInstance(this).getString2(
				"readstyle", "0"));
		rootLayout = findViewById(R.id.read_rootlayout);
		// rootLayout must be found first, because applyBackground sets its color.
		applyBackground(readStyle);

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		// 设置翻页View
		if (specialEffectKey.equals("2")) {
			// The curl view gets the fixed night color (12,13,17) when night mode is on, otherwise
			// the color for readStyle; the static CurlPageView.pointFlag is set true here and
			// cleared by volume-key turns.
			pageView = new CurlPageView(this, screenWidth, screenHeight);
			pageView.setOnTouchListener(new PageTouchListener(this));
			if (AppPrefs.getInstance(this).getBoolean2("nightstyle", false)) {
				((CurlPageView) pageView).setCurreBackbgColor(Color.rgb(12, 13,
						17));
			} else {
				((CurlPageView) pageView)
						.setCurreBackbgColor(ReaderApplication.bgColors[readStyle]);
			}
			CurlPageView.pointFlag = true;
		} else if (specialEffectKey.equals("0")) {
			pageView = new PageFlipView(this, screenWidth, screenHeight);
			pageView.setOnTouchListener(new ReadPageTouchListener(this));
		}

		// 保存用户状态参数
		userConfig = AppEnvironment.getInstance();

		// The loading overlay is forced to fill its parent so it covers the page while content
		// loads.
		loadingView = (LoadingContentView) findViewById(R.id.LoadingContentView);
		RelativeLayout.LayoutParams loadingViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		loadingView.setLayoutParams(loadingViewParam);

		errorView = (ErrMsgView) findViewById(R.id.ErrerMsgView);
		errorView.refreshBt.setOnClickListener(this);
		errorView.netSetBt.setOnClickListener(this);

		RelativeLayout flipParent = (RelativeLayout) findViewById(R.id.FlipParent);
		flipParent.addView(pageView);
		frontBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);
		backBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);
		// Both buffers start fully transparent (color 0) before anything is drawn on them.
		frontBitmap.eraseColor(0);
		backBitmap.eraseColor(0);
		frontCanvas = new Canvas(frontBitmap);
		backCanvas = new Canvas(backBitmap);
		// 获取书籍详情
		fetchBookDetail(bookInfo);
	}

	/** 获取书籍详情 */
	private void fetchBookDetail(BookInfo bookInfo) {
		// With a null bookInfo no detail request is made; otherwise BookInfoTask reports back
		// through uiHandler.
		if (bookInfo != null) {
			new BookInfoTask(this, bookInfo.BookId, uiHandler).execute();
		}
	}

	// 小说加载线程
	private void startLoading() {
		// The overlay is restyled only when it is hidden, matching night or style colors, but a
		// new BookContentThread starts on every call.
		if (loadingView.getVisibility() == View.GONE) {
			if (AppPrefs.getInstance(this).getBoolean2("nightstyle", false)) {
				loadingView.setBackgroundColor(Color.rgb(12, 13, 17));
				loadingView.tvprogress.setTextColor(this.getResources()
						.getColor(R.color.lightstyle_text));
			} else {
				loadingView
						.setBackgroundColor(ReaderApplication.bgColors[readStyle]);
				loadingView.tvprogress.setTextColor(this.getResources()
						.getColor(R.color.tv_content));
			}
			loadingView.setVisibility(View.VISIBLE);
		}
		new BookContentThread(this).start();
	}

	/** 创建绘制类并加载当前章节 */
	final void openBook() {
		// controlPanel must already exist, since the factory takes its defaultFontSize; the
		// current chapter is checked first, then preloaded with message code 2 along with a
		// purchase attempt for the next chapter.
		readView = new BookPageFactory(screenWidth, screenHeight,
				controlPanel.defaultFontSize, readStyle, bookInfo.BookId, this,
				bookInfo, userConfig.getAppId(), menuList,
				bookInfo.BookName);
		readView.setSystemTime(systemTime);
		applyReadSettings();
		requestMenuContent(false, menuId);
		preloadMenu(false, menuId, 2, true);
	}

	/** 订阅章节 */
	final void orderChapter() {
		// Shows the loading overlay, then lets the settings panel order chapter menuId, passing
		// errorView.
		loadingView.setVisibility(View.VISIBLE);
		loadingView.SetProgressText(getResources().getString(
				R.string.tip_menu_pre_loading));
		controlPanel.orderChapter(menuId, errorView);
	}

	/** 显示提交提示并提交当前章节 */
	final void postChapterAction() {
		loadingView.setVisibility(View.VISIBLE);
		loadingView
				.SetProgressText(getResources().getString(R.string.tip_posting));
		controlPanel.postAction(menuId);
	}

	/** 保存章节阅读记录 */
	@SuppressLint("NewApi")
	final void saveReadHistory() {
		try {
			// Saves the chapter, its buffer start and end, the read percent and a text excerpt
			// from the current start. Any exception is only printed, so a failed save never breaks
			// reading.
			String abstStr = this.readView.getContentByBegin();
			new ReadHistoryTask(bookInfo, this.readView.currentMenuId,
					this.readView.bookMenu.MenuName, readView.m_mbBufBegin,
					readView.m_mbBufEnd, readView.percent, abstStr)
					.execute(4);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 翻页后同步当前章节并保存阅读记录 */
	final void updateChapterInfo() {
		// Keeps the activity and the settings panel on the chapter readView now shows, then saves
		// the history.
		menuId = readView.currentMenuId;
		controlPanel.menuId = menuId;
		saveReadHistory();
	}

	/** 隐藏错误提示 */
	final void hideErrorView() {
		if (errorView.getVisibility() == View.VISIBLE) {
			errorView.setVisibility(View.GONE);
		}
	}

	/** 判断是否已经打开小说设置界面 */
	final boolean isSettingPanelShowing() {
		return controlPanel.overlayView.getVisibility() == View.VISIBLE;
	}

	private String specialEffectKey;

	/**
	 * 加载上一章
	 */
	final void turnToPrevious() {
		// Status 2 moves to chapter currentMenuId-1 and loads it with code 3 plus next-chapter
		// purchase. Status 1 reloads the current chapter with code 3. Status 3 only clears
		// hasPrevMenu, which the volume-up handler checks. isLoadingPreMenu may be called up to
		// three times.
		if (readView.isLoadingPreMenu() == 2) {
			hasPrevMenu = true;
			menuId = readView.currentMenuId - 1;
			requestMenuContent(false, menuId);
			preloadMenu(false, menuId, 3, true);
		} else if (readView.isLoadingPreMenu() == 1) {
			hasPrevMenu = true;
			menuId = readView.currentMenuId;
			preloadMenu(false, readView.currentMenuId, 3, false);
		} else if (readView.isLoadingPreMenu() == 3) {
			hasPrevMenu = false;
		}
	}

	/**
	 * 加载下一章
	 */
	final void turnToNext() {
		// Status 1 advances: with currentMenuId 7, menuId becomes 8, chapter 8 loads with code 4
		// and chapter 9 is offered to ChapterBuyer. Status 2 loads currentMenuId-1 with code 5 and
		// sets isNextLoading; any other status reloads the current chapter with code 4.
		int nextStatus = readView.isLoadingNextMenu();
		if (nextStatus == 1) {
			menuId = readView.currentMenuId + 1;
			requestMenuContent(false, readView.currentMenuId + 1);
			preloadMenu(false, readView.currentMenuId + 1, 4, true);
		} else if (nextStatus == 2) {
			isNextLoading = true;
			menuId = readView.currentMenuId - 1;
			preloadMenu(false, readView.currentMenuId - 1, 5, false);
		} else {
			menuId = readView.currentMenuId;
			preloadMenu(false, readView.currentMenuId, 4, false);
		}
	}

	/** 显示阅读提示 */
	final void showPrompt() {
		// The prompt appears only while the "bookread_prompt" preference is empty; fullscreen is
		// left so the prompt can be seen.
		if (StringUtils.isEmpty(AppPrefs.getInstance(this).getString2(
				"bookread_prompt", ""))) {
			promptLayout = (LinearLayout) findViewById(R.id.bookread_prompt);
			promptLayout.setOnClickListener(this);
			if (promptLayout.getVisibility() == View.GONE) {
				controlPanel.exitFullscreen();
				promptLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 关闭阅读提示 */
	private boolean hidePrompt() {
		// Saving "1" keeps showPrompt from showing the prompt again; the return value tells
		// whether anything was hidden.
		boolean done = false;
		if (promptLayout != null && promptLayout.getVisibility() == View.VISIBLE) {
			promptLayout.setVisibility(View.GONE);
			controlPanel.enterFullscreen();
			AppPrefs.getInstance(this).saveString("bookread_prompt", "1");
			done = true;
		}
		return done;
	}

	/** 界面Activity销毁，释放内存资源 */
	private void releaseBitmaps() {
		// Nulling after recycle lets a second call, onBackPressed followed by onDestroy, skip work
		// already done.
		if (frontBitmap != null && !frontBitmap.isRecycled()) {
			frontBitmap.recycle();
			frontBitmap = null;
		}
		if (backBitmap != null && !backBitmap.isRecycled()) {
			backBitmap.recycle();
			backBitmap = null;
		}
		System.gc();
	}

	protected void refreshPage() {
		// Reloads the current chapter with message code 6 and no next-chapter purchase.
		preloadMenu(false, menuId, 6, false);
	}

	/**
	 * The parameter shadows the field. Night mode always uses the dark color; an index past the
	 * array end falls back to entry 0, so style 9 with five colors uses bgColors[0].
	 */
	public void applyBackground(int readStyle) {
		if (AppPrefs.getInstance(this).getBoolean2("nightstyle", false)) {
			rootLayout.setBackgroundColor(Color.rgb(12, 13, 17));
		} else {
			if (ReaderApplication.bgColors.length > readStyle) {
				rootLayout.setBackgroundColor(ReaderApplication.bgColors[readStyle]);
			} else {
				rootLayout.setBackgroundColor(ReaderApplication.bgColors[0]);
			}
		}
	}

	/*
	 * 设置字体大小，背景等
	 */
	public void applyReadSettings() {
		// 设置字体、背景等设置
		String Sfont = AppPrefs.getInstance(this).getString2("rdfontsize",
				"" + controlPanel.defaultFontSize);
		if (!StringUtils.isEmpty(Sfont)) {
			readView.setM_fontSize(Integer.parseInt(Sfont));
		}

		// Default side padding is 10 for screens 320 px wide or less, otherwise 33; a 480 px
		// screen gets 33.
		int pading = screenWidth <= 320 ? 10 : 33;
		String SPading = AppPrefs.getInstance(this).getString2("rdfontpadding",
				String.valueOf(pading));
		if (!StringUtils.isEmpty(SPading)) {
			readView.setM_fontpadding(Integer.parseInt(SPading));
		}

		// Night mode forces style 4 whatever readStyle is.
		if (AppPrefs.getInstance(this).getBoolean2("nightstyle", false)) {
			readView.setReadstyle(4);
		} else {
			readView.setReadstyle(readStyle);

		}
	}

	/** 处理其它界面返回的结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A chapter chosen elsewhere: a fresh factory replaces readView and loading starts from
		// the returned menuid.
		if (requestCode == 1001 && resultCode == 1002) {
			menuId = data.getExtras().getInt("menuid");
			continueRead = data.getExtras().getInt("continueread");
			bufBegin = data.getExtras().getInt("buf_begin", 0);
			readView = new BookPageFactory(screenWidth, screenHeight,
					controlPanel.defaultFontSize, readStyle, bookInfo.BookId,
					this, bookInfo, userConfig.getAppId(), menuList,
					bookInfo.BookName);
			readView.setSystemTime(systemTime);
			applyReadSettings();
			requestMenuContent(false, menuId);
			preloadMenu(false, menuId, 2, true);
		} else if (requestCode == 1002 && resultCode == 1001) {
			String specialEffectKeyTmp = AppPrefs.getInstance(this).getString2(
					"rdreadspecialeffects", "0");
			if (specialEffectKeyTmp.equals("1")) {
				Intent intent = new Intent(this, BookReadVerticalActivity.class);
				Bundle resultValue = new Bundle();
				resultValue.putSerializable("bookInfo", bookInfo);
				resultValue.putInt("menuid", readView.currentMenuId);
				intent.putExtra("continueread", 1);
				intent.putExtra("from", fromSource);
				intent.putExtras(resultValue);
				startActivity(intent);
				finish();
			} else if (!specialEffectKeyTmp.equals(specialEffectKey)) {
				Intent intent = new Intent(this, BookReadActivity.class);
				Bundle resultValue = new Bundle();
				resultValue.putSerializable("bookInfo", bookInfo);
				resultValue.putInt("menuid", readView.currentMenuId);
				intent.putExtra("continueread", 1);
				intent.putExtra("from", fromSource);
				intent.putExtras(resultValue);
				startActivity(intent);
				finish();
			}
			readStyle = Integer.parseInt(AppPrefs.getInstance(this).getString2(
					"readstyle", "0"));
			controlPanel.refreshSettings();
			applyReadSettings();
			preloadMenu(false, menuId, 6, false);
		} else if (requestCode == 1004 && resultCode == 1004) {
			// Acts as if the error view's refresh button had been pressed.
			onClick(errorView.refreshBt);
		} else if (requestCode == 20110 && resultCode == 10102) {
			// A chapter picked from request 20110 opens at its start, since continueRead and
			// bufBegin are reset.
			menuId = data.getExtras().getInt("menuid");
			continueRead = 0;
			bufBegin = 0;
			readView = new BookPageFactory(screenWidth, screenHeight,
					controlPanel.defaultFontSize, readStyle, bookInfo.BookId,
					this, bookInfo, userConfig.getAppId(), menuList,
					bookInfo.BookName);
			readView.setSystemTime(systemTime);
			applyReadSettings();
			requestMenuContent(false, menuId);
			preloadMenu(false, menuId, 2, true);
		}

		// A separate check from the chain above: a 20110 result with 10103 only hides the loading
		// overlay.
		if (requestCode == 20110 && resultCode == 10103) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Bitmaps and the helper's data are freed before the default back handling finishes the
		// activity.
		this.releaseBitmaps();
		ReaderApplication.getInstance().getHelper().clear();
		super.onBackPressed();
		this.overridePendingTransition(R.anim.activity_in_alpha,
				R.anim.activity_out_scale);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refreshBt:
			errorView.setVisibility(View.GONE);
			// Before the first load readView is null, so the whole load restarts. Otherwise the
			// larger of readView.currentMenuId and menuId reloads with code 7: with 5 and 4,
			// chapter 5 is loaded.
			int currentId = this.menuId;
			if (this.readView == null) {
				// 加载初始界面
				startLoading();
			} else {
				preloadMenu(
						false,
						this.readView.currentMenuId > this.menuId ? this.readView.currentMenuId
								: currentId, 7, true);
			}
			break;
		case R.id.netSetBt:
			Intent intent = new Intent("/");
			ComponentName cm = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(cm);
			intent.setAction("android.intent.action.VIEW");
			// Above API level 10 the general settings screen opens, otherwise the wireless
			// settings screen.
			if (Build.VERSION.SDK_INT > 10) {
				startActivity(new Intent("android.settings.SETTINGS"));
			} else {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
			break;
		case R.id.bookread_prompt:
			hidePrompt();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		timeReceiver = new TimeTickReceiver2(this);
		
		topInset = (int) getResources()
				.getDimension(R.dimen.book_web_read_top_inset);
		// Overwrites the field's default of 20 with a dimension resource.
		flipThreshold = (int) getResources().getDimension(
				R.dimen.book_page_drag_sensitive);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.booksvr_bookreadview);
		// Clears the helper's data before this book is set up.
		ReaderApplication.getInstance().getHelper().clear();
		initReadView();

		// Built after initReadView because it needs rootLayout, fromSource, readStyle and
		// screenWidth; openBook and the key handlers depend on it.
		controlPanel = new ReadSettingsPopup(this, rootLayout, fromSource,
				readStyle, screenWidth, uiHandler, bookInfo);

		startLoading();
	}

	@Override
	protected void onDestroy() {
		AppLog.debug(TAG, "onDestroy");
		releaseBitmaps();
		super.onDestroy();
	}

	boolean firstKeyEvent = true;

	/**
	 * 按键事件的处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the "voiceflag" preference is on (the default), the volume keys are consumed here
		// and only close the overlay or popup; pages turn in onKeyUp. When it is off, the keys
		// fall through to the normal handling.
		boolean effectKey = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			Log.i(TAG, "KEYCODE_VOLUME_DOWN");
			if (AppPrefs.getInstance(this).getBoolean2("voiceflag", true)) {
				effectKey = true;
				if (isSettingPanelShowing()) { // 关闭settingPanel
					controlPanel.dismissOverlay();
					return effectKey;
				} else if (controlPanel.settingsPopup.isShowing()) {
					controlPanel.settingsPopup.dismiss();
					return effectKey;
				}
				return effectKey;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			Log.i(TAG, "KEYCODE_VOLUME_UP");
			if (AppPrefs.getInstance(this).getBoolean2("voiceflag", true)) {
				effectKey = true;
				if (isSettingPanelShowing()) { // 关闭settingPanel
					controlPanel.dismissOverlay();
					return effectKey;
				}
				return effectKey;
			}
		}
		switch (keyCode) {
		// An open panel is closed and super is not called, so this back press goes no further.
		case KeyEvent.KEYCODE_BACK:
			if (isSettingPanelShowing()) { // 关闭settingPanel
				controlPanel.dismissOverlay();
				return false;
			}
			break;
		// With the panel closed, the menu key reloads the current chapter with message code 1.
		case KeyEvent.KEYCODE_MENU:
			if (isSettingPanelShowing()) { // 关闭settingPanel
				controlPanel.dismissOverlay();
				break;
			}
			if (readView != null) {
				preloadMenu(false, readView.currentMenuId, 1, false);
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While the page animation is still running the key is consumed with no turn, so repeated
		// presses do not stack. For the curl view, static direction flags and a corner distance of
		// screenWidth prepare a forward turn.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			if (!AppPrefs.getInstance(this).getBoolean2("voiceflag", true))
				return super.onKeyUp(keyCode, event);
			if(pageView instanceof CurlPageView){
				CurlPageView cp = (CurlPageView) pageView;
				if(cp.getScrollerIsFinish() == false)
					return true;
				CurlPageView.pointFlag = false;
				CurlPageView.directionFlag = true;
				CurlPageView.mTouchToCornerDis = screenWidth;
				touchActive = true;
				if (firstKeyEvent) {
					turnToNext();
					firstKeyEvent = false;
				} else {
					if (!dragInProgress)
						turnToNext();
				}
			}
			if(pageView instanceof PageFlipView){
				PageFlipView pf = (PageFlipView)pageView;
				if(pf.getScrollerIsFinish() == false) {
					return true;
				}
				// The flip view turns forward only when no drag is active; scrollOffset restarts
				// at 0.
				if (!this.dragInProgress) {
					flipBackward = true;
					scrollOffset = 0;
					turnToNext();
				}
			}
			return true;
		}
		// The mirror of volume-down for going back. On chapter 1, when the curl view reports a
		// drag to the right and turnToPrevious found no previous chapter, the handler returns
		// early.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			if (!AppPrefs.getInstance(this).getBoolean2("voiceflag", true))
				return super.onKeyUp(keyCode, event);
			if(pageView instanceof CurlPageView){
				CurlPageView cp = (CurlPageView) pageView;
				if(cp.getScrollerIsFinish() == false)
					return true;
				CurlPageView.pointFlag = false;
				CurlPageView.directionFlag = false;
				CurlPageView.mTouchToCornerDis = screenWidth;
				touchActive = true;
				if (firstKeyEvent) {
					turnToPrevious();
					firstKeyEvent = false;
					// 第一章且没有前一章时不再翻页
					if (this.menuId == 1
							&& ((CurlPageView) pageView).DragToRight()) {
						if (!hasPrevMenu) {
							return true;
						}
					}
				} else {
					if (!this.dragInProgress) {
						turnToPrevious();
						// 第一章且没有前一章时不再翻页
						if (this.menuId == 1
								&& ((CurlPageView) pageView).DragToRight()) {
							if (!hasPrevMenu) {
								return true;
							}
						}
					}
				}
			}
			if(pageView instanceof PageFlipView){
				PageFlipView pf = (PageFlipView)pageView;
				if(pf.getScrollerIsFinish() == false) {
					return true;
				}
				if (!this.dragInProgress) {
					flipBackward = false;
					scrollOffset = 0;
					turnToPrevious();
				}
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Created at construction, before onCreate, so it exists when initReadView passes it to
	 * BookInfoTask.
	 */
	Handler uiHandler = new Handler(new ReadMessageCallback(this));

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// unregisterReceiver throws when the receiver is not registered; the exception is only
			// printed.
			unregisterReceiver(timeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Each resume returns to fullscreen, closes the overlay and registers for the time
			// tick broadcast, which arrives once a minute.
			controlPanel.enterFullscreen();
			controlPanel.dismissOverlay();
			IntentFilter intentTime = new IntentFilter(Intent.ACTION_TIME_TICK);
			registerReceiver(timeReceiver, intentTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int flipThreshold = 20;

	/**
	 * 请求当前章节内容
	 * 
	 * @param menuId
	 */
	final void requestMenuContent(boolean cancelLoadingAni, int menuId) {
		// Asks BookRepository whether the chapter is ordered; when it returns false, message 9
		// with SUCESS goes to messageHandler.
		BookRepository repo = new BookRepository();
		boolean flag = repo.isOrdered(cancelLoadingAni,
				bookInfo.BookId, menuId, userConfig.getDeviceId2());
		if (!flag) {
			Message msg = new Message();
			msg.what = 9;
			msg.obj = ResultCode.SUCESS;
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * 加载章节内容
	 * 
	 * @param menuId
	 *            当前章ID
	 * @param what
	 *            加载完成后的消息类型
	 */
	final void preloadMenu(boolean force, int menuId, int what,
			boolean loadNextMenu) {
		// 尝试订阅下章
		if (loadNextMenu) {
			// With loadNextMenu set, chapter menuId+1 is offered to ChapterBuyer along with the
			// current network state; a new ChapterLoadThread then starts on every call, carrying
			// the message code.
			ChapterBuyer buyer = new ChapterBuyer(this);
			buyer.preloadNext(bookInfo.BookId, menuId + 1,
					userConfig.isNetworkConnected());
		}
		ChapterLoadThread thread = new ChapterLoadThread(this,
				loadNextMenu, force, menuId, what);
		thread.start();
	}

	/**
	 * Receives the message 9 posted by requestMenuContent.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new ReadHandler(this);
}
