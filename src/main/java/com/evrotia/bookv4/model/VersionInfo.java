/*
 * Update check: get signs the channel, mid and ggid with a salted hash, sends them with the
 * version name, version code and readType to updateVersionPath, and parses a successful reply into
 * a VersionInfo through VersionInfoType. It returns null when the request throws ApiException,
 * when no reply comes back, or when the reply is unsuccessful or empty.
 */
package com.evrotia.bookv4.model;

import com.google.gson.Gson;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.HashUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * apk版本信息
 * 
 *
 */
public class VersionInfo implements Serializable{

	private static final long serialVersionUID = -1932598399864546800L;
	
	private String downloadUrl;
	private String updateLog;
	
	private int versionCode;
	private String versionName;
	
	/**
	 * 检测app对应渠道更新信息
	 */
	public static VersionInfo get(int channelId, String midString, int ggid,
			String versionNameString, int versionCodeInt, String readTypeString) {
		
		HashUtil hashUtil = new HashUtil();
		// The hash input is the values joined as text, using mid before URL encoding; for example,
		// channel 5, mid "a b" and ggid 7 give "5a b7" followed by saltSuffix.
		String token = hashUtil.hash(channelId + midString + Integer.toString(ggid)
				+ ApiConstants.saltSuffix);
		String versionName = versionNameString;
		String mid = midString;
		// Any exception here is printed, and any value not yet encoded is sent unchanged.
		try {
			versionName = URLEncoder.encode(versionName, "UTF-8");
			mid = URLEncoder.encode(mid, "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Map<String, Object> timeParams = new HashMap<String, Object>();
		// channelId goes under bookIdKey, ggid under pidKey and the token under passKey.
		timeParams.put(ApiConstants.bookIdKey, channelId);
		timeParams.put(ApiConstants.midKey, mid);
		timeParams.put(ApiConstants.pidKey, ggid);
		timeParams.put(ApiConstants.passKey, token);
		timeParams.put(ApiConstants.versionNameKey, versionName);
		timeParams.put(ApiConstants.versionCodeKey, versionCodeInt);
		timeParams.put("readType",readTypeString);

		VersionInfo versionInfo = null;
		ApiResponse result = null;
		try {
			result = BookRequest.getRequest(ApiConstants.updateVersionPath,
					timeParams, false,false);
		} catch (ApiException e) {
			e.printStackTrace();
		}
		if (result != null) {
			// A reply counts only when Success is true and Content is non-null and non-empty;
			// otherwise null is returned.
			if (result.Success && result.Content != null
					&& !result.Content.equals("")) { // 返回结果成功
				// VersionInfoType supplies the type, and Gson fills the private fields by matching
				// their names.
				Type typeToken = new VersionInfoType().getType();
				Gson gson = new Gson();
				versionInfo = gson.fromJson(result.Content, typeToken);
				
			}
		}
		return versionInfo;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	
	
}
