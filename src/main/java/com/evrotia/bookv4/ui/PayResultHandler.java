/*
 * Every message first toggles the progress bar by its code. Message 1001 then carries the pay
 * record and is handled by status. Status "1" shows success and the amounts and refreshes user
 * info. Status "0" enables retry. Any other status shows failure and disables retry. Every branch
 * stops polling.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.evrotia.bookv4.model.PayOrder;

class PayResultHandler extends Handler {
	final PayResultActivity activity;

	PayResultHandler(PayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!Thread.currentThread().isInterrupted()) {
			// Codes of 40 or more hide the bar and lower codes show it, so 1001 itself hides it.
			if (msg.what >= 40) {
				if (activity.progressBar.getVisibility() == View.VISIBLE) {
					activity.progressBar.setVisibility(View.GONE);
				}
			} else {
				if (activity.progressBar.getVisibility() == View.GONE) {
					activity.progressBar.setVisibility(View.VISIBLE);
				}
			}
		}
		if (msg.what == 1001) {// 支付结果
			activity.payRecord = (PayOrder) msg.obj;
			if (activity.payRecord != null) {
				if (activity.payRecord.status.equals("1")) {// 支付成功
					activity.resultOk = true;
					activity.polling = false;
					activity.retryLayout.setEnabled(false);
					activity.titleText.setText(activity.getResources().getString(
							2131362134));
					// money and guli come straight from the record; guli is followed by a suffix
					// string resource.
					activity.moneyText.setText(activity.payRecord.money);// 显示已扣款数目
					// 显示充值咕力数
					activity.infoText.setText(activity.payRecord.guli
							+ activity.getResources().getString(2131361950));
					// 获取用户信息
					activity.app.userCenterFragment.getUserInfo();
				} else if (activity.payRecord.status.equals("0")) {// 支付结果未知
					activity.polling = false;
					activity.retryLayout.setEnabled(true);
					activity.infoText.setText(activity.getResources().getString(
							2131362135));
				} else {// 支付失败
					activity.polling = false;
					activity.retryLayout.setEnabled(false);
					activity.infoText.setText(activity.getResources().getString(
							2131362138));
					// On failure the countdown title is hidden and the same message fills both
					// infoText and tipText.
					activity.titleText.setVisibility(View.GONE);
					activity.tipText.setText(activity.getResources().getString(
							2131362138));
				}
			} else {
				// A null record stops polling and enables retry like status "0", but shows a toast
				// in place of the info text.
				activity.polling = false;
				activity.retryLayout.setEnabled(true);
				Toast.makeText(activity,
						activity.getResources().getString(2131362136),
						Toast.LENGTH_SHORT).show();
			}
		}

		super.handleMessage(msg);
	}
}
