/*
 * Handles the login request's answer. A successful response runs onLoginSuccess, refreshes
 * whichever app-wide fragments exist, then leaves the login screen for a destination chosen by
 * fromPage. A failed response shows the server's Content text and marks the password or username
 * underline red by error code. When there is no text, it shows a generic failure toast.
 */
package com.evrotia.bookv4.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookInfo;

class LoginMessageHandler implements Handler.Callback {

	final UserLoginActivity activity;
	
	LoginMessageHandler(UserLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// The loading dialog is closed for every message before the code is checked.
		activity.dismissLoadingDialog();
		switch (msg.what) {
			case 1000:
				if (msg.obj != null) {
					ApiResponse apiResponse = (ApiResponse) msg.obj;
					if (apiResponse != null && apiResponse.Success) {
						AppLog.debug(activity.TAG, "handleMessage fromPage:" + activity.fromPage);
						
						// onLoginSuccess(1) runs before any refresh; the bookshelf and topics
						// fragments refresh only when the app object holds them.
						activity.onLoginSuccess(1);
						if (activity.app.bookshelfFragment != null) {
							activity.app.bookshelfFragment.getCollection(true);
						}
						if (activity.app.topicsRingFragment != null) {
							activity.app.topicsRingFragment.reFreshDiscussList();
						}
						// A success that carries ErrorMsg "404" and non-empty Content shows that
						// Content instead of the standard success text.
						if(!StringUtils.isEmpty(apiResponse.ErrorMsg) && "404".equals(apiResponse.ErrorMsg) 
								&& !StringUtils.isEmpty(apiResponse.Content)) {
							Toast.makeText(activity, apiResponse.Content, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(activity, R.string.login_str_success, Toast.LENGTH_SHORT).show();
						}
						
						activity.dismissLoadingDialog();
						
						// fromPage selects the next step, and each branch finishes this screen
						// with the same fade pair. "order" and "offlinedown" open a new activity
						// with bookId and menuId. "read", "usercenter_activity" and "menu" set
						// result codes 1004, RESULT_OK and 12202. Null, empty or unknown values
						// open MainActivity.
						if (!StringUtils.isEmpty(activity.fromPage) && activity.fromPage.equals("order")) {
							Intent buyIntent = new Intent(activity, OrderActivity.class);
							buyIntent.putExtra("bookInfo", activity.bookInfo);
							buyIntent.putExtra("bookid", activity.bookId);
							buyIntent.putExtra("menuid", activity.menuId);
							activity.startActivity(buyIntent);
							activity.finish();
							activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
						} else if (!StringUtils.isEmpty(activity.fromPage) && activity.fromPage.equals("read")) {
							activity.setResult(1004);
							activity.finish();
							activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
						} else if (!StringUtils.isEmpty(activity.fromPage) && activity.fromPage.equals("usercenter")) {
							// For "usercenter" the fragment is marked as logging in before its
							// user info and activity list are fetched.
							if (activity.app.userCenterFragment != null) {
								activity.app.userCenterFragment.setLogining();
								activity.app.userCenterFragment.getUserInfo();
								activity.app.userCenterFragment.getActivityList();
							}
							activity.finish();
							activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
						} else if (!StringUtils.isEmpty(activity.fromPage) && activity.fromPage.equals("usercenter_activity")) {
							activity.setResult(Activity.RESULT_OK);
							activity.finish();
							activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
						} else if (!StringUtils.isEmpty(activity.fromPage) && activity.fromPage.equals("reward")) {
							activity.finish();
							activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
						} else if (!StringUtils.isEmpty(activity.fromPage) && activity.fromPage.equals("comment")) {
							activity.finish();
							activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
						} else if (!StringUtils.isEmpty(activity.fromPage) && activity.fromPage.equals("discuss")) {
							activity.finish();
							activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
						} else if (!StringUtils.isEmpty(activity.fromPage) && activity.fromPage.equals("offlinedown")) {
							// A new BookInfo carrying only BookId is sent, while "order" sends the
							// activity's own bookInfo.
							BookInfo bookInfo = new BookInfo();
							bookInfo.BookId = activity.bookId;
							Intent offlineIntent = new Intent(activity, OfflineDnldChapterActvity.class);
							offlineIntent.putExtra("bookInfo", bookInfo);
							offlineIntent.putExtra("menuid", activity.menuId);
							activity.startActivity(offlineIntent);
							activity.finish();
							activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
						}else if(!StringUtils.isEmpty(activity.fromPage) && activity.fromPage.equals("menu")){
							if (activity.app.userCenterFragment != null) {
								activity.app.userCenterFragment.getUserInfo();
								activity.app.userCenterFragment.getActivityList();
							}
							activity.setResult(12202);
							activity.finish();
							activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
						}else if(!StringUtils.isEmpty(activity.fromPage) && activity.fromPage.equals("usercard")){//从我的卡片页面过来的
							activity.finish();
							activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
						}else if(!StringUtils.isEmpty(activity.fromPage) && activity.fromPage.equals("gift")){
							activity.finish();
							activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
						}else {
							// An unmatched fromPage refreshes the user center fragment if present,
							// then opens MainActivity.
							if (activity.app.userCenterFragment != null) {
								activity.app.userCenterFragment.getUserInfo();
								activity.app.userCenterFragment.getActivityList();
							}
							activity.startActivity(new Intent(activity, MainActivity.class));
							activity.finish();
							activity.overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
						}
					} else if (apiResponse != null && !StringUtils.isEmpty(apiResponse.Content)) {						
						// With Content present, ErrorMsg "402" turns the password underline red,
						// and "403", "404" or "405" turn the username underline red. Content is
						// shown for every code, including none.
						if(!StringUtils.isEmpty(apiResponse.ErrorMsg)){
							if(apiResponse.ErrorMsg.equals("402")){	
								activity.passwordUnderline.setBackgroundResource(R.color.red_line_in_white_bg);
							}else if(apiResponse.ErrorMsg.equals("403") || "405".equals(apiResponse.ErrorMsg) || "404".equals(apiResponse.ErrorMsg)){
								activity.usernameUnderline.setBackgroundResource(R.color.red_line_in_white_bg);
							}
						}
						Toast.makeText(activity, apiResponse.Content, Toast.LENGTH_SHORT).show();
					} else {
						// A failure without Content, and a null obj below, both fall back to the
						// generic failure toast.
						Toast.makeText(activity, R.string.login_str_fail, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity, R.string.login_str_fail, Toast.LENGTH_SHORT).show();
				}
				break;
				
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run too.
		return false;
	}

}
