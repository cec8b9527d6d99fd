/*
 * Posts a topic entry for a book to the server, either as a voice file upload or as text content,
 * and hands the parsed TopicPost to a Handler. Each constructor fills only one of voiceFile and
 * content. fetchBook uses the multipart file request when voiceFile is set and the plain request
 * otherwise. doInBackground and onPostExecute route BaseTask's hooks to fetchBook and deliverBook,
 * which posts message 10004 with the result or null.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;

import com.google.gson.Gson;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步任务 提交书籍话题内容
 */
public class BookContentTask extends BaseTask {

	private Handler handler;
	private String bookId;
	private String ggid;
	private File voiceFile;
	private Gson gson;
	private String content;
	/**
	 * Voice-upload form: content stays null, so no content parameter is sent.
	 */
	public BookContentTask(Handler handler, String bookId, String ggid,File voice) {
		this.handler = handler;
		this.gson = new Gson();
		this.bookId = bookId;
		this.ggid = ggid;
		voiceFile=voice;
	}
	
	public BookContentTask(Handler handler, String bookId, String ggid,String content) {
		this.handler = handler;
		this.gson = new Gson();
		this.bookId = bookId;
		this.ggid = ggid;
		this.content=content;
	}

	protected TopicPost fetchBook(Void... arg0) {
		TopicPost book = null;
		Map<String, Object> params = ApiRequest.buildCommonParams();
		params.put("bookid", bookId);
		params.put("ggid", ggid);
		Map<String, File> file=new HashMap<String, File>();
		file.put("voice", voiceFile);
		try {
			// Content is URL-encoded as UTF-8; a null content is left out of the parameters.
			if (content != null)
				params.put("content", URLEncoder.encode(content,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiResponse response = voiceFile != null
				? ApiRequest.requestWithCacheAndFiles(ApiConstants.addTopicPath, params, file, false, null)
				: ApiRequest.requestWithCacheAndFlag(ApiConstants.addTopicPath, params, false,null,true);
		// A null response gives a null result after the console marker is printed.
		if (response == null) {
			System.out.println("xxxxxxxx");
		} else
			book = gson.fromJson(response.Content, TopicPost.class);
		return book;
	}
	
	protected void deliverBook(TopicPost result) {
		super.onPostExecute(result);
		handler.obtainMessage(10004, result).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object... args) {
		return fetchBook((Void[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverBook((TopicPost)result);
	}

}
