/*
 * Posts a comment and hands the parsed Comment to a Handler. The constructor captures the id,
 * text, ggid and handler. doInBackground adds them to the common request parameters and sends
 * them, and onPostExecute posts the Comment it gets as a SEND_COMMENT message.
 */
package com.evrotia.bookv4.model;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.BaseTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class SendCommentTask extends BaseTask<String, Void, Comment> {

	/**
	 * Message what code that the receiving handler must compare against.
	 */
	public static final int SEND_COMMENT = 10002;
	private Gson gson;
	private String commentStr;
	private String commentId;
	private Handler handler;
	private String ggid;
	
	public SendCommentTask(String commentId, String commentStr, String ggid,
			Handler handler) {
		gson = new GsonBuilder().create();
		this.commentStr = commentStr;
		this.commentId = commentId;
		this.handler = handler;
		this.ggid = ggid;
	}

	@Override
	protected Comment doInBackground(String... params) {
		Comment comment =  null;
		Map<String, Object> keyValuePairs = ApiRequest.buildCommonParams();
		keyValuePairs.put("uid", commentId);
		keyValuePairs.put("ggid", ggid);
		
		try {
			// The text is URL-encoded as UTF-8 before it goes into the map; if encoding throws, no
			// content entry is sent.
			keyValuePairs.put("content", URLEncoder.encode(commentStr, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiResponse apiResponse =  ApiRequest.requestWithCacheAndFlag(ApiConstants.addCommentPath, keyValuePairs, false, null,true);
		if (apiResponse != null) {
			// Gson maps the Content JSON onto a Comment; a null response leaves comment null, and
			// that null is what gets posted.
			comment = gson.fromJson(apiResponse.Content, Comment.class);
		}
		return comment;
	}
	
	@Override
	protected void onPostExecute(Comment result) {
		super.onPostExecute(result);
		handler.obtainMessage(SEND_COMMENT, result).sendToTarget();;
	}

}
