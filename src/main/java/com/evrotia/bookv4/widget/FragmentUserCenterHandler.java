/*
 * Applies background results to a FragmentUserCenter's views on the handler's thread, keyed by
 * msg.what. The keys are 1 for a version check, 37 for a notice string, 48 for recommended apps,
 * 50 for a Boolean, and 10001 and 10004 for ApiResponse results. Each case reads and writes fields
 * and calls methods directly on the fragment. The success paths of 10001 and 10004 set
 * cacheRefresh before calling getUserInfo again.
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
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.ResourceItem;
import com.evrotia.bookv4.model.VersionInfo;
import com.evrotia.bookv4.task.UserInfoTask;

import java.io.IOException;
import java.util.List;

class FragmentUserCenterHandler implements Handler.Callback {
	
	final FragmentUserCenter fragment;

	FragmentUserCenterHandler(FragmentUserCenter fragment) {
		this.fragment=fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.what == 1) {
				VersionInfo update_version = (VersionInfo) msg.obj;
				// Only a strictly higher versionCode counts as an update. A null object or an
				// equal or lower code leaves the views untouched.
				if (update_version != null
						&& fragment.curVersionCode < update_version.getVersionCode()) {
					AppLog.debug(fragment.TAG, "版本更新");
					fragment.isNew = true;
					// UI操作,新版本的提示
					ReaderApplication.hasNewVersion = true;
					fragment.iv_new_msg.setVisibility(View.VISIBLE);
					fragment.setIndexNewTip();
					// The download URL, message and version code go into ReaderApplication statics,
					// where UpdateVersionDialogListener reads the URL.
					ReaderApplication.updateUrl = update_version.getDownloadUrl();
					ReaderApplication.updateMessage = fragment.context.getResources().getString(R.string.customdialog_content);
					ReaderApplication.updateVersionCode = update_version.getVersionCode();
					// The listener keeps this handler and reads fragment.updateVersionDialog only
					// when clicked, by which time the next statement has assigned it.
					DialogClickListener listener = new UpdateVersionDialogListener(this);
					fragment.updateVersionDialog = new CommonDialog(fragment.context,R.style.customdialog_custom,
									CommonDialog.DIALOG_TEXT_TWO_TEXT_BUTTON,
									fragment.context.getResources().getString(R.string.customdialog_title_new), 
									ReaderApplication.updateMessage, 
									fragment.context.getResources().getString(R.string.download),
									fragment.context.getResources().getString(R.string.cancel), 
									listener);
					fragment.updateVersionDialog.show();
				}
			}
			break;
		case 37:
			// The notice marker shows for any text except "" and "0". Those two values, and a null
			// obj, hide it.
			if (msg.obj != null) {
				String notice_msg = (String) msg.obj;
				if (!"".equals(notice_msg) && !"0".equals(notice_msg)) {
					fragment.iv_notice.setVisibility(View.VISIBLE);
				} else {
					fragment.iv_notice.setVisibility(View.GONE);
				}
			} else {
				fragment.iv_notice.setVisibility(View.GONE);
			}
			break;
			//ucenter 推荐列表进来的
		case 48:
			AppLog.debug(fragment.TAG,"推荐app 数据:"+msg.obj);
			if(msg.obj!=null){
				// The cast trusts the sender to post a List of ResourceItem. Up to the first three
				// logos fill app_one, app_two and app_three in order. For example, a list of two
				// items fills only the first two slots, and an empty list sets none.
				fragment.recommends = (List<ResourceItem>) msg.obj;
				AppLog.debug(fragment.TAG,"推荐app 数据大小:"+fragment.recommends.size());
				if (fragment.recommends != null && fragment.recommends.size() > 0) {
					if(fragment.recommends.size()>0)
						fragment.setBitmap(fragment.app_one,fragment.recommends.get(0).logo);
						if(fragment.recommends.size()>1)
							fragment.setBitmap(fragment.app_two,fragment.recommends.get(1).logo);
							if(fragment.recommends.size()>2)
								fragment.setBitmap(fragment.app_three,fragment.recommends.get(2).logo);
				}
			}			
			break;
		case 50:
			AppLog.debug(fragment.TAG,"推荐app 返谷粒:"+msg.obj);
			// The null check runs before unboxing. Only true triggers a reload, and only while
			// ReaderApplication still holds a user center fragment.
			if(msg.obj!=null && (Boolean)msg.obj){
				if(ReaderApplication.getInstance().userCenterFragment!=null){
					AppLog.debug(fragment.TAG,"handlsemessage   getUserInfo");
					fragment.getUserInfo();
				}
			}
			break;
		case 10001:
			// The progress bar hides on every outcome. After the branches, the edit row is swapped
			// back and the edit icon is re-enabled, so a failed or missing response also restores
			// the form.
			fragment.loadingPb.setVisibility(View.GONE);
			if(msg.obj != null){
				ApiResponse response = (ApiResponse) msg.obj;
				if (response.Success) {
					//提示修改成功Toast
					Toast.makeText(fragment.context, response.Content, Toast.LENGTH_LONG).show();
					// The marker is assigned before getUserInfo is called at the end of this
					// branch, so that call already sees it.
					fragment.cacheRefresh = "cacheRefresh";
					// The typed name is copied into the shared readerData only when it is
					// non-empty. The whole readerData is then serialized with Gson and cached
					// under USER_INFO_KEY. A failed cache write is only printed, and the label
					// still shows the new name.
					if (fragment.usernameET.getText() != null
							&& !StringUtils.isEmpty(fragment.usernameET.getText().toString())) {
						fragment.readerApplication.readerData.site_nick_name =fragment.usernameET.getText().toString();
						fragment.userNameTv.setText(fragment.usernameET.getText().toString());
						// 缓存数据
						Gson gson = new GsonBuilder().create();
						String tmp = gson.toJson(fragment.readerApplication.readerData);
						try {
							UserSession.getInstance().put(UserInfoTask.USER_INFO_KEY,
									tmp);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					fragment.getUserInfo();
				}else {
					 Toast.makeText(fragment.context, response.ErrorMsg, Toast.LENGTH_LONG).show();
				}
			}else {
				// A null obj means no response arrived, which is reported with a generic system
				// error toast.
				Toast.makeText(fragment.context, fragment.activity.getResources().getString(R.string.modifyNameSyserror), Toast.LENGTH_SHORT).show();
			}
			fragment.modifyNamerl.setVisibility(View.GONE);
			fragment.modifyNameDef.setVisibility(View.VISIBLE);
			fragment.modifyNameIv.setEnabled(true);
				break;
		case 10004:
			// In this case a null obj shows nothing and triggers no reload.
			if(msg.obj != null){
				ApiResponse response = (ApiResponse) msg.obj;
				if (response.Success) {
					//提示修改成功Toast
					Toast.makeText(fragment.context, response.ErrorMsg, Toast.LENGTH_LONG).show();
					
					fragment.cacheRefresh = "cacheRefresh";
					fragment.getUserInfo();
				}else {
					 Toast.makeText(fragment.context, response.ErrorMsg, Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;

		}
		// Returning false lets the Handler's own handleMessage also run for the same message.
		return false;
	}
	
}
