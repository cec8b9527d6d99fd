/*
 * Loads one book's detail record and reports it to a Handler as message 1001, possibly twice. In
 * the background, loadBookInfo first parses any cached JSON under "BookInfo_<bookId>" and posts it
 * at once. Offline, it then falls back to the bundled asset through findBookInfo. Online, it asks
 * the server when the cache is empty, expired or a refresh was requested, and stores the raw reply
 * back in the cache. onPostExecute then posts whatever loadBookInfo returned. Device, app and
 * network values are captured once in the constructor, so a task uses the network state from when
 * it was built.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 加载书籍详情：先发送缓存内容，再从资源文件或服务器读取
 */
public class BookInfoTask extends BaseTask<Boolean, Void, BookInfo> {
	private final String tag="parse_json";
	private Context context;
	
	private AppEnvironment config;
	private String androidId;
	private int appId;
	private BookInfo bookInfo;
	/**
	 * Session store from UserSession.getInstance(), read and written under "BookInfo_" plus the
	 * book id.
	 */
	private UserSession cache = UserSession.getInstance();
	private Handler handler;
	private int bookId;
	private int versionCode;
	private boolean networkConnected;
	/**
	 * Set from the first doInBackground argument; when true the server is queried even if the
	 * cached entry is still fresh.
	 */
	private boolean refresh;
	
	private Gson gson = new GsonBuilder().create();
	
	
	/**
	 * Leaves handler, context and device fields unset; only readBookInfoAsset and findBookInfo,
	 * which take their Context as an argument, are usable from an instance built this way.
	 */
	public BookInfoTask(){};
	
    public BookInfoTask(Context context, int bookId, Handler handler){
    	this.bookId=bookId;
    	this.handler=handler;
    	this.context=context;
    	config = AppEnvironment.getInstance();
    	versionCode=config.getPackageInfo2().versionCode;
    	androidId=config.getAndroidId(0);
    	appId=config.getAppId();
    	// Sampled once here; loadBookInfo uses this value and does not re-check connectivity.
    	networkConnected=config.isNetworkConnected();
    }
    
    private BookInfo loadBookInfo(){
    	java.lang.reflect.Type type;
    	BookInfo result = null;
    	String cacheKey = "BookInfo_"+this.bookId;
    	String cachedContent=this.cache.getString(cacheKey);
    	if(!StringUtils.isEmpty(cachedContent)){
    		{
    			try {
    				type = new BookInfoCacheType().getType();
    				// Parses into the bookInfo field, not result, so the cached copy is posted but
    				// never returned.
    				bookInfo = gson.fromJson(cachedContent, type);
    				if(bookInfo != null){
    					// Posts the cached book before any network call; the caller may then get a
    					// second 1001 from onPostExecute.
    					this.handler.obtainMessage(1001, bookInfo).sendToTarget();
    				}
    			} catch (Exception e) {
    				// A malformed entry is only logged; because cachedContent is still non-empty,
    				// the request below then depends only on expiry or refresh.
    				e.printStackTrace();
    			}
    		}
    	}
        // When networkConnected is false only the bundled asset is read and the cache is never written.
        if(!networkConnected){
        	result = findBookInfo(context, bookId);
        }else{
        	// With a fresh cached entry and no refresh, no request is sent and result stays null,
        	// so onPostExecute posts 1001 with null after the cached book. 120 is the age limit
        	// handed to isExpired.
        	if(StringUtils.isEmpty(cachedContent)||cache.isExpired(cacheKey, 120) || refresh){
        		// An int plus a String concatenates. For example, bookId 100, androidId "abc" and
        		// level 7 give "100abc7", followed by the salt.
        		String key=this.bookId+this.androidId+Integer.toString(this.appId)+ApiConstants.saltSuffix;
        		// The hash of key is sent as the pass parameter, next to the raw id values it was
        		// built from.
        		String sign=new HashUtil().hash(key);
        		Map<String, Object> params = new HashMap<String, Object>();
        		params.put(ApiConstants.bookIdKey, this.bookId);
        		params.put(ApiConstants.passKey, sign);
        		params.put(ApiConstants.pidKey,this.appId);
        		params.put(ApiConstants.midKey, this.androidId);
        		params.put(ApiConstants.versionCodeKey,this.versionCode);
        		ApiResponse resp = null;
        		try {
        			// On ApiException resp stays null, and the method returns null without
        			// touching the cache.
        			resp = BookRequest.getRequest(ApiConstants.bookDetailPath, params,false, false);
        		} catch (ApiException e1) {
        			e1.printStackTrace();
        		}
        		if(resp!=null)
        		{
        			// A failed call or an empty body leaves result null and the cache unchanged.
        			if (resp.Success && resp.Content!=null && !resp.Content.equals("")) 
        			{
        				try 
        				{
        					type =  new BookInfoRemoteType().getType();
        					result = gson.fromJson(resp.Content, type);
        				}
        				catch (Exception e) 
        				{
        					e.printStackTrace();
        					Log.e(tag, "BookInfo-->" + e.toString());
        				}
        				try {
        					// Stores the raw reply even if parsing above threw, so a later run may
        					// read JSON it cannot parse from the cache.
        					cache.put(cacheKey, resp.Content);
        	                Log.i("bookinfo", resp.Content);
        				} catch (IOException e) {
        					e.printStackTrace();
        				}
        			}
        		}
        	}
        }
        return result;
	}
	
    /**
     * Parses the asset book.t as one BookInfo only when the edition_type string resource is
     * "single_book"; any other edition returns null. Only IOException is caught, so a Gson parse
     * error reaches the caller.
     */
    public BookInfo readBookInfoAsset(Context context) {
		BookInfo book = null;
		try {
			if("single_book".equals(context.getString(R.string.edition_type))){
				InputStream is = context.getAssets().open("book.t");
				if(is != null) {
					String json = FileUtils.readStream(is);
					Gson gson = new GsonBuilder().create();
					book = gson.fromJson(json, BookInfo.class);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return book;
	}
	
	public BookInfo findBookInfo(Context context, int bookId) {
		BookInfo bookInfo = readBookInfoAsset(context);
		// The asset holds a single book, so any other requested id yields null.
		if(bookInfo != null && bookInfo.BookId == bookId) {
			return bookInfo;
		}
		return null;
	}
	
	
	@Override
	protected BookInfo doInBackground(Boolean... params) {
		// With no argument, refresh keeps its previous value, which is false for a new task.
		if (params != null && params.length > 0) {
			refresh = params[0];
		}
		return loadBookInfo();
	}
	
	@Override
	protected void onPostExecute(BookInfo bookInfo) {
		super.onPostExecute(bookInfo);
		// Uses the same what code as the cached post; the object may be null.
		this.handler.obtainMessage(1001, bookInfo).sendToTarget();
	}
}
