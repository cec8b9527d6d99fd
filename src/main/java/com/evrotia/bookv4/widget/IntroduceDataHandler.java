/*
 * Applies background results to FragmentBookIntroduce. Message 1001 stores the BookInfo on the
 * fragment and on its activity, then refreshes the UI. Message 1002 stores the reward ranking, and
 * 10001 closes the loading dialog and turns a recommend response into a one-button dialog.
 * Whatever the message, the intro progress bar is hidden at the end.
 */
package com.evrotia.bookv4.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.RecentTopList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书籍简介数据Message处理类
 */
class IntroduceDataHandler implements Handler.Callback {
	final FragmentBookIntroduce introduceFragment;
	
	IntroduceDataHandler(FragmentBookIntroduce introduce) {
		introduceFragment = introduce;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			if (msg.obj != null) {
				introduceFragment.bookInfo = (BookInfo) msg.obj;
				if (introduceFragment.activity != null) {
					// Copied to the activity as well, so both hold the same BookInfo object.
					introduceFragment.activity.bookInfo = introduceFragment.bookInfo;
					if (introduceFragment.activity != null) {
						introduceFragment.refreshUI();
					}
				}
			}
			break;
		case 1002:
			if (msg.obj != null) {
				introduceFragment.rewardInfo = (RecentTopList) msg.obj;
				introduceFragment.refreahRewardUI();
			}
			break;
		case 10001:
			// Dismissed before obj is checked, so the loading dialog closes even when no response
			// arrived.
			introduceFragment.loadDialog.dismiss();
			if (msg.obj != null) {
				ApiResponse response = (ApiResponse) msg.obj;
				if (introduceFragment.activity != null) {
					
					// Starts empty, so an ErrorMsg outside the three known codes shows the dialog
					// with empty text.
					String description = "";
					if (response.ErrorMsg.equals("no_commend")) {
						description = introduceFragment.getResources().getString(R.string.no_commend_description);
					} else if (response.ErrorMsg.equals("recommend_true")) {
						String num = "";
						// If Content is not JSON or lacks commend_num, the exception is printed
						// and num stays empty, leaving a blank count in the formatted text.
						try {
							JSONObject obj = new JSONObject(response.Content);
							num = obj.getString("commend_num");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						description = String.format(introduceFragment.getResources().getString(
								R.string.recommend_true_description), num);
					} else if (response.ErrorMsg.equals("recommend_error")) {
						description = introduceFragment.getResources().getString(R.string.recommend_error_description);
					}
					CommonDialog dialog = new CommonDialog(introduceFragment.activity, R.style.MyDialog,
							CommonDialog.DIALOG_TEXT_ONE_BUTTON, introduceFragment.getResources().getString(R.string.api_title),
							description);
					dialog.show();
				}
			}
			break;
		default:
			break;
		}
		// Runs after the switch for every what value, including unknown ones.
		introduceFragment.pb_intro.setVisibility(View.GONE);
		return false;
	}
	
}
