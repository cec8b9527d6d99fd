/*
 * Handles messages on RecommendActivity's handler, logging each one first. Message 49 carries a
 * ResourceList: it is stored, its non-empty explain text is shown in the header, and the adapter
 * is refreshed. Message 50 carries a Boolean, and true asks the user center fragment, if one
 * exists, to reload user info.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.ResourceList;

class RecommendMessageCallback implements Handler.Callback {
	RecommendActivity activity;
	
	RecommendMessageCallback(RecommendActivity atv){
		this.activity = atv;
	}

	@Override
	public boolean handleMessage(Message msg) {
		AppLog.debug(RecommendActivity.logTag, "所有推荐 ："+msg.obj);
    	switch (msg.what) {
		case 49:
			// The progress bar is hidden before the null check, so a load with no data still stops
			// the spinner.
			activity. progressBar.setVisibility(View.GONE);
			if(msg.obj!=null){
				activity.recommendData = (ResourceList)msg.obj;
				if(activity.recommendData != null){
					// An empty or null explain leaves the header text as it was.
					if(!TextUtils.isEmpty(activity.recommendData.explain)){
						activity.headerText.setText(activity.recommendData.explain);
					}
					activity.updateAdapter();
				}
			}
			break;
		case 50:
			// Only a Boolean true triggers the reload; null or false does nothing.
			if (msg.obj != null && (Boolean) msg.obj) {
				if(ReaderApplication.getInstance().userCenterFragment != null){
					AppLog.debug(RecommendActivity.logTag, "handleMessage   getUserInfo");
					ReaderApplication.getInstance().userCenterFragment.getUserInfo();
				}
			}
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

}
