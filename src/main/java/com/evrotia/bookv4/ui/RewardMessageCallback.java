/*
 * Handles background results for RewardActivity. Message 1003 reports a reward payment outcome,
 * 10001 reports the outcome of sending recommend votes, and 1004 shows a four-part dialog wired to
 * dialogCallback. The progressDialog field is replaced by each new dialog. Both payment outcomes
 * re-enable submitButton so another attempt is possible.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.widget.CommonDialog;

	class RewardMessageCallback implements Handler.Callback {
		
		RewardActivity activity;
		
		RewardMessageCallback(RewardActivity atv){
			this.activity = atv;
		}

		@Override
		public boolean handleMessage(Message msg) {		
			switch (msg.what) {
			case 1003:
				// The waiting dialog is closed before the outcome dialog replaces it in the same
				// field.
				activity.progressDialog.cancel();
				// Only a Boolean true counts as success; null or false shows the failure dialog.
				if(msg.obj != null && (Boolean)msg.obj == true){
					String content2 = activity.getResources().getString(2131362054);
					activity.progressDialog = new CommonDialog(activity,
							2131427333, 2,
							activity.getString(2131362051), content2);
					activity.progressDialog.show();
					if(activity.app.readerData!=null){
						// The cached balance is reduced locally, for example balance 100 and
						// rewardAmount 30 leave 70, and the user center is refreshed if present.
						activity.app.readerData.balance =activity.app.readerData.balance - activity.rewardAmount;
						if(activity.app.userCenterFragment!=null){
							activity.app.userCenterFragment.refreshUI();
						}
						
					}
					// The amount is cleared and the buttons are redrawn for 0, so the next reward
					// starts from nothing; a failure keeps the amount.
					activity.rewardAmount=0;
					activity.updateAmountButtons(0);
					activity. submitButton.setEnabled(true);
				}else{
					String content1 = activity.getResources().getString(2131362055);
					activity.progressDialog = new CommonDialog(activity,
							2131427333, 2,
							activity.getString(2131362051), content1);
					activity.progressDialog.show();
					activity. submitButton.setEnabled(true);
				}
				break;
				
			case 10001:
				if(msg.obj != null){
					ApiResponse response = (ApiResponse) msg.obj;
					String message = "";
					// A keyword that matches no branch leaves message empty, and a toast with
					// empty text is shown.
					if(response.ErrorMsg.equals("no_commend")){
						message = activity.getResources().getString(2131362211);
					}else if(response.ErrorMsg.equals("recommend_true")){
					
						String commend_num = "";
						try {
							JSONObject object = new JSONObject(response.Content);
							// If the content cannot be parsed, commend_num stays "" and is
							// formatted into the message as is.
							commend_num = object.getString("commend_num");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						message = String.format(activity.getResources().getString(2131362212), commend_num);
						
						// The remaining count is lowered locally, for example maxCount 10 and
						// selectedCount 3 leave 7, and coinText and the buttons follow.
						activity.maxCount = activity.maxCount - activity.selectedCount;
						activity.coinText.setText(activity.maxCount +activity.getResources().getString(2131362316));
						activity.updateCountButtons(activity.maxCount);
					}
					else if(response.ErrorMsg.equals("recommend_error")){
						message = activity.getResources().getString(2131362213);
					}
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1004:
				if(activity.progressDialog!=null)
					activity.progressDialog.cancel();
				
				activity. submitButton.setEnabled(true);
				activity.progressDialog = new CommonDialog(activity,
						2131427333, 4,
						activity.getResources().getString(2131362051), 
						activity.getResources().getString(2131362114), 
						activity.getResources().getString(2131362115), 
						activity.getResources().getString(2131361884), 
						activity.dialogCallback);
				activity.progressDialog.show();
				break;
			
			}
			// Returning false lets the Handler also run its own handleMessage.
			return false;
		}

	}
