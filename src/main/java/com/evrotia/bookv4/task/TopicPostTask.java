/*
 * Posts a reply to a topic in the background and passes the parsed result to a Handler. One
 * constructor attaches a voice file and the other attaches text content. doInBackground builds the
 * common params plus topic_id and ggid and URL-encodes content when set. It sends a request with
 * files when voiceFile is non-null and a plain request otherwise, both to saveReviewPath. The
 * response Content is parsed as TopicDetail, or stays null when no response came, and
 * onPostExecute sends it as message what 10004.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.TopicDetail;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TopicPostTask extends BaseTask<Void, Void, TopicDetail> {

	private String topicId;
	private String ggid;
	private File voiceFile;
	private String content;
	
	private Handler handler;
	private Gson gson = new Gson();
	
	public TopicPostTask(Handler handler,String topicId,String ggid,File voiceFile) {
		this.handler = handler;
		this.topicId = topicId;
		this.ggid = ggid;
		this.voiceFile = voiceFile;
	}
	
	public TopicPostTask(Handler handler,String topicId,String ggid,String content) {
		this.handler = handler;
		this.topicId = topicId;
		this.ggid = ggid;
		this .content = content;
	}
	
	@Override
	protected TopicDetail doInBackground(Void... params) {

		Map<String, Object> trueParams = ApiRequest.buildCommonParams();
		trueParams.put("topic_id", topicId);
		trueParams.put("ggid", ggid);
		
		Map<String, File> fileParams = new HashMap<String, File>();
		// The voice entry is added even when voiceFile is null; only the check below decides
		// whether files are sent.
		fileParams.put("voice", voiceFile);
		try {
			if (content != null) {
				// Text is sent URL-encoded as UTF-8; if encoding throws, the content parameter is
				// left out.
				trueParams.put("content", URLEncoder.encode(content, "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiResponse response = voiceFile != null
				? ApiRequest.requestWithCacheAndFiles(ApiConstants.saveReviewPath, trueParams, fileParams, false, null)
				: ApiRequest.requestWithCacheAndFlag(
				ApiConstants.saveReviewPath, trueParams,
				false, null, true);

		TopicDetail topicDetail = null;
		if (response == null) {
			System.out.println("xxxxxxxx");
		} else {
			topicDetail = gson.fromJson(response.Content, TopicDetail.class);
		}
		return topicDetail;
	}

	@Override
	protected void onPostExecute(TopicDetail topicDetail) {
		super.onPostExecute(topicDetail);
		// Receivers get the TopicDetail, or null, as msg.obj under what 10004.
		Message msg = handler.obtainMessage(10004, topicDetail);
		msg.sendToTarget();
	}
}
