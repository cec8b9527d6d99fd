/*
 * Loads one page of a user's comments from the API, falling back to a locally cached copy of the
 * same page, and posts the list to the handler as message 1001. Each page is cached in the user
 * session under a key built from the user id and page number. loadComments fills that cache on a
 * good response and reads it when the network result is missing, unsuccessful, empty or
 * unparseable.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.Comment;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * 评论列表的分页读取
 * 
 */
public class CommentListTask extends BaseTask {
	private Handler handler;
	private String userId;
	private int pageNum, pageSize;
	private com.evrotia.bookv4.cache.UserSession cache;
	private Gson gson;

	public CommentListTask(Context context, Handler handler, String userId,
			int pageNum, int pageSize) {
		cache = com.evrotia.bookv4.cache.UserSession.getInstance();
		gson = new GsonBuilder().create();
		this.handler = handler;
		this.userId = userId;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	private List<Comment> readCachedComments(String key) {
		String result = cache.getString(key);
		return parseComments(result);
	}

	/**
	 * Returns null for a null or empty string and for JSON that Gson cannot parse, so callers use
	 * null to mean no usable data.
	 */
	private List<Comment> parseComments(String result) {
		List<Comment> commentList = null;
		if (result != null && !result.equals("")) {
			try {
				Type listType = new CommentListTypeToken(this).getType();
				commentList = gson.fromJson(result, listType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return commentList;
	}

	protected List<Comment> loadComments(String... params) {
		List<Comment> commentList = null;
		// For user u7 and page 2 the key is u7_comment_list_2. Page size is not part of the key.
		String key = userId + "_comment_list_" + pageNum;
		Map<String, Object> apiParams = ApiRequest.buildCommonParams();
		apiParams.put("ggid", cache.getString("ggid"));
		apiParams.put("pn", pageNum);
		apiParams.put("ps", pageSize);
		apiParams.put("uid", userId);
		ApiResponse response = ApiRequest.requestWithCacheAndFlag(
				ApiConstants.topicCommentListPath, apiParams, true, key, true);
		if (response == null) {
			commentList = readCachedComments(key);
		} else if (response.Success && response.Content != null
				&& !response.Content.equals("")) {
			try {
				commentList = parseComments(response.Content);
				if(commentList != null){
					try {
						// Only content that parsed into a list is cached, so bad JSON never
						// replaces a good cached page.
						cache.saveString(key, response.Content);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					if(commentList == null){
						commentList = readCachedComments(key);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Covers unsuccessful responses and empty content.
			commentList = readCachedComments(key);
		}
		return commentList;
	}

	protected void deliverComments(List<Comment> comments) {
		super.onPostExecute(comments);
		handler.obtainMessage(1001, comments)
				.sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadComments((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverComments((List<Comment>) result);
	}
}
