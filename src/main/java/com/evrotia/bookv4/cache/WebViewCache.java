/*
 * Maps each URL to an HTML file named by a hash of the URL, so all three methods address the same
 * file for the same URL. cachePage writes that file asynchronously through a PageSaveThread.
 * isCacheValid checks that the file exists and, optionally, that it is younger than timeOut
 * minutes.
 */
package com.evrotia.bookv4.cache;

import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.HashUtil;

import java.io.File;
import java.util.Map;

public class WebViewCache {
	
	String cacheDir = "webviewcache/";
	public String getCacheUrl(String url)
	{
		HashUtil h = new HashUtil();
		String filename = h.hash(url);
		// The path is returned whether or not the file has been written yet.
		return "file://" + AppPrefs.sdcardBookPath + cacheDir + filename + ".html";
	}
	
	public void cachePage(String url, Map<String, Object> params)
	{
		HashUtil h = new HashUtil();
		final String filename = h.hash(url);
		try {
			// Returns at once, so isCacheValid can still be false right after this call.
			new PageSaveThread(this, url, filename).start();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	// timeOut is in minutes
	public boolean isCacheValid(String url, int timeOut, boolean checkExpire)
	{
		HashUtil h = new HashUtil();
		final String filename = h.hash(url);
		// Example: 30 minutes gives 1,800,000 ms. The int result holds for timeOut up to 35791.
		int d = timeOut*60*1000;
		File file = new File(AppPrefs.sdcardBookPath + cacheDir + filename + ".html");
		if (file.exists())
		{
			// An age equal to the limit already counts as expired, so with timeOut 0 and
			// checkExpire set, an existing file is stale.
			if (checkExpire && (System.currentTimeMillis() - file.lastModified() >= d))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else if (file.exists() == false)
		{
			return false;
		}
		return false;
	}
	
}
