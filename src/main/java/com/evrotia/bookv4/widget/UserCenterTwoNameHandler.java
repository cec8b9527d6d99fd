/*
 * Applies account change results to FragmentUserCenterTwo: 10001 for a nickname change and 10004
 * for another change, each carrying an ApiResponse shown as a toast. A successful rename updates
 * the shared readerData and its Gson cache. It then reloads user info both here and in the
 * ReaderApplication user center fragment, if one exists.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.task.UserInfoTask;

import java.io.IOException;

class UserCenterTwoNameHandler implements Handler.Callback {
	
	final FragmentUserCenterTwo fragment;

	UserCenterTwoNameHandler(FragmentUserCenterTwo fragment) {
		this.fragment=fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10001:
			if (msg.obj != null) {
				ApiResponse response = (ApiResponse) msg.obj;
				if (response.Success) {
					// 提示修改成功Toast
					Toast.makeText(fragment.activity, response.Content, Toast.LENGTH_LONG).show();
					fragment.cacheRefresh = "cacheRefresh";
					// Only a non-empty typed name replaces site_nick_name. readerData is then
					// serialized as a whole and cached under USER_INFO_KEY, and a failed write is
					// only printed.
					if (fragment.usernameET.getText() != null && !StringUtils.isEmpty(fragment.usernameET.getText().toString())) {
						fragment.readerApplication.readerData.site_nick_name = fragment.usernameET.getText().toString();
						fragment.userNameTv.setText(fragment.usernameET.getText().toString());
						// 缓存数据
						Gson gson = new GsonBuilder().create();
						String tmp = gson.toJson(fragment.readerApplication.readerData);
						try {
							UserSession.getInstance().put(UserInfoTask.USER_INFO_KEY, tmp);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					fragment.getUserInfo();
					// The other user center fragment kept on readerApplication is reloaded too,
					// when it is set.
					if(fragment.readerApplication.userCenterFragment != null){
						fragment.readerApplication.userCenterFragment.getUserInfo();
					}
					
				} else {
					Toast.makeText(fragment.activity, response.ErrorMsg, Toast.LENGTH_LONG).show();
				}
			} else {
				// A null obj means no response arrived, which is reported as a generic error.
				Toast.makeText(fragment.activity, fragment.getResources().getString(R.string.modifyNameSyserror), Toast.LENGTH_SHORT).show();
			}
			// Runs for every 10001 result, whether success, failure or null, swapping the edit row
			// back and re-enabling the edit icon.
			fragment.modifyNamerl.setVisibility(View.GONE);
			fragment.modifyNameDef.setVisibility(View.VISIBLE);
			fragment.modifyNameIv.setEnabled(true);
			break;
		case 10004:
			// For 10004 a null obj does nothing: no toast and no reload.
			if (msg.obj != null) {
				ApiResponse response = (ApiResponse) msg.obj;
				if (response.Success) {
					// 提示修改成功Toast
					Toast.makeText(fragment.activity, response.ErrorMsg, Toast.LENGTH_LONG).show();
					fragment.cacheRefresh = "cacheRefresh";
					fragment.getUserInfo();
				} else {
					Toast.makeText(fragment.activity, response.ErrorMsg, Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;

		}
		// Returning false lets the Handler's own handleMessage also run.
		return false;
	}
	
}
