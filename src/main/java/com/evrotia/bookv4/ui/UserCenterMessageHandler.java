/*
 * Applies the user center screen's profile-update answers. On success both codes set token to
 * "cacheRefresh" and call loadUserInfo. The nickname code 10001 also copies the edited name into
 * the cached account and session store, and it always returns the screen from edit mode to display
 * mode.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.task.UserInfoTask;

import java.io.IOException;

class UserCenterMessageHandler implements Handler.Callback {

	final UserCenterActivity activity;
	
	UserCenterMessageHandler(UserCenterActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10001:
			// The spinner stops only for the nickname answer.
			activity.progressBar.setVisibility(View.GONE);
			if (msg.obj != null) {
				ApiResponse apiResponse = (ApiResponse) msg.obj;
				if (apiResponse.Success) {
					Toast.makeText(activity, apiResponse.Content, Toast.LENGTH_LONG).show(); 
					activity.token = "cacheRefresh";
					// A blank edit box skips the local copy of the name, but the reload below
					// still happens.
					if (activity.nickNameEdit.getText() != null && !StringUtils.isEmpty(activity.nickNameEdit.getText().toString())) {
						activity.app.readerData.site_nick_name = activity.nickNameEdit.getText().toString();
						activity.nickNameText.setText(activity.nickNameEdit.getText().toString());
						// The whole account is serialized with Gson and stored under
						// USER_INFO_KEY; an IOException is printed and the flow goes on.
						String userInfoJson = new GsonBuilder().create().toJson(activity.app.readerData);
						try {
							UserSession.getInstance().put(UserInfoTask.USER_INFO_KEY, userInfoJson);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					activity.loadUserInfo();
					if (activity.app.userCenterFragment != null) {
						// userCenterFragment may be null, and then no extra fetch happens.
						activity.app.userCenterFragment.getUserInfo();
					}
				} else {
					Toast.makeText(activity, apiResponse.ErrorMsg, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(activity, activity.getResources().getString(R.string.usercenter_str_nickerror), Toast.LENGTH_SHORT).show();
			}
			
			// Edit mode closes and the save button is re-enabled for success, failure and a null
			// obj alike.
			activity.editLayout.setVisibility(View.GONE);
			activity.infoLayout.setVisibility(View.VISIBLE);
			activity.saveNickButton.setEnabled(true);
			break;
		case 10004:
			if (msg.obj != null) {
				ApiResponse apiResponse = (ApiResponse) msg.obj;
				if (apiResponse.Success) {
					// 10004 shows ErrorMsg as a toast on both outcomes, and a null obj does
					// nothing.
					Toast.makeText(activity, apiResponse.ErrorMsg, Toast.LENGTH_LONG).show();
					activity.token = "cacheRefresh";
					activity.loadUserInfo();
				} else {
					Toast.makeText(activity, apiResponse.ErrorMsg, Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
		return false;
	}
	
}
