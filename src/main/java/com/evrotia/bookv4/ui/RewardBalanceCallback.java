/*
 * On message 1001 with a UserAccount, stores it as app.readerData and refreshes RewardActivity's
 * limits. The balance goes to maxAmount and userRecommendNum goes to maxCount, which is shown in
 * coinText and passed to updateCountButtons. Other messages are ignored.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.model.UserAccount;

	class RewardBalanceCallback implements Handler.Callback {
		
		RewardActivity activity;
		
		RewardBalanceCallback(RewardActivity atv){
			this.activity = atv;
		}
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				if(msg.obj != null){
					activity.app.readerData = (UserAccount)msg.obj;
					
					UserAccount account = (UserAccount)msg.obj;
						activity.maxAmount = account.balance;// 余额
						activity.maxCount = account.userRecommendNum;// 推荐数
						activity.coinText.setText(activity.maxCount+activity.getResources().getString(2131362316));
						activity.updateCountButtons(activity.maxCount);
				}
				break;
			}
			// Returning false lets the Handler also run its own handleMessage.
			return false;
		}

	}
