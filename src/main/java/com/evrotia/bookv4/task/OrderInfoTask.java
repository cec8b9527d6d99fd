/*
 * Runs one of three order operations, chosen by the first string argument, and posts its result to
 * the handler. "vipinfo" and "down_info" fetch PayData lists from two order endpoints and decode
 * them with Gson. "order" submits a purchase and, on success, runs BookMenuTask for that book
 * before returning. dispatch stores the message code in messageWhat in the background, and
 * onPostExecute reads it on the UI thread.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.PayData;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class OrderInfoTask extends BaseTask<String, Void, Object> {
	private Context context;
	/**
	 * Static, so every instance shares it; a task dispatched later can change the code that
	 * another task's onPostExecute then sends.
	 */
	public static int messageWhat = 1003;
	private Handler handler;
	private Gson gson = new GsonBuilder().create();
	private final String logTag = "parse_json";

	public OrderInfoTask(Context context, Handler handler, BookInfo book) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 提交订单信息到服务端
	 * 
	 * @param ggid
	 *            用户id
	 * @param book_id
	 *            图书id
	 * @param menu_id
	 *            章节编号
	 * @param type
	 *            类型
	 * @param doudou
	 *            购买豆豆
	 */
	public ApiResponse submitOrder(String ggid, String book_id, String menu_id,
			String type, String doudou) {
		Map<String, Object> params = ApiRequest.buildCommonParams();
		params.put("ggid", ggid);
		params.put("book_id", book_id);
		params.put("menu_id", menu_id);
		params.put("type", type);
		params.put("doudou", doudou);

		ApiResponse rResult = ApiRequest.requestWithCacheLenient(
				ApiConstants.orderPayPath, params, false, null);

		if (rResult != null) {
			if (rResult.Success) {
				// BookMenuTask is run inline through run(), so this call waits for it; book_id
				// must parse as an integer or Integer.valueOf throws.
				new BookMenuTask(context, Integer.valueOf(book_id), handler, true).run();
			}
		}
		return rResult;
	}
	
	/**
	 * Argument layout is [op, ggid, book_id, menu_id, isDown] for the two list fetches and [op,
	 * ggid, book_id, menu_id, type, doudou] for "order". An unknown op returns null and leaves
	 * messageWhat unchanged.
	 */
	protected Object dispatch(String... params) {
		Object object = null;
		if (params[0].equals("vipinfo")) {
			messageWhat = 1003;
			object = fetchPurchasedList(params[1],params[2],params[3],params[4]);
		} else if (params[0].equals("order")) {
			messageWhat = 1004;
			object = submitOrder(params[1],params[2],params[3],params[4],params[5]);
			// A cancelled task returns null even though the order request has already been sent.
			if (isCancelled()) {
				object = null;
			}
		} else if (params[0].equals("down_info")) {
			messageWhat = 1003;
			object = fetchDownloadList(params[1],params[2],params[3],params[4]);
		}
		return object;
	}

	/**
	 * 获取已购章节列表
	 * 
	 * @param ggid
	 * @param book_id
	 */
	public List<PayData> fetchPurchasedList(String ggid, String book_id,
			String menu_id, String isDown) {
		List<PayData> dataList = null;
		Map<String, Object> params = ApiRequest.buildCommonParams();
		params.put("ggid", ggid);
		params.put("book_id", book_id);
		params.put("menu_id", menu_id);
		params.put("isDown", isDown);
		ApiResponse rResult = ApiRequest.requestWithCache(
				ApiConstants.orderNewPath, params, false, null);

		// A null response or any decode exception gives null rather than a partial list.
		if (rResult != null) {
			Log.i("order", rResult.Content);
			try {
				Type type = new OrderListType(this).getType();
				dataList = gson.fromJson(rResult.Content, type);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(logTag, "获取信息 -->" + e.toString());
				dataList = null;
			}
		}

		return dataList;
	}

	/**
	 * 获取已购章节列表
	 * 
	 * @param ggid
	 * @param book_id
	 */
	public List<PayData> fetchDownloadList(String ggid, String book_id,
			String menu_id, String isDown) {
		List<PayData> dataList = null;
		Map<String, Object> params = ApiRequest.buildCommonParams();
		params.put("ggid", ggid);
		params.put("book_id", book_id);
		params.put("menu_id", menu_id);
		params.put("isDown", isDown);
		ApiResponse rResult = ApiRequest.requestWithCache(
				ApiConstants.orderNewByDownPath, params, false, null);

		if (rResult != null) {
			Log.i("down", rResult.Content);
			try {
				// Same flow as fetchPurchasedList, but against the download endpoint with its own
				// type token.
				Type type = new DownloadListType(this).getType();
				dataList = gson.fromJson(rResult.Content, type);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(logTag, "获取信息 -->" + e.toString());
				dataList = null;
			}
		}

		return dataList;
	}

	@Override
	protected Object doInBackground(String[] params) {
		return dispatch(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Sends the result under whichever code dispatch last stored in the shared messageWhat.
		handler.obtainMessage(messageWhat, result).sendToTarget();

	}

}
