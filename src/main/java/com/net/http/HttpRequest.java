/*
 * Sends form fields and file bytes as one multipart POST through commons-httpclient and reports
 * whether the server answered 200. upload builds a string part for each parameter, then a file
 * part for each file that has data, and runs the request. isAvailable separately reports whether
 * NetworkUtil finds a connected network.
 */
package com.net.http;

import android.content.Context;
import android.net.NetworkInfo;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传错误日志：参数按key排序，和文件一起以multipart POST提交
 */
public class HttpRequest {
	private final String tag = "HttpRequest";

	public boolean isAvailable(Context context) {
		NetworkInfo info = NetworkUtil.getNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public boolean upload(String url, HashMap<String, String> params, FormFile[] files) {
		PostMethod post = new PostMethod(url);
		try {
			List<Part> parts = new ArrayList<Part>();
			if (params != null) {
				List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(params.entrySet());
				// The entries are ordered with EntryKeyComparator before the parts are built, so
				// the field order in the body follows that comparator rather than HashMap
				// iteration order.
				Collections.sort(entries, new EntryKeyComparator(this));
				for (Map.Entry<String, String> entry : entries) {
					parts.add(new StringPart(entry.getKey(), entry.getValue(), "UTF-8"));
				}
			}
			for (FormFile file : files) {
				byte[] data = file.getData();
				// A file whose getData returns null is left out and does not fail the upload.
				if (data != null) {
					parts.add(new FilePart(file.getUploadParamName(), new ByteArrayPartSource(file.getSendName(), data)));
				}
			}
			post.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[parts.size()]), post.getParams()));
			int status = new HttpClient().executeMethod(post);
			AppLog.debug(tag, "upload status: " + status);
			// Only status 200 counts as success; any other status, including another 2xx, returns
			// false.
			return status == HttpStatus.SC_OK;
		} catch (Exception e) {
			AppLog.logException(tag, "upload failed", e);
			return false;
		} finally {
			// The connection is released on success and on failure alike.
			post.releaseConnection();
		}
	}
}
