/*
 * Does the reader's background work: when asked, it orders a chapter through ChapterBuyer, then
 * posts the resulting ResultCode to the activity's uiHandler under the caller's message type.
 * Without network use it reports SUCESS at once, so the handler just runs its local action.
 */
package com.evrotia.bookv4.ui;

import android.os.Message;

import com.evrotia.bookv4.status.ResultCode;
import com.evrotia.bookv4.task.ChapterBuyer;

import java.net.URLEncoder;

/**
 * 阅读界面的网络请求任务
 *
 */
class ReadRequestThread extends Thread{
	final BookReadVerticalActivity activity;
	final boolean useNetwork;
	final boolean forward;
	final int menuId;
	final int messageWhat;
	/**
	 * 
	 * @param readActivity
	 * @param network 是否需要进行请求
	 * @param direction 请求的方向
	 * @param menuId 需要请求或者获取数据的菜单Id
	 * @param what  发送给Handler的消息类型
	 */
	ReadRequestThread(BookReadVerticalActivity readActivity, boolean network, boolean direction, int menuId, int what){
		activity = readActivity;
		useNetwork = network;
		forward = direction;
		this.menuId = menuId;
		messageWhat = what;		
	}
	
	@Override
	public void run() {
		ResultCode code = ResultCode.SUCESS;
		if (useNetwork) {
			try {
				// The cached ggid is URL-encoded as UTF-8 before the order request. Any exception
				// here or in orderChapter turns the result into ResultCode.Error.
				String ggid = URLEncoder.encode(activity.bookCache.getString("ggid"),"UTF-8");
				code = new ChapterBuyer(activity).orderChapter(activity, activity.bookInfo, forward, menuId,
						 ggid, 1004);
			} catch (Exception e) {
				code = ResultCode.Error;
				e.printStackTrace();
			}
		}
		Message msg = new Message();
		msg.what = messageWhat;
		msg.obj = code;
		activity.uiHandler.sendMessage(msg);
	}
}
