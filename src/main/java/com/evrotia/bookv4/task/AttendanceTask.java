/*
 * Loads one month of sign-in data for the key given as the first task argument. It reads from the
 * UserSession cache, or from the month sign-info endpoint when the cache entry is expired or empty
 * or a refresh is forced. doInBackground passes the strings to loadAttendance, which parses the
 * JSON into an AttendanceMonth holding a CalendarDay list. onPostExecute hands that result,
 * possibly null, to sendResult, which posts it to the handler as message 1000.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.AttendanceMonth;
import com.evrotia.bookv4.model.CalendarDay;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.api.BookRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceTask extends BaseTask {
	private UserSession settings = UserSession.getInstance();
	/**
	 * When true, the cached string is never read, so a server request is made whenever the network
	 * is available, even for an unexpired entry.
	 */
	private boolean forceRefresh = false;
	private Handler handler;

	/**
	 * The context is not kept; only the handler and the refresh flag are stored.
	 */
	public AttendanceTask(Context context, Handler handler, boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
		this.handler = handler;
	}

	/**
	 * 读取签到信息，缓存未过期时从缓存中读取
	 */
	protected AttendanceMonth loadAttendance(String... str) {
		AttendanceMonth attendance = null;
		// A null or empty argument array, or an empty first string, returns null without touching
		// the cache or the network.
		if (str == null || str.length <= 0 || str[0].length() <= 0) {
			return attendance;
		}

		// One cache entry per argument, e.g. argument "abc" uses key "attend_info_abc".
		String key = "attend_info_" + str[0];
		
		String cache = "";
		try {
			// The cached value is used only while isExpired reports the entry fresh under a limit
			// of 10 and no refresh was asked for; otherwise cache stays empty and the server path
			// runs.
			if(!settings.isExpired(key, 10) && !forceRefresh){
				cache = settings.getString(key);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ApiResponse apiResponse = null;
        // With an empty cache and no network, no request is made and the method returns null
        // further down.
        if (StringUtils.isEmpty(cache)) {
			if (AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())) {
				// 缓存为空时从服务端获取
				Map<String, Object> params = ApiRequest.buildCommonParams();
				params.put("delcache", "1");
				params.put("ggid",settings.getString("ggid"));
				try {
					apiResponse = BookRequest.getRequest(
							ApiConstants.monthSignInfoPath, params, true, false);
				} catch (ApiException e) {
					e.printStackTrace();
				}
				// An ApiException leaves apiResponse null, so a failed request, an unsuccessful
				// response and empty content all end with null.
				if (apiResponse == null) {
					return attendance;
				} else {
					if (!apiResponse.Success || apiResponse.Content == null
							|| apiResponse.Content.equals("")) {
						return attendance;
					}
					cache = apiResponse.Content;
				}
			}
		}
		
        if (cache != null && !cache.equals("")) {
			Log.i("attendance", "拿到缓存了");
			try {
				JSONObject json_object = new JSONObject(cache);
				// The object is created before any field is read, so a JSONException after this
				// point still returns it with only the fields set so far.
				attendance = new AttendanceMonth();
				attendance.banner = json_object.get("banner").toString();
				attendance.month = json_object.get("month").toString();

				List<CalendarDay> calendars = new ArrayList<CalendarDay>();
				JSONArray calendar_array = new JSONArray(json_object
						.get("calendar").toString());
				for (int t = 0; t < calendar_array.length(); t++) {
					CalendarDay calendar = new CalendarDay();
					calendar.date = calendar_array.getJSONObject(t).getString(
							"date");
					calendar.weekday = calendar_array.getJSONObject(t)
							.getString("weekday");
					calendar.is_sign = calendar_array.getJSONObject(t)
							.get("is_sign").toString();
					calendar.is_gift = calendar_array.getJSONObject(t)
							.get("is_gift").toString();
					// Every parsed day is marked visible.
					calendar.visiable = true;
					calendars.add(calendar);
				}
				attendance.attendanceCalendars = calendars;
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// apiResponse is non-null only when this call fetched from the server, so content that
			// came from the cache is not written again.
			if (apiResponse != null) {
				// 保存缓存
				try {
					settings.put(key, cache);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return attendance;
	}
	
	/**
	 * Runs the base post-execute, then sends m, which may be null, to the handler as message 1000.
	 */
	protected void sendResult(AttendanceMonth m) {
		super.onPostExecute(m);

		handler.obtainMessage(1000, m)
				.sendToTarget();

	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The task must be started with a String[]; any other runtime array type makes this cast
		// throw.
		return loadAttendance((String[]) params);
	}

	@Override
	protected void onPostExecute(Object object) {
		sendResult((AttendanceMonth) object);
	}
}
