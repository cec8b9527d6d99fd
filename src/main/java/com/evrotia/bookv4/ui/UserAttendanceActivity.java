/*
 * Shows the user's monthly attendance calendar with rewards and dialogs. onCreate prepares image
 * display options and the views, hides the content and shows a placeholder day count, then starts
 * AttendanceTask for the session "ggid". Every task reports to one handler backed by
 * AttendanceMessageHandler. refreshCalendar, the load methods and the dialog helpers are
 * non-private so the callback objects built with this activity can reach them. Loading, success,
 * progress and error dialogs all share the one dialog field, so dismissDialog and onBackPressed
 * act only on the most recent of them.
 */
package com.evrotia.bookv4.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.CalendarAdapter;
import com.evrotia.bookv4.bitmap.DisplayOptions;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.AttendanceMonth;
import com.evrotia.bookv4.model.DollMonth;
import com.evrotia.bookv4.model.SignReward;
import com.evrotia.bookv4.task.AttendanceTask;
import com.evrotia.bookv4.task.DateQueryTask;
import com.evrotia.bookv4.task.DollInfoTask;
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;
import com.evrotia.bookv4.widget.DollGridView;

import java.util.List;

public class UserAttendanceActivity extends BaseActivity implements View.OnClickListener {

	private CalendarAdapter calendarAdapter;
	private AttendanceMonth shownCalendar;
	private DisplayOptions displayOptions;
	private DollGridView calendarGrid;
	ImageLoader imageLoader;
	private CommonDialog confirmDialog;

	private RelativeLayout ruleLayout;
	private ImageView backImage;

	LinearLayout contentLayout;
	ImageView ruleImage;
	TextView tipText;
	TextView rewardText;
	TextView coinText;
	TextView dayCountText;
	ProgressBar progressBar;
	/**
	 * Each helper overwrites this field; a dialog replaced before being dismissed is no longer
	 * reachable from dismissDialog.
	 */
	CommonDialog dialog;
	List<DollMonth> rewardList;
	AttendanceMonth calendarData;
	SignReward attendanceInfo;
	int pendingCount;
	
	Gson gson = new GsonBuilder().create();
	boolean firstLoad = true;
	
	Handler handler = new Handler(new AttendanceMessageHandler(this));
	DialogClickListener dialogCallback = new AttendanceRefreshDialogListener(this);

	/**
	 * Runs the same DateQueryTask as loadReward, but first shows the loading dialog, which is held
	 * in the dialog field for dismissDialog.
	 */
	void loadRewardCard(String rewardCode) {
		showLoadingDialog();

		DateQueryTask attendanceTask = new DateQueryTask(this, handler);
		attendanceTask.execute(rewardCode);
	}
	
	/**
	 * force is handed to DollInfoTask unchanged; this method shows no dialog.
	 */
	void loadCalendar(boolean force) {
		DollInfoTask dollTask = new DollInfoTask(this, handler, force);
		dollTask.execute();		
	}
	
	private void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		backImage = (ImageView) findViewById(R.id.attendance_back);
		ruleImage = (ImageView) findViewById(R.id.btn_rule);
		ruleLayout = (RelativeLayout) findViewById(R.id.rule_clickarea);
		coinText = (TextView) findViewById(R.id.attendance_coin_text);
		dayCountText = (TextView) findViewById(R.id.day_text);
		tipText = (TextView) findViewById(R.id.tip_text_0);
		rewardText = (TextView) findViewById(R.id.reward_text_0);
		calendarGrid = (DollGridView) findViewById(R.id.calendar);
		progressBar = (ProgressBar) findViewById(R.id.attendance_progress);

		calendarGrid.clearFocus();
		calendarGrid.setFocusable(false);
		ruleLayout.setOnClickListener(this);
		ruleImage.setOnClickListener(this);
		backImage.setOnClickListener(this);

