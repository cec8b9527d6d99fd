/*
 * Loads one book's detail record, returning a usable cached copy without touching the network, and
 * can also read the collection description bundled with collection editions. When useCache is set,
 * loadBookInfo accepts cached JSON under "BookInfo_<bookId>" at any age offline, but online only
 * while it is unexpired; a parsed cached book ends the load. Otherwise it reads the single-book
 * asset offline, or queries the server online and caches the raw reply. onPostExecute posts the
 * result to the Handler once, as message 1001. readBookList and readCollection share the
 * collection field, and either one can fill it from the asset.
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
import com.evrotia.bookv4.model.BookCollection;
import com.evrotia.bookv4.model.BookInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载书籍详情（优先使用缓存），并读取合集资源中的书籍列表
 */
public class BookShelfTask extends BaseTask<Boolean, Void, BookInfo> {
	private final String tag = "parse_json";
	private Context context;
	
	private AppEnvironment config;
	private String androidId;
	private int appId;
	private BookInfo bookInfo;
	private UserSession cache = UserSession.getInstance();
	private Handler handler;
	private int bookId;
	private int versionCode;
	private boolean networkConnected;
	/**
	 * Parsed asset collection; filled by readBookList or readCollection, and reused by
	 * readCollection once non-null.
	 */
	private BookCollection collection;
	private Gson gson = new GsonBuilder().create();
	/**
	 * Public and true by default, then overwritten by the first doInBackground argument; false
	 * skips the cache read entirely, which forces the offline asset or a server request.
	 */
	public boolean useCache = true;
	
	public BookShelfTask(){};
	
    public BookShelfTask(Context context, int bookId, Handler handler){
    	this.bookId=bookId;
    	this.handler=handler;
    	this.context=context;
    	config = AppEnvironment.getInstance();
    	versionCode=config.getPackageInfo2().versionCode;
    	androidId=config.getAndroidId(0);
    	appId=config.getAppId();
    	networkConnected=config.isNetworkConnected();
    }
    
    private BookInfo loadBookInfo(){
    	BookInfo result = null;
    	String cacheKey = "BookInfo_"+this.bookId;
    	String cachedContent = null;
    	Type type;
    	try {
		    if(useCache){
				// When networkConnected is false the cache is used whatever its age. Otherwise an entry
				// past isExpired(cacheKey, 120) counts as absent.
				if(!networkConnected){
					cachedContent=this.cache.getString(cacheKey);
				}else{
					if(cache.isExpired(cacheKey, 120))
						cachedContent = null;
					else
						cachedContent = this.cache.getString(cacheKey);
				}
		    }
		} catch (Exception e) {
			// Any failure while reading the cache counts as a miss.
			cachedContent = null;
			e.printStackTrace();
		}
    	
    	if(!StringUtils.isEmpty(cachedContent)) {
    		try {
    			type = new BookShelfCacheType().getType();
    			// Parses into the bookInfo field; a non-null result returns here, so no request
    			// follows and the cached entry is not refreshed.
    			bookInfo = gson.fromJson(cachedContent, type);
    			if(bookInfo != null) {
    				return bookInfo;
    			}
    		} catch(Exception e) {
    			e.printStackTrace();
    			Log.e(tag, "BookInfo-->" + e.toString());
    		}
    	}
        // Reached on a cache miss, on an entry that cannot be parsed, or when useCache is false;
        // offline this returns null unless the single-book asset matches bookId.
        if(!networkConnected){
        	result = findBookInfo(context, bookId);
        }else{
        	// Appending the int appId after the String concatenation gives the same signature
        	// input as BookInfoTask's Integer.toString form.
        	String key = this.bookId+this.androidId+this.appId+ApiConstants.saltSuffix;
    		String sign = new HashUtil().hash(key);
    		Map<String, Object> params = new HashMap<String, Object>();
    		params.put(ApiConstants.bookIdKey, this.bookId);
    		params.put(ApiConstants.passKey, sign);
    		params.put(ApiConstants.pidKey,this.appId);
    		params.put(ApiConstants.midKey, this.androidId);
    		params.put(ApiConstants.versionCodeKey,this.versionCode);
    		ApiResponse resp = null;
    		try {
    			// There is no expiry check here, so every online miss sends a request; an
    			// ApiException leaves result null.
    			resp = BookRequest.getRequest(ApiConstants.bookDetailPath, params,false, false);
    		} catch (ApiException e1) {
    			e1.printStackTrace();
    		}
    		if(resp!=null) {
    			if (resp.Success && resp.Content!=null && !resp.Content.equals("")) {
    				try 
    				{
    					type =  new BookShelfRemoteType().getType();
    					result = gson.fromJson(resp.Content, type);
    				}
    				catch (Exception e) 
    				{
    					e.printStackTrace();
    					Log.e(tag, "BookInfo-->" + e.toString());
    				}
    				try {
    					// The raw reply is cached even when parsing threw, so the next load may
    					// find an entry it cannot parse and fall through to the network again.
    					cache.put(cacheKey, resp.Content);
    	                Log.i("bookinfo", resp.Content);
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    			}
    		}
        }
        return result;
	}
	
    /**
     * Only for the "single_book" edition: parses the bundled book.t as a single BookInfo,
     * otherwise returns null; only IOException is caught.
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
		// Returns the asset book only if its id equals the one requested.
		if(bookInfo != null && bookInfo.BookId == bookId) {
			return bookInfo;
		}
		return null;
	}
	
	
	@Override
	protected BookInfo doInBackground(Boolean... params) {
		if (params != null && params.length > 0) {
			useCache = params[0];
		}
		return loadBookInfo();
	}
	
	@Override
	protected void onPostExecute(BookInfo bookInfo) {
		super.onPostExecute(bookInfo);
		// Posts once, whether the book came from cache, asset or server; the object is null when
		// all of them failed.
		this.handler.obtainMessage(1001, bookInfo).sendToTarget();
	}
	
	/**
	 * For "collection_book" editions, parses book.t as a BookCollection, stores it in collection
	 * and returns its booklist. Other editions give an empty list, and an IOException gives null.
	 * Unlike readCollection, it re-reads the asset on every call.
	 */
	public List<BookInfo> readBookList(Context context) {
		List<BookInfo> books = new ArrayList<BookInfo>();
		
		try {
			if("collection_book".equals(context.getString(R.string.edition_type))){
				InputStream is = context.getAssets().open("book.t");
				if(is != null) {
					String json = FileUtils.readStream(is);
					Gson gson = new GsonBuilder().create();
					collection = gson.fromJson(json, BookCollection.class);
					books = collection.booklist;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			books = null;
		}
		return books;
	}
	
	/**
	 * Reads the asset only while collection is null; after readBookList or an earlier call, the
	 * stored object is returned without re-reading. For other editions it stays null.
	 */
	public BookCollection readCollection(Context context){
		if(collection == null){
			try {
				if("collection_book".equals(context.getString(R.string.edition_type))){
					InputStream is = context.getAssets().open("book.t");
					if(is != null) {
						String json = FileUtils.readStream(is);
						Gson gson = new GsonBuilder().create();
						collection = gson.fromJson(json, BookCollection.class);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				collection = null;
			}
		}
		return collection;
	}
	
	
}
