/*
 * Receives the attendance screen's background results and updates its views and fields. Code 1000
 * stores the month calendar, 10001 the reward list, 1001 a sign-in answer and 10011 a card answer.
 * Case 1000 triggers the reward load once. Case 10001 may set pendingCount and call loadReward for
 * today's entry. Case 1001 marks the entry at pendingCount as signed. The handler therefore
 * depends on calendarData, pendingCount and rewardList being set by earlier messages.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.AttendanceMonth;
import com.evrotia.bookv4.model.DollMonth;
import com.evrotia.bookv4.widget.FragmentUserCenter;

import java.util.List;

class AttendanceMessageHandler implements Handler.Callback {

	final UserAttendanceActivity activity;
	
	AttendanceMessageHandler(UserAttendanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Every message, including unknown codes, ends the loading state: the progress bar is
		// hidden and the content is shown.
		activity.progressBar.setVisibility(View.GONE);
		activity.contentLayout.setVisibility(View.VISIBLE);
		switch (msg.what) {
			case 1000:
				if (msg.obj != null) {
					activity.calendarData = (AttendanceMonth) msg.obj;
					// A null or empty calendar list leaves the screen unrefreshed and keeps
					// firstLoad set, so a later non-empty calendar still triggers the reward load.
					if (activity.calendarData.attendanceCalendars != null && !activity.calendarData.attendanceCalendars.isEmpty()) {
						activity.refreshCalendar();
						// Only the first non-empty calendar loads the rewards (DollInfoTask, through
						// loadCalendar). Clearing firstLoad stops later calendar reloads repeating it.
						if (activity.firstLoad) {
							activity.loadCalendar(false);
							activity.firstLoad = false;
						}
					}
				}
				break;
				
			// Any open dialog is dismissed before the answer is examined, even when obj is null.
			case 1001:
				if (activity.dialog != null) {
					activity.dialog.dismiss();
				}
				if (msg.obj != null) {// 签到结果
					ApiResponse apiResponse = (ApiResponse) msg.obj;
					if (apiResponse.Success) {
						
						// pendingCount is the zero-based index of the signed entry; it is set
						// either in case 10001 or by the month selector.
						activity.calendarData.attendanceCalendars.get(activity.pendingCount).is_sign = "1";
						activity.refreshCalendar();
						// The calendar is redrawn locally first and then fetched again with true,
						// whereas the first load passes false.
						activity.loadCalendar(true);
						
						try {
							if (null != apiResponse.Content) {
								// Content is parsed as SignReward JSON. A parse failure lands in
								// the catch below and is only printed, after the calendar was
								// already updated.
								activity.attendanceInfo = activity.gson.fromJson(apiResponse.Content, new AttendanceGiftTypeToken(this).getType());
								if (null != activity.attendanceInfo) {
									String monypStr;
									// unit 1 picks the money label; any other unit, including 2,
									// picks the bean label.
									if (activity.attendanceInfo.unit == 1) {
										monypStr = activity.getString(R.string.attendance_str_money);
									} else {
										monypStr = activity.getString(R.string.attendance_str_bean);
									}
									String gifHint = (activity.getString(R.string.attendfance_congrats) + activity.attendanceInfo.gift + monypStr + "!");
									activity.dayCountText.setText(gifHint);
									Intent intent = new Intent();
									// money_kind is added only for unit 1 or 2, so other units
									// return an intent with money_count alone.
									if (activity.attendanceInfo.unit == 1) {
										intent.putExtra("money_kind", 1);
									} else if(activity.attendanceInfo.unit == 2){
										intent.putExtra("money_kind", 2);
									}
									intent.putExtra("money_count", activity.attendanceInfo.gift);
									// The reward reaches the calling screen as result
									// RESULT_ATTEND_MONEY.
									activity.setResult(FragmentUserCenter.RESULT_ATTEND_MONEY, intent);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						activity.dismissDialog();
						// ErrorMsg must be non-null here. Codes 1 and 3 show a dialog, 2 only
						// rewrites the day text, and anything else shows the generic error dialog.
						if (apiResponse.ErrorMsg.equals("1")) {
							activity.showSuccessDialog(activity.getString(R.string.attendance_str_repeat));
						} else if (apiResponse.ErrorMsg.equals("2")) {
							activity.dayCountText.setText(activity.getResources().getString(R.string.attendance_str_already));
						} else if (apiResponse.ErrorMsg.equals("3")) {
							activity.showSuccessDialog(activity.getString(R.string.attendance_str_zero));
						} else {
							activity.showSuccessDialog(activity.getString(R.string.attendance_str_error));
						}
					}
				}
				break;

				
			case 10001:
				// Only the last entry of the list drives the display.
				if (msg.obj != null && !((List<DollMonth>)msg.obj).isEmpty()) {// 获取到礼物信息
					activity.rewardList = (List<DollMonth>)msg.obj;
					// has_doll "1" shows the card layout with a disabled image and signs in
					// automatically if today's entry is unsigned. Any other value shows the bike
					// layout with a clickable image.
					if (activity.rewardList.get(activity.rewardList.size() - 1).has_doll.equals("1")) { // 有卡片
						activity.coinText.setText(activity.getResources().getString(R.string.attendance_str_card_title));
						activity.tipText.setText(activity.getResources().getString(R.string.attendance_str_click));
						activity.rewardText.setText(activity.getResources().getString(R.string.attendance_card));
						activity.ruleImage.setBackgroundResource(R.color.bg_gift);
						activity.ruleImage.setEnabled(false);
						// Today's index comes from month: the characters from position 8 on are
						// parsed and reduced by one, so "15" selects entry 14. calendarData must
						// already hold the data from case 1000.
						if (activity.calendarData.attendanceCalendars.get(Integer.parseInt(activity.calendarData.month.substring(8)) - 1).is_sign.equals("0")) {
							activity.pendingCount = Integer.parseInt(activity.calendarData.month.substring(8)) - 1;
							activity.loadReward(activity.calendarData.attendanceCalendars.get(activity.pendingCount).date);
						} else {
							activity.dayCountText.setText(activity.getResources().getString(R.string.attendance_str_already));
						}
					} else {
						if (!activity.calendarData.attendanceCalendars.get(Integer.parseInt(activity.calendarData.month.substring(8)) - 1).is_sign.equals("0")) {
							activity.dayCountText.setText(activity.getResources().getString(R.string.attendance_str_already));
						}
						activity.coinText.setText(activity.getResources().getString(R.string.attendance_str_bike_title));
						String giftTip = activity.getResources().getString(R.string.attendance_str_gift);
						// The gift tip is a format string filled with the last entry's money.
						activity.tipText.setText(String.format(giftTip, activity.rewardList.get(activity.rewardList.size()-1).money));	
						activity.rewardText.setText(activity.getResources().getString(R.string.attendance_card));
						activity.ruleImage.setBackgroundResource(R.drawable.bg_sign_bike);
						activity.ruleImage.setEnabled(true);
						activity.ruleImage.setOnClickListener(new AttendanceSignClickListener(this));//签到图标的监听
					}
					// Both layouts load the last entry's doll_pic into the image.
					activity.imageLoader.loadImage(activity.ruleImage, activity.rewardList.get(activity.rewardList.size()-1).doll_pic);
				}
				break;
				
			case 10011:
				if (activity.dialog != null) {
					activity.dialog.dismiss();
				}
				// Success reloads attendance data with true and shows a toast. Failure codes 2 to
				// 5 each show a dialog and other codes show nothing. A null obj shows the card
				// error dialog.
				if (msg.obj != null && ((ApiResponse)msg.obj).Success) {
					activity.loadAttendanceData(true);
					Toast.makeText(activity, R.string.attendance_card_success, Toast.LENGTH_LONG).show();
				} else if ((msg.obj != null) && !((ApiResponse)msg.obj).Success) {
					ApiResponse apiResponse = (ApiResponse) msg.obj;
					if (apiResponse.ErrorMsg.equals("2")) {
						activity.showErrorDialog(activity.getString(R.string.usercard_str_error2));
					} else if (apiResponse.ErrorMsg.equals("3")) {
						activity.showErrorDialog(activity.getString(R.string.usercard_str_error3));
					} else if (apiResponse.ErrorMsg.equals("4")) {
						activity.showErrorDialog(activity.getString(R.string.usercard_str_error4));
					} else if (apiResponse.ErrorMsg.equals("5")) {
						activity.showErrorDialog(activity.getString(R.string.attendance_card_error));
					}
				} else {
					activity.showErrorDialog(activity.getString(R.string.attendance_card_error));
				}
				break;
				
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

}