		// The content stays hidden and the day count shows the unknown-days text until these views
		// are changed again.
		contentLayout.setVisibility(View.GONE);
		dayCountText.setText(getResources().getString(R.string.attendance_days_unknown));
	}

	void loadReward(String rewardCode) {
		DateQueryTask dollTask = new DateQueryTask(this, handler);
		dollTask.execute(rewardCode);
	}

	void loadAttendanceData(boolean force) {
		AttendanceTask attendanceTask = new AttendanceTask(this, handler, force);
		// The session "ggid" is passed as it is, without the empty check other screens make.
		attendanceTask.execute(UserSession.getInstance().getValue("ggid"));
	}

	private void showLoadingDialog() {
		dialog = new CommonDialog(this, R.style.GGDialog,
				CommonDialog.DIALOG_LOADING,
				this.getString(R.string.attendance_load_reward_msg));
		dialog.show();
	}

	final void showSuccessDialog(String desc) {
		dialog = new CommonDialog(this, R.style.GGDialog,
				CommonDialog.DIALOG_TEXT_ONE_BUTTON, this.getString(R.string.ok),
				desc);
		dialog.show();
	}

	/**
	 * Builds the adapter over calendarData when it is new (the first or a reloaded calendar).
	 * Otherwise only notifies it.
	 */
	final void refreshCalendar() {
		// The comparison is by reference, so only assigning a different AttendanceMonth object to
		// calendarData rebuilds the adapter. Changes made inside the same object just trigger
		// notifyDataSetChanged.
		if (calendarAdapter == null || shownCalendar != calendarData) {
			Log.e("3g", "calendarAdpter is null");
			shownCalendar = calendarData;
			calendarAdapter = new CalendarAdapter(this, calendarData, new AttendanceMonthSelectListener(this));
			calendarGrid.setAdapter(calendarAdapter);
		} else {
			Log.e("3g", "calendarAdpter hahahahha");
			calendarAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Kept in confirmDialog rather than dialog, so dismissDialog and onBackPressed do not close
	 * it; its button clicks go to dialogCallback.
	 */
	final void showConfirmDialog(String message) {
		confirmDialog = new CommonDialog(UserAttendanceActivity.this,
				R.style.GGDialog, CommonDialog.DIALOG_TEXT_TWO_TEXT_BUTTON,
				this.getString(R.string.more_feedback),
				message, this
				.getString(R.string.donate_parsing_btn), this
				.getString(R.string.search_stop_btn),
				dialogCallback);		
		confirmDialog.show();
	}

	final void showProgressDialog() {
		dialog = new CommonDialog(this, R.style.GGDialog,
				CommonDialog.DIALOG_LOADING,
				this.getString(R.string.card_select_dialog_shanghai_title));
		dialog.show();
	}

	final void showErrorDialog(String message) {
		dialog = new CommonDialog(this, R.style.GGDialog,
				CommonDialog.DIALOG_TEXT_ONE_BUTTON,
				this.getString(R.string.card_select_dialog_failed_title),
				message);
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// While the shared dialog is showing, this dismisses it without finishing the activity;
		// otherwise the activity finishes with a shrink-out transition.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			finish();
			overridePendingTransition(R.anim.left_right_in, R.anim.right_shrink_out);
		}	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attendance_back:
			onBackPressed();
			break;
		case R.id.rule_clickarea:
			// This local dialog hides the field, so the rules dialog is not dismissed by
			// dismissDialog or onBackPressed. Clicks on other registered views, such as btn_rule,
			// fall to default and do nothing.
			CommonDialog dialog = new CommonDialog(this, R.style.GGDialog_Money,
					CommonDialog.DIALOG_ATTEND_TIP,
					this.getResources().getString(R.string.attendance_rule2),
					this.getResources().getString(R.string.attendance_rule1));
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_attendance);

		imageLoader = ImageLoader.getInstance(this);
		displayOptions = new DisplayOptions();
		// No animation object is set; the same default cover bitmap is used both while loading and
		// on failure.
		displayOptions.setAnimation((Animation) null);
		displayOptions.setAnimationType(1);
		displayOptions.setLoadingBitmap(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.book_cover_default));
		displayOptions.setLoadFailBitmap(BitmapFactory.decodeResource(this.getResources(),
				R.drawable.book_cover_default));
		initViews();
		loadAttendanceData(false);
	}
}
