/*
 * Drives the reader's menu layer and its bottom settings popup. The layer's buttons open other
 * screens or send messages to the reading screen's handler (10016 style, 10017 font size, 10018
 * day/night, 10019 refresh, 10020 bookmark). The popup holds the background style grid, a
 * follow-system brightness switch, a brightness seek bar and font size buttons. Settings live in
 * AppPrefs under "readstyle", "nightstyle", "rdbrightness", "rdbrightnessSystem" and "rdfontsize",
 * and the package-level listener classes read and write this object's fields directly. Views are
 * bound before the popup is built, and theming runs last because it touches views from both.
 */
package com.evrotia.bookv4.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.SelectableIconAdapter;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BackgroundOption;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.widget.DollGridView;
import com.evrotia.bookv4.widget.ErrMsgView;
import com.evrotia.bookv4.widget.ReaderSwitchButton;
import com.evrotia.bookv4.widget.SwitchChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ReadSettingsPopup implements View.OnClickListener, SwitchChangeListener {
	private final int defaultStep = 10;
	private final int defaultOffset = 30;
	private View rootView;
	public View overlayView;
	private TextView menuText;
	private TextView downloadText;
	private TextView styleText;
	private TextView nightModeText;
	private TextView topicText;
	public ImageView bookmarkButton;
	private ImageView backButton;
	private ImageView refreshButton;
	private ImageView detailButton;
	private LinearLayout bottomBar;
	RelativeLayout topBar;
	public View topSeparator, bottomSeparator;
	private RelativeLayout popupPanel;
	private TextView settingsButton;
	private DollGridView styleGrid;
	private ImageView fontIncreaseButton;
	private ImageView fontDecreaseButton;
	private TextView fontSizeText;
	private float maxFontSize, minFontSize;
	private int screenHeight;
	public int defaultFontSize = 32;
	private String bookSource;
	SelectableIconAdapter styleAdapter;

	/**
	 * One entry per colour in ReaderApplication.bgColors, rebuilt by restoreSettings; styleIndex
	 * marks the selected entry and must stay a valid index into this list.
	 */
	List<BackgroundOption> styleItems = new ArrayList<BackgroundOption>();
	int styleIndex;
	/**
	 * Added to the seek bar progress to form the stored brightness, so progress 0 stores 30;
	 * restoring subtracts it back.
	 */
	int brightnessOffset = 30;
	/**
	 * True only while the user drags the seek bar; BrightnessSeekListener sets and clears it.
	 */
	boolean draggingBrightness = false;
	int retryCount = 0;

	private SeekBar brightnessSeekBar;
	public PopupWindow settingsPopup;
	ReaderSwitchButton systemBrightnessSwitch;
	Activity activity;
	Handler handler;
	public int menuId;
	BookInfo bookInfo;

	/**
	 * Swaps every bar icon, text colour, background and the day/night label between day and night
	 * resource sets. Each drawable gets bounds from its minimum size first, because
	 * setCompoundDrawables draws with the bounds already set on the drawable.
	 */
	void applyTheme(boolean isNightTheme) {
		Drawable d = null;
		if (isNightTheme) {
			d = activity.getResources().getDrawable(2130837540);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			styleText.setCompoundDrawables(null, d, null, null);
			d = activity.getResources().getDrawable(2130837536);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			nightModeText.setCompoundDrawables(null, d, null, null);
			d = activity.getResources().getDrawable(2130837534);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			menuText.setCompoundDrawables(null, d, null, null);

			d = activity.getResources().getDrawable(2130837525);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			topicText.setCompoundDrawables(null, d, null, null);

			d = activity.getResources().getDrawable(2130837527);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			downloadText.setCompoundDrawables(null, d, null, null);
		} else {
			d = activity.getResources().getDrawable(2130837539);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			styleText.setCompoundDrawables(null, d, null, null);
			d = activity.getResources().getDrawable(2130837535);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			nightModeText.setCompoundDrawables(null, d, null, null);
			d = activity.getResources().getDrawable(2130837533);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			menuText.setCompoundDrawables(null, d, null, null);
			d = activity.getResources().getDrawable(2130837524);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			topicText.setCompoundDrawables(null, d, null, null);
			d = activity.getResources().getDrawable(2130837526);
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			downloadText.setCompoundDrawables(null, d, null, null);
		}
		downloadText.setTextColor(isNightTheme ? activity.getResources().getColor(2131165226) : activity.getResources()
				.getColor(2131165208));
		topicText.setTextColor(isNightTheme ? activity.getResources().getColor(2131165226) : activity.getResources()
				.getColor(2131165208));
		menuText.setTextColor(isNightTheme ? activity.getResources().getColor(2131165226) : activity.getResources()
				.getColor(2131165208));
		styleText.setTextColor(isNightTheme ? activity.getResources().getColor(2131165226) : activity.getResources()
				.getColor(2131165208));

		nightModeText.setText(isNightTheme ? activity.getResources().getString(2131362241) : activity.getResources()
				.getString(2131362239));
		nightModeText.setTextColor(isNightTheme ? activity.getResources().getColor(2131165226) : activity.getResources()
				.getColor(2131165208));

		detailButton.setImageResource(isNightTheme ? 2130837529 : 2130837528);
		refreshButton.setImageResource(isNightTheme ? 2130837538 : 2130837537);
		// A disabled bookmark button keeps whatever icon it has.
		if (bookmarkButton.isEnabled())
			bookmarkButton.setImageResource(isNightTheme ? 2130837531 : 2130837530);

		popupPanel.setBackgroundResource(isNightTheme ? 2131165234 : 2131165250);
		bottomBar.setBackgroundResource(isNightTheme ? 2131165234 : 2131165250);
		topBar.setBackgroundResource(isNightTheme ? 2131165234 : 2131165250);
		topSeparator.setBackgroundResource(isNightTheme ? 2131165242 : 2131165235);
		bottomSeparator.setBackgroundResource(isNightTheme ? 2131165242 : 2131165235);

		fontIncreaseButton.setBackgroundResource(isNightTheme ? 2130837828 : 2130837827);
		fontDecreaseButton.setBackgroundResource(isNightTheme ? 2130837828 : 2130837827);

		backButton.setImageResource(isNightTheme ? 2130837515 : 2130837514);
	}

	/**
	 * Maps a 0 to 255 value to the window's brightness fraction: 130 gives about 0.51, while -255
	 * gives -1.0, which Android reads as following the user's system brightness.
	 */
	final void setScreenBrightness(int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		float f_std_brightness = brightness / 255f;
		lp.screenBrightness = f_std_brightness;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Applied once at construction. When "rdbrightnessSystem" is unset or true it passes -255 to
	 * follow the system; otherwise it uses the saved "rdbrightness", falling back to the current
	 * system value. If the system setting cannot be read, nothing is applied.
	 */
	private void initBrightness() {
		int offset = brightnessOffset;
		try {
			int brightness = Settings.System.getInt(activity.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
			int sharepre = StringUtils.toInt(AppPrefs.getInstance(activity).getString2("rdbrightness", "" + brightness));
			setScreenBrightness(AppPrefs.getInstance(activity).getBoolean2("rdbrightnessSystem", true) ? -255 : sharepre);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	public ReadSettingsPopup(Activity activity, View rootView, String bookSource, int styleIndex, int screenHeight, Handler handler,
			BookInfo bookInfo) {
		super();
		this.activity = activity;
		this.bookSource = bookSource;
		this.rootView = rootView;
		this.styleIndex = styleIndex;
		this.screenHeight = screenHeight;
		this.handler = handler;
		this.bookInfo = bookInfo;
		// Runs before setupPopup, whose restore and button checks fall back to defaultFontSize.
		computeFontSizes();
		initBrightness();
		bindViews();
		setupPopup();
		// Night theme counts as off when it was never saved.
		applyTheme(AppPrefs.getInstance(activity).getBoolean2("nightstyle", false));
	}

	private void bindViews() {
		overlayView = rootView.findViewById(R.id.read_settings_overlay);
		topSeparator = rootView.findViewById(R.id.read_contentpane_separator_label);
		bottomSeparator = rootView.findViewById(R.id.read_settingpane_separator_label);

		overlayView.setVisibility(View.GONE);
		menuText = (TextView) rootView.findViewById(R.id.read_menu_btn);
		downloadText = (TextView) rootView.findViewById(R.id.read_download_btn);
		styleText = (TextView) rootView.findViewById(R.id.read_style_btn);
		nightModeText = (TextView) rootView.findViewById(R.id.read_daynight_btn);
		topicText = (TextView) rootView.findViewById(R.id.read_topic_btn);
		bookmarkButton = (ImageView) rootView.findViewById(R.id.read_bookmark_btn);
		backButton = (ImageView) rootView.findViewById(R.id.read_back_btn);
		bottomBar = (LinearLayout) rootView.findViewById(R.id.read_bottom_bar);
		topBar = (RelativeLayout) rootView.findViewById(R.id.read_top_bar);

		refreshButton = (ImageView) rootView.findViewById(R.id.read_refresh_btn);
		detailButton = (ImageView) rootView.findViewById(R.id.read_book_detail_btn);

		styleText.setOnClickListener(this);
		menuText.setOnClickListener(this);
		downloadText.setOnClickListener(this);
		topicText.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		// The detail button shows only when the source is exactly "bookself"; a null or empty
		// source hides it too.
		if (!StringUtils.isEmpty(bookSource)) {
			if (bookSource.equals("bookself")) {
				detailButton.setVisibility(View.VISIBLE);
			} else {
				detailButton.setVisibility(View.GONE);
			}
		} else {
			detailButton.setVisibility(View.GONE);
		}
		overlayView.setOnClickListener(this);
		nightModeText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		bookmarkButton.setOnClickListener(this);

	}

	/**
	 * Called from setupPopup. Rebuilds the style list with styleIndex marked, then loads the
	 * switch, font size text and seek bar from prefs; a false brightness preference leaves the
	 * switch as it is.
	 */
	private void restoreSettings() {
		styleItems.clear();
		BackgroundOption option = null;
		for (int i = 0; i < ReaderApplication.bgColors.length; i++) {
			option = new BackgroundOption();
			option.setBg(ReaderApplication.bgColors[i]);
			if (styleIndex == i) {
				option.setSelect(true);
			} else {
				option.setSelect(false);
			}
			styleItems.add(option);
		}
		styleAdapter = new SelectableIconAdapter(activity, styleItems);
		styleGrid.setAdapter(styleAdapter);

		boolean systemadjust = AppPrefs.getInstance(activity).getBoolean2("rdbrightnessSystem", true);
		if (systemadjust) {
			systemBrightnessSwitch.setChecked(true);
		}
		String tmp = AppPrefs.getInstance(activity).getString2("rdfontsize", "" + defaultFontSize);
		if (!StringUtils.isEmpty(tmp)) {
			fontSizeText.setText(tmp);
		}
		int offset = brightnessOffset;
		int brightness = StringUtils.toInt(AppPrefs.getInstance(activity).getString2("rdbrightness", "" + offset));
		// A stored 130 puts the bar at 100; with nothing stored, the default of 30 puts it at 0.
		// This setProgress does not change brightness because no drag is in progress.
		brightnessSeekBar.setProgress(brightness - brightnessOffset);

	}

	/**
	 * Both limits come from integer division of screenHeight: 1920 gives min 64 and max 192, and
	 * the default is 128/3 = 42 plus 64, so 106, a third of the way up.
	 */
	private void computeFontSizes() {
		minFontSize = screenHeight / 30;
		maxFontSize = screenHeight / 10;
		defaultFontSize = (int) ((maxFontSize - minFontSize) / 3) + (int) minFontSize;
	}

	/**
	 * Disables increase at exactly maxFontSize and decrease at exactly minFontSize; a stored size
	 * that is not a number throws NumberFormatException.
	 */
	private void updateFontButtons() {
		String fontSize = AppPrefs.getInstance(activity).getString2("rdfontsize", String.valueOf(defaultFontSize));
		int fontsize = Integer.valueOf(fontSize);
		fontIncreaseButton.setEnabled((fontsize == maxFontSize ? false : true));
		fontDecreaseButton.setEnabled((fontsize == minFontSize ? false : true));
	}

	/**
	 * Switch on: -255 (follow the system) when the system uses automatic brightness, else the
	 * system's manual value; if that setting is missing, brightness stays 255, the brightest.
	 * Switch off: the saved "rdbrightness", default 30. Both paths save the switch state.
	 */
	@Override
	public void OnChanged(ReaderSwitchButton rsb, boolean checkState) {
		if (rsb.getId() == R.id.read_settings_brightness_switch) {
			if (checkState) {
				int brightness = 255;
				try {
					int mode = Settings.System.getInt(activity.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
					if (mode == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
						brightness = -255;
					} else {
						brightness = Settings.System.getInt(activity.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
					}
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
				AppPrefs.getInstance(activity).saveBoolean("rdbrightnessSystem", true);
				setScreenBrightness(brightness);
			} else {
				AppPrefs.getInstance(activity).saveBoolean("rdbrightnessSystem", false);
				int offset = brightnessOffset;
				int shareperVal = StringUtils.toInt(AppPrefs.getInstance(activity).getString2("rdbrightness", "" + offset));
				setScreenBrightness(shareperVal);
			}
		}
	}

	/**
	 * Builds the popup full width and content height, focusable and open to outside touches, then
	 * binds its controls and loads their state. brightnessListener is a field initializer, so it
	 * is already set when the constructor calls this.
	 */
	public void setupPopup() {

		View settingsView = LayoutInflater.from(activity).inflate(2130903064, null);
		settingsPopup = new PopupWindow(settingsView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		settingsPopup.setContentView(settingsView);
		settingsPopup.setFocusable(true);
		settingsPopup.setBackgroundDrawable(activity.getResources().getDrawable(2131165184));
		settingsPopup.setAnimationStyle(2131427345);
		settingsPopup.setOutsideTouchable(true);

		popupPanel = (RelativeLayout) settingsView.findViewById(R.id.read_settings_panel);
		styleGrid = (DollGridView) settingsView.findViewById(R.id.read_settings_byrule_layout);
		styleGrid.setOnItemClickListener(new StyleItemClickListener(this));
		systemBrightnessSwitch = (ReaderSwitchButton) settingsView.findViewById(R.id.read_settings_brightness_switch);

		brightnessSeekBar = (SeekBar) settingsView.findViewById(R.id.settings_brightness_seekbar);
		brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);
		systemBrightnessSwitch.setOnChangedListener(this);

		fontIncreaseButton = (ImageView) settingsView.findViewById(R.id.settings_button_font_increase);
		fontDecreaseButton = (ImageView) settingsView.findViewById(R.id.settings_button_font_decrease);
		fontSizeText = (TextView) settingsView.findViewById(R.id.settings_fontsize_text);
		fontIncreaseButton.setOnClickListener(this);
		fontDecreaseButton.setOnClickListener(this);

		settingsButton = (TextView) settingsView.findViewById(R.id.settings_buttons_settings);
		settingsButton.setOnClickListener(this);
		restoreSettings();
		updateFontButtons();
	}

	private SeekBar.OnSeekBarChangeListener brightnessListener = new BrightnessSeekListener(this);

	/**
	 * The handler runs a WebNavigateTask for the chapter after 500 ms.
	 */
	public void postAction(int menuId) {
		handler.postDelayed(new WebNavigateTask(this, menuId), 500);
	}

	/**
	 * Reads the per-book "IS_AUTO_BUY" + BookId entry from "USER_CONFIG". A non-empty value other
	 * than "2" posts OrderLaunchTask after 1000 ms; an empty value or "2" opens the order screen
	 * through OrderStartRunnable after 500 ms.
	 */
	public void orderChapter(final int menuId, ErrMsgView errMsgView) {
		String key = "IS_AUTO_BUY" + bookInfo.BookId;
		String value = PrefsUtil.getStringOrNull(activity, "USER_CONFIG", key);
		if (!StringUtils.isEmpty(value) && !value.equals("2")) {
			handler.postDelayed(new OrderLaunchTask(this, errMsgView, menuId), 1000);
		} else {
			handler.postDelayed(new OrderStartRunnable(this, menuId), 500);
		}
	}

	/**
	 * Fills and shows the view only while it is GONE, so a call while it is shown changes nothing.
	 * Night mode uses a near-black background and day mode the current style's background colour.
	 */
	public void showErrorMessage(final ErrMsgView errMsgView, String message, boolean isFail) {
		if (errMsgView.getVisibility() == View.GONE) {
			errMsgView.SetMsgText(message, isFail);
			if (AppPrefs.getInstance(activity).getBoolean2("nightstyle", false)) {
				errMsgView.setBackgroundColor(Color.rgb(12, 13, 17));
				errMsgView.tv_msg.setTextColor(activity.getResources().getColor(2131165208));
				errMsgView.netSetBt.setImageResource(2130837764);
				errMsgView.refreshBt.setImageResource(2130837762);
			} else {
				errMsgView.setBackgroundColor(ReaderApplication.bgColors[styleIndex]);
				errMsgView.tv_msg.setTextColor(activity.getResources().getColor(2131165216));
				errMsgView.netSetBt.setImageResource(2130837763);
				errMsgView.refreshBt.setImageResource(2130837761);
			}
			errMsgView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Re-reads style, switch, seek bar and font size from prefs; "readstyle" must parse to a valid
	 * index into styleItems.
	 */
	public void refreshSettings() {
		for (int i = 0; i < styleItems.size(); i++) {
			styleItems.get(i).setSelect(false);
		}
		styleIndex = Integer.parseInt(AppPrefs.getInstance(activity).getString2("readstyle", "0"));
		styleItems.get(styleIndex).setSelect(true);
		styleAdapter.notifyDataSetChanged();

		if (AppPrefs.getInstance(activity).getBoolean2("rdbrightnessSystem", true)) {
			systemBrightnessSwitch.setChecked(true);
		} else {
			systemBrightnessSwitch.setChecked(false);
		}

		int offset = brightnessOffset;
		int shareperVal = StringUtils.toInt(AppPrefs.getInstance(activity).getString2("rdbrightness", "" + offset));
		brightnessSeekBar.setProgress(shareperVal - brightnessOffset);
		onClick(systemBrightnessSwitch);

		String tmp = AppPrefs.getInstance(activity).getString2("rdfontsize", "" + defaultFontSize);
		if (!StringUtils.isEmpty(tmp)) {
			fontSizeText.setText(tmp);
		}

	}

	/**
	 * Hides the status bar through FLAG_FULLSCREEN; dismissOverlay calls it when the menu layer
	 * closes.
	 */
	public void enterFullscreen() {
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Clears FLAG_FULLSCREEN so the status bar shows while menus or other screens are up;
	 * FLAG_LAYOUT_NO_LIMITS is added in both directions.
	 */
	public void exitFullscreen() {
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		activity.getWindow().setAttributes(attrs);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Returns true only when the layer was visible and is now hidden, which lets hideMenu use it
	 * as a toggle.
	 */
	public boolean dismissOverlay() {
		if (overlayView.getVisibility() == View.VISIBLE) {
			enterFullscreen();
			overlayView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/** 点击屏幕中央: 打开菜单层, 已打开时关闭 */
	public void hideMenu() {
		if (!dismissOverlay()) {
			exitFullscreen();
			overlayView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The menu layer closes before the popup appears at the bottom of the root view.
		case R.id.read_style_btn:
			dismissOverlay();
			if (settingsPopup != null) {
				settingsPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			}
			break;

		case R.id.read_menu_btn: {
			dismissOverlay();
			exitFullscreen();
			Intent intent = new Intent();
			intent.putExtra("bookId", bookInfo.BookId);
			intent.setClass(activity, BookMenuActivity.class);
			activity.startActivityForResult(intent, 1001);
			activity.overridePendingTransition(2130968590, 2130968577);
		}
			break;
		// Flips "nightstyle", sends 10018 with 1 for day or 2 for night, then re-themes from the
		// saved value.
		case R.id.read_daynight_btn: {
			if (AppPrefs.getInstance(activity).getBoolean2("nightstyle", false)) {
				AppPrefs.getInstance(activity).saveBoolean("nightstyle", false);
				handler.obtainMessage(10018, Integer.valueOf(1)).sendToTarget();
			} else {
				AppPrefs.getInstance(activity).saveBoolean("nightstyle", true);
				handler.obtainMessage(10018, Integer.valueOf(2)).sendToTarget();
			}
			applyTheme(AppPrefs.getInstance(activity).getBoolean2("nightstyle", false));
		}
			break;
		case R.id.settings_buttons_settings:
			dismissOverlay();
			exitFullscreen();
			if (settingsPopup != null) {
				settingsPopup.dismiss();
			}
			Intent intent = new Intent(activity, ReadSettingActivity.class);
			activity.startActivityForResult(intent, 1002);
			activity.overridePendingTransition(2130968590, 2130968577);
			break;
		case R.id.read_back_btn:
			activity.finish();
			activity.overridePendingTransition(2130968576, 2130968593);
			break;
		case R.id.read_settings_overlay:
			dismissOverlay();
			break;
		case R.id.read_refresh_btn:
			dismissOverlay();
			handler.obtainMessage(10019, null).sendToTarget();
			break;
		// The detail screen is started for result and this activity is finished right after.
		case R.id.read_book_detail_btn:
			Intent detailintent = new Intent(activity, BookDetailActivity.class);
			detailintent.putExtra("bookInfo", bookInfo);
			activity.startActivityForResult(detailintent, 32021);
			activity.overridePendingTransition(2130968590, 2130968577);
			activity.finish();
			break;
		// Steps up by one up to maxFontSize; 106 becomes 107, which is shown, saved and sent with
		// 10017. The buttons are refreshed even when the size is already at the limit.
		case R.id.settings_button_font_increase: {
			String fontSize = AppPrefs.getInstance(activity).getString2("rdfontsize", String.valueOf(defaultFontSize));
			int fontsize = Integer.valueOf(fontSize).intValue();
			if (fontsize < maxFontSize) {
				fontSizeText.setText("" + (fontsize + 1));
				AppPrefs.getInstance(activity).saveString("rdfontsize", String.valueOf(fontsize + 1));
				handler.obtainMessage(10017, Integer.valueOf(fontsize + 1)).sendToTarget();
			}
			updateFontButtons();
		}
			break;
		// Mirrors the increase case, stepping down by one to minFontSize.
		case R.id.settings_button_font_decrease: {
			String fontSize = AppPrefs.getInstance(activity).getString2("rdfontsize", String.valueOf(defaultFontSize));
			int fontsize = Integer.valueOf(fontSize).intValue();
			if (fontsize > minFontSize) {
				fontSizeText.setText("" + (fontsize - 1));
				AppPrefs.getInstance(activity).saveString("rdfontsize", String.valueOf(fontsize - 1));
				handler.obtainMessage(10017, Integer.valueOf(fontsize - 1)).sendToTarget();
			}
			updateFontButtons();
		}
			break;
		// Passes the current menuId and fromReadPage 1, and starts the screen without waiting for
		// a result.
		case R.id.read_download_btn: {
			dismissOverlay();
			exitFullscreen();
			Intent offlineIntent = new Intent(activity, OfflineDnldChapterActvity.class);
			BookInfo info = (BookInfo) (bookInfo);
			offlineIntent.putExtra("bookInfo", info);
			offlineIntent.putExtra("menuid", menuId);
			offlineIntent.putExtra("fromReadPage", 1);
			activity.startActivity(offlineIntent);
			activity.overridePendingTransition(2130968594, 2130968577);
		}
			break;
		// The handler does the bookmarking when it gets message 10020.
		case R.id.read_bookmark_btn: {
			handler.obtainMessage(10020, null).sendToTarget();
		}
			break;
		case R.id.read_topic_btn: {
			Intent topicintent = new Intent(activity, BookReadTopicActivity.class);
			topicintent.putExtra("bookInfo", bookInfo);
			activity.startActivityForResult(topicintent, 32021);
			activity.overridePendingTransition(2130968594, 2130968577);
		}
			break;
		}
	}
}
