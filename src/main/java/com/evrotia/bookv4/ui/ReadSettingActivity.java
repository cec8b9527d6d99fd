/*
 * Edits reading preferences: voice, font size, line padding, screen brightness, page effect, an
 * advanced option and the background colour. A TextPageView preview shows the font and padding
 * changes. initViews loads each saved value and derives the font and padding limits from the
 * screen width. The click and switch handlers then write every change to AppPrefs at once, or to
 * PrefsUtil under USER_CONFIG for the advanced option. Leaving the screen returns result code 1001
 * to the caller.
 */
package com.evrotia.bookv4.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evrotia.bookv4.widget.DollGridView;
import com.evrotia.bookv4.widget.ReaderSwitchButton;
import com.evrotia.bookv4.widget.SwitchChangeListener;
import com.evrotia.bookv4.widget.TextPageView;

import java.util.ArrayList;
import java.util.List;

public class ReadSettingActivity extends BaseActivity implements
		View.OnClickListener, SwitchChangeListener {

	private ReaderSwitchButton voiceSwitch;

	private ImageView backButton;

	private DollGridView backgroundGrid;

	private ImageView fontSizePlusButton;
	private ImageView fontSizeMinusButton;
	private TextView fontSizeText;
	private ImageView paddingMinusButton;
	private ImageView paddingPlusButton;
	private TextView paddingText;
	SelectableIconAdapter backgroundAdapter;

	private TextView effect0Text;
	private TextView effect1Text;
	private TextView effect2Text;
	private TextView advancedStyle5Text;
	private TextView advancedStyle10Text;
	private TextView advancedStyle0Text;
	private RelativeLayout previewContainer;
	TextPageView previewView;
	private Canvas previewCanvas;
	private Bitmap previewBitmap;
	int readStyleIndex=0;
	private float maxFontSize;
	private float fontStep;
	private final int lowerBound = 10;
	private final int upperBound = 30;
	/**
	 * Default padding limits for screens wider than 480 px; initViews narrows them on smaller
	 * screens.
	 */
	private int maxPaddingValue = 60;
	private int minPaddingValue = 20;
	private int screenWidth;
	List<BackgroundOption> backgroundList = new ArrayList<BackgroundOption>();
	ReaderSwitchButton systemBrightnessSwitch;
	private SeekBar brightnessBar;
	/**
	 * Offset between the seek bar and the stored brightness: progress 0 means brightness 30 on the
	 * 0–255 scale.
	 */
	int defaultBrightness = 30;
	/**
	 * An isNative extra of "1" hides the special-effect layout and the second effect option.
	 */
	private String nativeFlag = null;
	boolean isSystemBrightness = false;

	int defaultFontSize;
	int defaultPadding;

	private void initViews() {
		voiceSwitch = (ReaderSwitchButton) this.findViewById(R.id.voice_switch);
		// The voice switch defaults to on when nothing is saved.
		if (AppPrefs.getInstance(this).getBoolean2("voiceflag",
				true)) {
			voiceSwitch.setChecked(true);
		} else {
			voiceSwitch.setChecked(false);
		}
		voiceSwitch.setOnChangedListener(this);
		nativeFlag = getIntent().getStringExtra("isNative");
		LinearLayout specialEffectLayout = (LinearLayout) findViewById(R.id.layout_terminal_set);
		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		backgroundGrid = (DollGridView) findViewById(R.id.mulu_doll);
		backgroundGrid.setOnItemClickListener(new ReadStyleItemClickListener(this));
		fontSizePlusButton = (ImageView) findViewById(R.id.font_size_plus);
		fontSizeMinusButton = (ImageView) findViewById(R.id.font_size_minus);
		fontSizeText = (TextView) findViewById(R.id.select_fontsize_num);
		paddingMinusButton = (ImageView) findViewById(R.id.select_font_padding_minus);
		paddingPlusButton = (ImageView) findViewById(R.id.select_font_padding_plus);
		paddingText = (TextView) findViewById(R.id.select_fontpadding_num);
		fontSizePlusButton.setOnClickListener(this);
		fontSizeMinusButton.setOnClickListener(this);
		paddingPlusButton.setOnClickListener(this);
		paddingMinusButton.setOnClickListener(this);
		effect0Text = (TextView) findViewById(R.id.read_special_effect_btn0);
		effect1Text = (TextView) findViewById(R.id.read_special_effect_btn1);
		effect2Text = (TextView) findViewById(R.id.read_special_effect_btn2);
		effect0Text.setOnClickListener(this);
		effect1Text.setOnClickListener(this);
		effect2Text.setOnClickListener(this);
		advancedStyle5Text = (TextView) findViewById(R.id.read_advanced_style_btn0);
		advancedStyle10Text = (TextView) findViewById(R.id.read_advanced_style_btn1);
		advancedStyle0Text = (TextView) findViewById(R.id.read_advanced_style_btn2);
		advancedStyle5Text.setOnClickListener(this);
		advancedStyle10Text.setOnClickListener(this);
		advancedStyle0Text.setOnClickListener(this);
		if (StringUtils.isEmpty(nativeFlag)
				|| !"1".equals(nativeFlag)) {
		} else {
			specialEffectLayout.setVisibility(View.GONE);
			effect1Text.setVisibility(View.GONE);
		}
		DisplayMetrics dm2 = getResources().getDisplayMetrics();
		screenWidth = dm2.widthPixels;
		// Both font limits come from the width; for 720 px, fontStep = 24 (the minimum) and
		// maxFontSize = 72.
		fontStep = screenWidth / 30;
		maxFontSize = screenWidth / 10;
		// Widths up to 320 px allow padding 0–30, up to 480 px 10–50, and wider screens keep
		// 20–60.
		if (screenWidth <= 320) {
			minPaddingValue = 0;
			maxPaddingValue = 30;
		} else if (screenWidth <= 480) {
			minPaddingValue = 10;
			maxPaddingValue = 50;
		}

		// The cast applies to the difference before dividing, so the default is a third of the way
		// from the minimum; for 720 px, (72-24)/3 + 24 = 40.
		defaultFontSize = (int) (maxFontSize - fontStep) / 3 + (int) fontStep;
		int fontSize = StringUtils.toInt(AppPrefs.getInstance(this)
				.getString2("rdfontsize", defaultFontSize + ""));
		// The default padding is a third of the way up the range; for 720 px, 40/3 + 20 = 33, and
		// for 320 px, 30/3 + 0 = 10.
		defaultPadding = (maxPaddingValue - minPaddingValue) / 3
				+ minPaddingValue;
		int fontPadding = StringUtils
				.toInt(AppPrefs.getInstance(this).getString2(
						"rdfontpadding", defaultPadding + ""));// 放default

		paddingText.setText(fontPadding + "");
		fontSizeText.setText(fontSize + "");

		systemBrightnessSwitch = (ReaderSwitchButton) findViewById(R.id.light_auto_switch);
		brightnessBar = (SeekBar) findViewById(R.id.light_skeek_bar);

		int bright = StringUtils.toInt(AppPrefs.getInstance(this)
				.getString2("rdbrightness", defaultBrightness + ""));
		// Progress is the saved value minus 30, so a saved 130 gives progress 100; it is set
		// before the listener is attached so that this initial setting is not saved back.
		brightnessBar.setProgress(bright - defaultBrightness);
		// 负值表示跟随系统亮度
		setScreenBrightness(AppPrefs.getInstance(this).getBoolean2(
				"rdbrightnessSystem", true) ? -255 : bright);

		brightnessBar.setOnSeekBarChangeListener(seekBarListener);
		systemBrightnessSwitch.setOnChangedListener(this);
		String advancec = PrefsUtil
				.getStringOrNull(this, "USER_CONFIG", "ADVACNED_READ");
		// Defaults to "5" when nothing is saved, because setAdvancedSelected needs a non-null
		// value.
		if (StringUtils.isEmpty(advancec)) {
			setAdvancedSelected("5");
		} else {
			setAdvancedSelected(advancec);
		}
		String readStyle = AppPrefs.getInstance(this).getString2("readstyle",
				"0");
		// The style index picks the entries of bgColors and textColors used by the preview and
		// marked in the grid.
		readStyleIndex = StringUtils.toInt(readStyle);
		
		int special = StringUtils.toInt(AppPrefs.getInstance(this)
				.getString2("rdreadspecialeffects", "0"));
		setEffectSelected(special);

		previewContainer = (RelativeLayout) findViewById(R.id.read_preview_container);
		// The preview is the screen width minus a margin on each side, and preview_height minus
		// the same two margins.
		int previewWidth = screenWidth
				- (int) getResources().getDimension(R.dimen.preview_margin) * 2;
		int previewHeight = (int) getResources().getDimension(
				R.dimen.preview_height)
				- (int) getResources().getDimension(R.dimen.preview_margin) * 2;
		previewView = new TextPageView(this, previewWidth, previewHeight);
		previewContainer.addView(previewView);
		
		previewBitmap = Bitmap.createBitmap(previewWidth, previewHeight,
				Bitmap.Config.ARGB_8888);
		previewCanvas = new Canvas(previewBitmap);
		previewView.setM_fontSize(fontSize);
		previewView.setM_fontpadding(fontPadding);
		previewView.setM_backColor(ReaderApplication.bgColors[StringUtils
				.toInt(readStyle)]);
		previewView.setM_textColor(ReaderApplication.textColors[StringUtils
				.toInt(readStyle)]);
		// Draws the first frame of the preview into an offscreen bitmap of the same size.
		previewView.draw(previewCanvas);
		// Marks the switch when the system brightness flag, which defaults to true, is set.
		if (AppPrefs.getInstance(this).getBoolean2("rdbrightnessSystem", true)) {
			systemBrightnessSwitch.setChecked(true);
		}
		// Runs after readStyleIndex is set, because the list marks the saved style as selected.
		loadBackgroundList();
		refreshSettings();
	}

	private void setEffectSelected(final int effect) {
		// Values 0, 1 and 2 mark one option; any other value marks none.
		effect0Text.setSelected(effect == 0);
		effect1Text.setSelected(effect == 1);
		effect2Text.setSelected(effect == 2);
	}

	private void setAdvancedSelected(final String advanced) {
		// Matches "5", "10" or "0"; a null value throws, and any other string marks none.
		advancedStyle5Text.setSelected(advanced.equals("5"));
		advancedStyle10Text.setSelected(advanced.equals("10"));
		advancedStyle0Text.setSelected(advanced.equals("0"));
	}

	private void loadBackgroundList() {
		// Adds one option per bgColors entry, so exactly one is selected when readStyleIndex is in
		// range; each call appends, so a second call would duplicate the list.
		for (int i = 0; i < ReaderApplication.bgColors.length; i++) {
			BackgroundOption bg1 = new BackgroundOption();
			bg1.setBg(ReaderApplication.bgColors[i]);
			if (readStyleIndex == i) {
				bg1.setSelect(true);
			} else {
				bg1.setSelect(false);
			}
			backgroundList.add(bg1);
		}
		
		backgroundAdapter = new SelectableIconAdapter(
                this, backgroundList);
		backgroundGrid.setAdapter(backgroundAdapter);
	}

	final void setScreenBrightness(int value) {
		Window window = getWindow();
		WindowManager.LayoutParams lay = window.getAttributes();
		float f;
		// Maps the 0–255 scale to 0..1, so 30 gives about 0.12 and 255 gives 1.0; negative values
		// give -1, which means no override.
		f = value / 255.0F;
		
		lay.screenBrightness = f;
		window.setAttributes(lay);
	}

	private void refreshSettings() {
	}

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			// Any progress change, whether from the user or from code, switches to manual
			// brightness, saves value = 30 + progress, unchecks the auto switch and applies the
			// value.
			int value = defaultBrightness + arg1;
			AppPrefs.getInstance(ReadSettingActivity.this).saveBoolean(
					"rdbrightnessSystem", false);
			AppPrefs.getInstance(ReadSettingActivity.this).saveString(
					"rdbrightness", value + "");
			systemBrightnessSwitch.setChecked(false);
			setScreenBrightness(value);
		}
	};

	@Override
	public void OnChanged(ReaderSwitchButton v, boolean checkState) {
		if (v.getId() == R.id.light_auto_switch) {
			// Turning auto on copies the system's current brightness into the window when the
			// system is in manual mode, or clears the override when the system is in automatic
			// mode; if the mode setting is missing, manual is assumed.
			if (checkState) {
				int mode;
				try {
					mode = Settings.System.getInt(getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE);
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
					mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
				}
				try {
					if (mode != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
						int brightness = Settings.System.getInt(
								getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS);
						setScreenBrightness(brightness);
					} else {
						setScreenBrightness(-255);
					}
					// The flag is saved only when the brightness read above succeeds.
					AppPrefs.getInstance(this).saveBoolean("rdbrightnessSystem",
							true);
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				// Turning auto off saves the flag and reapplies the saved manual brightness, which
				// is 30 when none was saved.
				AppPrefs.getInstance(this).saveBoolean("rdbrightnessSystem",
						false);
				int value = StringUtils.toInt(AppPrefs.getInstance(this)
						.getString2("rdbrightness", defaultBrightness + ""));
				setScreenBrightness(value);
			}
		}else if (v.getId() == R.id.voice_switch) {
			if (checkState) {
				AppPrefs.getInstance(this).saveBoolean("voiceflag",
						true);
			} else {
				AppPrefs.getInstance(this)
						.saveBoolean("voiceflag", false);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super so that the caller receives code 1001.
		setResult(1001);
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.main_in, R.anim.out_to_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.font_size_minus:
			// Integer.valueOf throws on a non-numeric stored value, unlike StringUtils.toInt in
			// initViews.
			int fontSize = Integer.valueOf(AppPrefs.getInstance(this)
					.getString2("rdfontsize", defaultFontSize + ""));
			// The saved size moves by 1 per tap and stays between about fontStep and maxFontSize;
			// at 720 px, a size of 25 can drop to 24 but no lower.
			if (fontSize > fontStep) {
				fontSizeText.setText((fontSize - 1) + "");
				previewView.setM_fontSize(fontSize - 1);
				previewView.invalidate();
				AppPrefs.getInstance(this)
						.saveString("rdfontsize", (fontSize - 1) + "");
			}
			refreshSettings();
			break;
		case R.id.font_size_plus:
			fontSize = Integer.valueOf(AppPrefs.getInstance(this).getString2(
					"rdfontsize", defaultFontSize + ""));
			if (fontSize < maxFontSize) {
				fontSizeText.setText((fontSize + 1) + "");
				previewView.setM_fontSize(fontSize + 1);
				previewView.invalidate();
				AppPrefs.getInstance(this)
						.saveString("rdfontsize", (fontSize + 1) + "");
			}
			refreshSettings();
			break;
		case R.id.select_font_padding_minus:
			int fontpadding = Integer.valueOf(AppPrefs.getInstance(this)
					.getString2("rdfontpadding", defaultPadding + ""));
			// Padding moves by 1 and stays within the limits from initViews; at 720 px, 20 is the
			// lowest value and 60 the highest.
			if (fontpadding > minPaddingValue) {
				paddingText.setText((fontpadding - 1) + "");
				previewView.setM_fontpadding(fontpadding - 1);
				previewView.invalidate();
				AppPrefs.getInstance(this).saveString("rdfontpadding",
						(fontpadding - 1) + "");
			}
			refreshSettings();
			break;
		case R.id.select_font_padding_plus:
			fontpadding = Integer.valueOf(AppPrefs.getInstance(this)
					.getString2("rdfontpadding", defaultPadding + ""));
			if (fontpadding < maxPaddingValue) {
				paddingText.setText((fontpadding + 1) + "");
				previewView.setM_fontpadding(fontpadding + 1);
				previewView.invalidate();
				AppPrefs.getInstance(this).saveString("rdfontpadding",
						(fontpadding + 1) + "");
			}
			refreshSettings();
			break;
		case R.id.read_special_effect_btn0:
			setEffectSelected(0);
			// The effect is stored as the string "0", "1" or "2", the form that initViews parses.
			AppPrefs.getInstance(this).saveString("rdreadspecialeffects",
					0 + "");
			break;
		case R.id.read_special_effect_btn1:
			setEffectSelected(1);
			AppPrefs.getInstance(this).saveString("rdreadspecialeffects",
					1 + "");
			break;
		case R.id.read_special_effect_btn2:
			setEffectSelected(2);
			AppPrefs.getInstance(this).saveString("rdreadspecialeffects",
					2 + "");
			break;
		case R.id.read_advanced_style_btn0:
			setAdvancedSelected("5");
			// The advanced option is saved through PrefsUtil in USER_CONFIG under ADVACNED_READ,
			// not through AppPrefs, matching where initViews reads it.
			PrefsUtil.saveString(this, "USER_CONFIG", "ADVACNED_READ", "5");
			break;
		case R.id.read_advanced_style_btn1:
			setAdvancedSelected("10");
			PrefsUtil.saveString(this, "USER_CONFIG", "ADVACNED_READ", "10");
			break;
		case R.id.read_advanced_style_btn2:
			setAdvancedSelected("0");
			PrefsUtil.saveString(this, "USER_CONFIG", "ADVACNED_READ", "0");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.read_setting_activity);
		initViews();
	}
}
