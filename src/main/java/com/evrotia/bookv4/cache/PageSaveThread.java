/*
 * Downloads one URL on a background thread and writes the returned content to fileName.html in the
 * owning WebViewCache's cacheDir, under AppPrefs.sdcardBookPath. The request carries webview=1.
 */
package com.evrotia.bookv4.cache;

import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;

import java.util.HashMap;
import java.util.Map;

class PageSaveThread extends Thread{
	
	final String url;
	final String fileName;
	final WebViewCache owner;
	PageSaveThread(WebViewCache owner, String url, String fileName)
	{
		super();
		this.owner = owner;
		this.url = url;
		this.fileName = fileName;
	}
	
	@Override
	public void run() {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("webview", 1);
		ApiResponse response = null;
		try {
			response = BookRequest.getRequest(url, params, true, false);
		} catch (ApiException e) {
			e.printStackTrace();
		}
	
		// An ApiException leaves response null, and empty content is treated the same way, so in
		// both cases no file is written.
		if (response != null && StringUtils.isEmpty(response.Content) == false)
		{
			FileUtils.writeFile(AppPrefs.sdcardBookPath+owner.cacheDir, fileName +".html", response.Content, false);
		}
	}
}
