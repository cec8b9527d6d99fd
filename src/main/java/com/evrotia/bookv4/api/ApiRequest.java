/*
 * Wraps BookRequest calls with a network check and an offline cache fallback, and builds the
 * shared device parameter map that requests send. The request helpers first test connectivity.
 * When offline and allowed, they return content that UserSession has cached under cacheKey.
 * Otherwise they call BookRequest and keep the response only if it passes their acceptance test.
 * buildCommonParams and buildSignedParams gather ids and versions from AppEnvironment and add a
 * pass hashed with ApiConstants.saltSuffix; they differ in whether that text is URL-encoded before
 * hashing.
 */
package com.evrotia.bookv4.api;

import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.cache.UserSession;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
	
    // 无网络时读取缓存，有网络时带文件提交请求
    public static ApiResponse requestWithCacheAndFiles(String url, Map<String, Object> params, Map<String, File> files, boolean needSalt, String cacheKey){
    	// Returns null in three cases: when offline with no usable cache, when the post throws
    	// ApiException (which is printed, not rethrown), or when the reply fails or has empty
    	// Content. A cache hit yields an ApiResponse whose only assigned field is Content.
    	ApiResponse apiResponse = null;
    	if(!AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())){
    		// needSalt only decides whether the cache may be read; it is not passed on to the
    		// request. An empty cacheKey skips the cache.
    		if(needSalt && !StringUtils.isEmpty(cacheKey)){
    			String content = UserSession.getInstance().getCachedContent(cacheKey);
    			if(!StringUtils.isEmpty(content)){
    				apiResponse = new ApiResponse();
    				apiResponse.Content = content;
    				return apiResponse;
    			}
    		}
    	}
    	// Connectivity is checked a second time rather than reused, so when the device is offline
    	// with no cache this branch is normally skipped and null is returned.
    	if(AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())){
    		ApiResponse ar = null;
    		try {
    			ar = BookRequest.postRequest(url, params, files, false);
    		} catch (ApiException e) {
    			e.printStackTrace();
    		}
    		// Null and empty Content both count as failure, so a reply marked successful but with
    		// no body still yields null.
    		if(ar != null && ar.Success && ar.Content != null && !ar.Content.equals("")){
    			apiResponse = ar;
    		}
    	}
    	
    	return apiResponse;
    }
    
    /**
     * Uses the same offline-cache logic as requestWithCacheAndFiles but fetches with
     * BookRequest.getRequest and sends no files; only a successful reply with non-empty Content is
     * returned from the network.
     */
    public static ApiResponse requestWithCache(String url, Map<String, Object> params, boolean needSalt, String cacheKey) {
        ApiResponse apiResponse = null;
        if (!AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())) {
            if (needSalt && !StringUtils.isEmpty(cacheKey)) {
                String content = UserSession.getInstance().getCachedContent(cacheKey);
                if (!StringUtils.isEmpty(content)) {
                    apiResponse = new ApiResponse();
                    apiResponse.Content = content;
                    return apiResponse;
                }
            }
        }
        if (AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())) {
            ApiResponse ar = null;
            try {
            	ar =  BookRequest.getRequest(url, params, true, false);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            if (ar != null && ar.Success && ar.Content != null && !ar.Content.equals("")) {
            	apiResponse = ar;
            }
        }
        return apiResponse;
    }
    
    /**
     * Works like requestWithCache but fetches through BookRequest.getAndParse and forwards flag as
     * its last argument; the cache path ignores flag.
     */
    public static ApiResponse requestWithCacheAndFlag(String url, Map<String, Object> params, boolean needSalt, String cacheKey , boolean flag) {
        ApiResponse apiResponse = null;
        if (!AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())) {
            if (needSalt && !StringUtils.isEmpty(cacheKey)) {
                String content = UserSession.getInstance().getCachedContent(cacheKey);
                if (!StringUtils.isEmpty(content)) {
                    apiResponse = new ApiResponse();
                    apiResponse.Content = content;
                    return apiResponse;
                }
            }
        }
        if (AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())) {
            ApiResponse ar = null;
            try {
            	ar =  BookRequest.getAndParse(url, params, true, true, flag);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            if (ar != null && ar.Success && ar.Content != null && !ar.Content.equals("")) {
            	apiResponse = ar;
            }
        }
        return apiResponse;
    }
    
    // pass 由原始串直接计算
    public static Map<String, Object> buildCommonParams() {
        // Example: mid "a1", pid 7, imei "123" and m_ver "X 1" give an originPass of "a17123X 1"
        // followed by saltSuffix. The int pid joins as its decimal text, and a null id joins as
        // the text "null".
        Map<String, Object> params = new HashMap<String, Object>();
        AppEnvironment appEnv = AppEnvironment.getInstance();
        int versionCode = appEnv.getPackageInfo2().versionCode;
        String mid = appEnv.getAndroidId(0);
        String imei = appEnv.getDeviceId2();
        String m_ver = appEnv.getDeviceModel();
        int pid = appEnv.getAppId();
        String s_ver = appEnv.getSystemVersion();
        String versionName = appEnv.getPackageInfo2().versionName;

        
        // UTF-8 is a charset every Java platform must support, so the UnsupportedEncodingException
        // catch is not expected to run.
        try {
			String originPass = mid + pid + imei + m_ver + ApiConstants.saltSuffix;
			String pass = new HashUtil().hash(originPass);
			params.put(ApiConstants.passKey, pass);
			params.put(ApiConstants.pidKey, pid);
			params.put(ApiConstants.midKey, mid);
			params.put(ApiConstants.imeiKey, imei);
			params.put(ApiConstants.versionCodeKey, versionCode);
			params.put(ApiConstants.versionNameKey, versionName);
			// m_ver and s_ver are stored URL-encoded, so "X 1" becomes "X+1". A null value here
			// makes URLEncoder.encode throw NullPointerException, which this catch does not
			// handle.
			params.put(ApiConstants.mVerKey, URLEncoder.encode(m_ver, "utf-8"));
			params.put(ApiConstants.sVerKey, URLEncoder.encode(s_ver, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return params;
    }
    
    // pass 由 URL 编码后的原始串计算
    public static Map<String, Object> buildSignedParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        AppEnvironment appEnv = AppEnvironment.getInstance();
        int versionCode = appEnv.getPackageInfo2().versionCode;
        String mid = appEnv.getAndroidId(0);
        String imei = appEnv.getDeviceId2();
        String m_ver = appEnv.getDeviceModel();
        int pid = appEnv.getAppId();
        String s_ver = appEnv.getSystemVersion();
        String versionName = appEnv.getPackageInfo2().versionName;
        // These five entries are put before the try, so they stay in the map even if encoding
        // fails.
        params.put(ApiConstants.pidKey, pid);
        params.put(ApiConstants.midKey, mid);
        params.put(ApiConstants.imeiKey, imei);
        params.put(ApiConstants.versionCodeKey, versionCode);
        params.put(ApiConstants.versionNameKey, versionName);
        String originPass;
		try {
			// Here the text is encoded before hashing. With m_ver "X 1" the hashed text contains
			// "X+1" instead of "X 1", so this pass differs from buildCommonParams whenever any
			// part has a character the encoder changes, and matches it otherwise.
			originPass = URLEncoder.encode(mid + pid + imei + m_ver + ApiConstants.saltSuffix, "utf-8");
			String pass = new HashUtil().hash(originPass);
			params.put(ApiConstants.passKey, pass);
			params.put(ApiConstants.mVerKey, URLEncoder.encode(m_ver, "utf-8"));
			params.put(ApiConstants.sVerKey, URLEncoder.encode(s_ver, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return params;
    }
    
    // 与 requestWithCache 相同，但不校验返回内容
    public static ApiResponse requestWithCacheLenient(String url, Map<String, Object> params, boolean needSalt, String cacheKey) {
        // Any non-null network response is returned, including one with Success false or empty
        // Content, so callers must check those fields themselves; an ApiException still yields
        // null.
        ApiResponse apiResponse = null;
        if (!AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())) {
            if (needSalt && !StringUtils.isEmpty(cacheKey)) {
                String content = UserSession.getInstance().getCachedContent(cacheKey);
                if (!StringUtils.isEmpty(content)) {
                    apiResponse = new ApiResponse();
                    apiResponse.Content = content;
                    return apiResponse;
                }
            }
        }
        if (AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())) {
            ApiResponse ar = null;
            try {
                ar =  BookRequest.getRequest(url, params, true, false);
                
            } catch (ApiException e) {
                e.printStackTrace();
            }
            if (ar != null) {
            	apiResponse = ar;
            }
        }
        return apiResponse;
    }
    

}
