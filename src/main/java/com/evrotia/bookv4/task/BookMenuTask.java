/*
 * Loads a book's chapter menu, marks chapters already saved on storage, and reports through a
 * Handler; it runs on whatever thread calls run. loadMenu first posts any cached list under
 * "bookmenu_<bookId>" as message 10002. Offline, it then reads the bundled menu asset; online, it
 * requests the server when forced or when the cache has expired. deliver posts the loaded list as
 * 10002, or 10004 when nothing loaded and no cached list was posted. cacheHit links the two steps,
 * so deliver must follow loadMenu on the same instance.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.MenuItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookMenuTask {
	private Context context;
	
	private AppEnvironment config;
	private String androidId;
	private int appId;
	private Handler handler;
	private int bookId;
	private int versionCode;
	private boolean networkConnected;
	/**
	 * Set by loadMenu when the cached list was parsed and posted; deliver reads it so that 10004
	 * is not sent after a cached menu already went out.
	 */
	private boolean cacheHit = false;
	/**
	 * When true, the server is queried regardless of expiry and is also sent delcache=1.
	 */
	private boolean forceRefresh = false;
	
    public BookMenuTask(Context context, int bookId, Handler handler, boolean _forceRefresh){
    	this.bookId=bookId;
    	this.handler=handler;
    	this.context=context;
    	config = AppEnvironment.getInstance();
    	versionCode=config.getPackageInfo2().versionCode;
    	androidId=config.getAndroidId(0);
    	appId=config.getAppId();
    	networkConnected=config.isNetworkConnected();
    	forceRefresh = _forceRefresh;
    }
	
    private List<MenuItem> loadMenu() {
		
		List<MenuItem> menus = null;
		List<MenuItem> cachedMenus = null;
		// Reset on each call so a reused instance does not carry a hit over from an earlier load.
		cacheHit = false;
		Gson gson = new GsonBuilder().create();
		
		String cacheKey = "bookmenu_" + this.bookId;
		UserSession cache = UserSession.getInstance();
		String cachedContent = cache.getString(cacheKey);
		
		if(!StringUtils.isEmpty(cachedContent)){ //如果有cache，根据 bookid 区分cache不同的书的菜单
				try {
						java.lang.reflect.Type type = new MenuListType().getType();
						cachedMenus = gson.fromJson(cachedContent, type);
						if(cachedMenus != null) 
						{
							List<String> existChapters = listCachedChapters(bookId); //标记已下载的章节
							for(int i=0;i<existChapters.size();i++)
							{
							      // Saved chapter n marks menu index n-1; a file for chapter 3
							      // marks the third entry, and numbers past the list size are
							      // skipped. A non-numeric name throws, is caught below, and
							      // leaves cacheHit false.
							      if(Integer.valueOf(existChapters.get(i))-1<cachedMenus.size())
							    	  cachedMenus.get(Integer.valueOf(existChapters.get(i))-1).isCache = true;
							}
							cacheHit = true;
						    this.handler.obtainMessage(10002, cachedMenus).sendToTarget();
						}
					}catch (Exception e){
						e.printStackTrace();
					}
			}
			
		if(!networkConnected){
			menus = readMenuAsset(context, this.bookId);
		}else{
			// If a cached list was posted and the cache is fresh without force refresh, no request
			// is made, menus stays null and deliver sends nothing more.
			if(forceRefresh || cache.isExpired(cacheKey, 120)) {
				String signInput = bookId + androidId + Integer.toString(appId)
						+ ApiConstants.saltSuffix;
				String sign = new HashUtil().hash(signInput);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(ApiConstants.bookIdKey, this.bookId);
				// Page number 1 and page size 0 go with every menu request.
				params.put(ApiConstants.pnKey, 1);
				params.put(ApiConstants.psKey, 0);
				params.put(ApiConstants.passKey, sign);
				params.put(ApiConstants.pidKey, appId);
				params.put(ApiConstants.midKey, androidId);
				params.put(ApiConstants.versionCodeKey, versionCode);
				
				if(forceRefresh) {
					params.put("delcache", 1);
				}

				ApiResponse resp = null;
				try {
					
					String ggid = UserSession.getInstance().getString("ggid");
					// If reading or encoding ggid throws, the catch below leaves resp null and the
					// request is skipped.
					ggid = URLEncoder.encode(ggid, "UTF-8");
					params.put(ApiConstants.ggidKey, ggid);

					resp = BookRequest.getRequest(ApiConstants.menuListPath,params, false, false);
				
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (resp != null) {
					if (resp.Success && resp.Content != null
							&& !resp.Content.equals("")) {
						// 解析失败时沿用缓存中的目录
						menus = cachedMenus;
						try {
							java.lang.reflect.Type type = new MenuListTokenA(this)
									.getType();
							menus = gson.fromJson(resp.Content, type);
							// Stored only after a successful parse, because a throwing fromJson
							// skips this line; BookInfoTask, by contrast, caches the raw reply
							// regardless.
							cache.putString(cacheKey, resp.Content);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (menus != null) {
							// Marks saved chapters on whichever list survived, the server's or the
							// cached fallback, with the same n-1 index rule.
							List<String> existChapters = listCachedChapters(bookId);
							for (int i = 0; i < existChapters.size(); i++) {
								if (Integer.valueOf(existChapters.get(i)) - 1 < menus
										.size())
									menus.get(Integer.valueOf(existChapters
											.get(i)) - 1).isCache = true;
							}
						}
					}
				}
			}
		}
		
		return menus;
	}
	
    /**
     * Turns each file name under sdcardBookPath + "bookcon/<bookId>/" into a chapter number by
     * dropping its last two characters, so a file named 12.x yields "12". A missing directory
     * gives an empty list.
     */
    public static List<String> listCachedChapters(int bookId) {
        List<String> chapters = new ArrayList<String>();
        String path = AppPrefs.sdcardBookPath + "bookcon/" + bookId + "/";
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            for (File f : dir.listFiles()) {
                chapters.add(f.getName().substring(0, f.getName().length() - 2));
            }
        }
        return chapters;
    }
	
	
	/**
	 * Single-book editions only: reads "<bookId>/menu.t" from assets and marks saved chapters.
	 * Returns null for other editions or when opening or parsing fails. An exception while marking
	 * is caught after menus is set, so the parsed list is still returned.
	 */
	private List<MenuItem> readMenuAsset(Context context, int bookId) {
		List<MenuItem> menus = null;
		try {
			if("single_book".equals(context.getString(R.string.edition_type))) {
				InputStream is = context.getAssets().open(bookId + "/menu.t");
				if (is != null) {
					String json = FileUtils.readStream(is);
					java.lang.reflect.Type type = new MenuListTokenB(this).getType();
					Gson gson = new Gson();
					menus = gson.fromJson(json, type);
					if(menus != null) 
					{
						List<String> existChapters = listCachedChapters(bookId);
						for(int i=0;i<existChapters.size();i++)
						{
							menus.get(Integer.valueOf(existChapters.get(i))-1).isCache = true;
						}
					}
					return menus;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return menus;
	}
	
	/**
	 * Three outcomes: a list posts 10002; null with no cache hit posts 10004 carrying null; null
	 * after a cache hit posts nothing, since 10002 already went out.
	 */
	private void deliver(Object menus) {
		if(menus != null){										//读取到的menu不为null时发送给handler
			this.handler.obtainMessage(10002, menus).sendToTarget();
		}else 
			if(!cacheHit){
				this.handler.obtainMessage(10004, menus).sendToTarget();
			}
	}

	/**
	 * Arguments are ignored; loading and delivery both run on the calling thread.
	 */
	public void run(Object... args) {
		deliver(loadMenu());
	}
	
	
	
}
