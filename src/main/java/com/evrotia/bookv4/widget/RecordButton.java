/*
 * Press-and-hold voice recorder button. ACTION_DOWN vibrates, shows a dialog and starts
 * MediaRecorder writing AMR-NB audio to a new file, together with an AmplitudeThread. Dragging the
 * finger up by more than the button's height marks the take as given up, and dragging back clears
 * that. On UP a given-up take is deleted; otherwise a take shorter than MIN_INTERVAL_TIME is
 * deleted with a toast, and a longer one goes to the RecordCallback with its length in whole
 * seconds. stopRecording is reached from several paths, including the dialog's dismiss listener,
 * so it nulls the thread and recorder and then does nothing on later calls.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.RecordFileUtil;
import com.evrotia.bookv4.common.VibratorUtil;
import com.evrotia.bookv4.gesture.RecordCallback;

import java.io.File;
import java.io.IOException;

public class RecordButton extends Button {

	/**
	 * Non-null only while recording; stopRecording and the failed-start path reset it to null.
	 */
	MediaRecorder recorder;
	private String mFileName = null;
	private RecordCallback onEventListener;
	private long startTime;

	private Context context;
	/**
	 * Amplitude thread
	 */
	private AmplitudeThread thread;

	private Dialog recordIndicator;

	/**
	 * amplitude gallery
	 */
	static int[] res = { 2130837939,
			2130837940, 2130837941,
			2130837942, 2130837943,
			2130837944, 2130837945, };

	ImageView voiceIv = null;
	/**
	 * Screen height minus the top of the visible frame (the status bar), measured once in the
	 * constructor.
	 */
	private float windowHeight;;

	/**
	 * Decides whether UP deletes or keeps the take; reset to false after every UP and CANCEL.
	 */
	boolean giveup = false;

	/**
	 * Milliseconds.
	 */
	private static final int MIN_INTERVAL_TIME = 2000;
	private View recordingV;
	private View cancelV;

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		getWindowHeight();
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getWindowHeight();

	}

	public RecordButton(Context context) {
		super(context);
		this.context = context;
		getWindowHeight();
	}

	/**
	 * new File(mFileName) throws if no recording ever started, because mFileName would still be
	 * null.
	 */
	private void cancelRecord() {
		stopRecording();
		new File(mFileName).delete();
	}

	private void finishRecord() {
		stopRecording();
		recordIndicator.dismiss();
		// Measured after stopping: a 1500 ms press is below 2000, so a toast is shown and the file
		// deleted; a 5800 ms press reports (int)5800/1000 = 5 seconds, since integer division
		// truncates.
		long intervalTime = System.currentTimeMillis() - startTime;
		if (intervalTime < MIN_INTERVAL_TIME) {
			Toast.makeText(getContext(),
					context.getText(2131362392),
					Toast.LENGTH_SHORT).show();
			new File(mFileName).delete();
			return;
		}
		// The exists check skips the callback when no file was written, e.g. after startRecording
		// deleted it on an IOException.
		if (onEventListener != null && new File(mFileName).exists())
			onEventListener.onFinishedRecord(mFileName, (int) intervalTime
					/ 1000);
	}

	/**
	 * The cast throws ClassCastException unless the view is built with an Activity context.
	 */
	private void getWindowHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// 状态栏高度
		Rect frame = new Rect();

		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		windowHeight = dm.heightPixels - frame.top;
	}

	private void initDialogAndStartRecord() {
		// A new dialog is built on every press.
		recordIndicator = new Dialog(getContext(), 2131427342);
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) mInflater.inflate(
				2130903092, null);
		voiceIv = (ImageView) layout.findViewById(R.id.record_animate);
		recordingV = layout.findViewById(R.id.record_tip_text);
		cancelV = layout.findViewById(R.id.cancel_record);
		recordIndicator.setContentView(layout);
		recordIndicator.setOnDismissListener(onDismiss);
		recordIndicator.show();
		// Any exception from startRecording is only logged, and the dialog stays shown.
		try {
			startRecording();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 录音时显示悬浮窗
	 */
	private void showRecordDialog(boolean show, boolean isCancel) {

		if (show) {
			recordIndicator.show();
		} else {
			recordIndicator.dismiss();
		}

		// The tip views are switched even when the dialog is being dismissed.
		recordingV.setVisibility(isCancel ? View.GONE : View.VISIBLE);
		cancelV.setVisibility(isCancel ? View.VISIBLE : View.GONE);
	}

	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		// Every dismissal stops recording, including dismissals from showRecordDialog and
		// finishRecord; the later stopRecording call then finds nothing to stop.
		public void onDismiss(DialogInterface dialog) {
			stopRecording();
		}
	};
	private ViewPager viewPager;

	/**
	 * 根据音量刷新录音动画
	 */
	Handler handler = new Handler(new RecordHandlerCallback(this));

	/**
	 * Start audio capture
	 * 
	 */
	private void startRecording() {
		// Set before the recorder is prepared, so the reported length includes setup time.
		startTime = System.currentTimeMillis();
		mFileName = RecordFileUtil.createRecordFileName();

		System.out.println("开始的时候-----》" + mFileName);

		recorder = new MediaRecorder();
		if (onEventListener != null) {
			onEventListener.onStartRecord();
		}
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(mFileName);
			// 最多录音180s
			recorder.setMaxDuration(180000);
			// An IOException here releases the recorder, deletes the file and returns before the
			// amplitude thread starts. Other exceptions propagate to initDialogAndStartRecord.
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			new File(mFileName).delete();
			return;
		}
		thread = new AmplitudeThread(this);
		thread.start();
	}

	final void stopRecording() {
		// The amplitude thread is stopped before the recorder.
		if (thread != null) {
			thread.exit();
			thread = null;
		}
		if (recorder != null) {
			try {
				// MediaRecorder.stop throws a RuntimeException when no data was captured, e.g. on
				// a very short press; it is logged and release still runs.
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}

	public RecordCallback getOnEventListener() {
		return onEventListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (viewPager != null) {
				viewPager.requestDisallowInterceptTouchEvent(true);
			}
			setSelected(true);
			// 震动标识
			VibratorUtil.vibrate(context, 100L);
			setText(context.getString(2131362391));
			initDialogAndStartRecord();
			break;
		}
		case MotionEvent.ACTION_UP: {
			setSelected(false);
			setText(context.getString(2131362388));
			// Dismissing fires onDismiss, which stops the recorder before cancelRecord or
			// finishRecord run.
			showRecordDialog(false, false);
			if (giveup) {
				cancelRecord();
			} else {
				finishRecord();
			}
			giveup = false;
			break;
		}
		// CANCEL releases the ViewPager and discards the current take.
		case MotionEvent.ACTION_CANCEL: {
			if (viewPager != null) {
				viewPager.requestDisallowInterceptTouchEvent(false);
			}
			setSelected(false);
			setText(context.getString(2131362388));
			if (recordIndicator != null) {
				recordIndicator.dismiss();
			}
			if (mFileName != null) {
				cancelRecord();
			}
			giveup = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// With windowHeight=1800 and a 120px button, rawY=1600 gives 200>120 and sets giveup;
			// moving back to rawY=1700 gives 100<120 and clears it. At exactly 120 nothing
			// changes.
			if (windowHeight - event.getRawY() > getHeight() && !giveup) {
				giveup = true;
				showRecordDialog(true, true);
				setText(context.getString(2131362389));
			} else if (windowHeight - event.getRawY() < getHeight() && giveup) {
				giveup = false;
				showRecordDialog(true, false);
				setText(context.getString(2131362391));
			}
			break;
		}
		}

		// Returning true for every action keeps the whole gesture on this button, and Button's own
		// click handling is never run.
		return true;
	}

	public void setOnEventListener(RecordCallback onEventListener) {
		this.onEventListener = onEventListener;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

}
