/*
 * Sends HTTP GET and multipart POST requests with Apache Commons HttpClient and turns the response
 * body into an ApiResponse, either by Gson or as raw text. Every request path except the
 * domain-list URL is prefixed with the shared ApiConstants.apkInfoBaseUrl. A response whose status
 * is outside the accepted set advances that base URL through ReaderApplication.domainList via the
 * shared ReaderApplication.domainIndex, so the host used by later calls depends on earlier
 * failures. Each call builds a fresh client and method from the create helpers, reads the body
 * with readStream, and releases the connection before parsing.
 */
package com.evrotia.bookv4.api;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.ApiResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;

public class BookRequest {
    
    /**
     * Cached by buildUserAgent on first use and shared by all requests afterwards.
     */
    private static String userAgent;

    /**
     * Post方法请求，不解析json
     */
    public static ApiResponse postRequest(String url, Map<String, Object> params,
            Map<String, File> fileMap,boolean changaLine) throws ApiException {
       // Passes isForParams as false, so the body goes to Gson exactly as read, with no JSONValue
       // round trip.
       return postMultipart(url, params, fileMap, false,changaLine);
    }

    /**
     * Post文件上传
     */
    public static ApiResponse postMultipart(String url, Map<String, Object> params,
            Map<String, File> fileMap, boolean isForParams,boolean keepLineBreaks) throws ApiException {
        String responseBody = "";
        Part[] parts;
        org.apache.commons.httpclient.methods.PostMethod postMethod = null;
        String urlString = url;
        HttpClient httpClient;
        int statusCode;
        String userAgent1 = buildUserAgent();

        // The part array holds one slot per parameter plus one per file, and i fills it parameters
        // first, so a null map simply contributes zero slots.
        int paramsPropertySize = (params == null) ? 0 : params.size();
        int filesPropertySize = (fileMap == null) ? 0 : fileMap.size();
        parts = new Part[paramsPropertySize + filesPropertySize];

        int i = 0;
        if (params != null) {
            for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext();) {
                String key = iterator.next();
                // Each value is sent as text through String.valueOf, so a null value becomes the
                // string "null" rather than being skipped.
                parts[i++] = new StringPart(key, String.valueOf(params.get(key)), "UTF-8");
            }
        }

        if (fileMap != null) {
            for (Iterator<String> iterator = fileMap.keySet().iterator(); iterator.hasNext();) {
                String key = iterator.next();
                try {
                    // A file that can't be opened is reported as a network ApiException before any
                    // connection is made.
                    parts[i++] = new org.apache.commons.httpclient.methods.multipart.FilePart(key,
                            fileMap.get(key));
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    throw ApiException.network(e1);
                }
            }
        }

        try {
            // The domain-list URL is used as given, while any other url is treated as a path and
            // prefixed with the current base URL, which the rotation below may have changed.
            if (urlString.equals(ApiConstants.apkDomainListUrl)) {
                urlString = url;
            } else {
                urlString = ApiConstants.apkInfoBaseUrl + url;
            }

            httpClient = createHttpClient();
            postMethod = createPostMethod(urlString, null, userAgent1);
            // The multipart entity takes the method's own params so it uses the same settings,
            // such as the UTF-8 charset, as the request.
            postMethod.setRequestEntity(new org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity(parts, postMethod.getParams()));
            statusCode = httpClient.executeMethod(postMethod);
            // Only these statuses have their body read. Any other status moves apkInfoBaseUrl to
            // the next host in ReaderApplication.domainList and leaves the body empty, so later
            // calls go to that host.
            if (statusCode == 200 || statusCode == 404 || statusCode == 302 || statusCode == 301
                    || statusCode ==504||statusCode ==502) {
                responseBody = readStream(postMethod.getResponseBodyAsStream(), "utf-8",keepLineBreaks);
                Log.i("domain", "不需要切换域名，正常");
            }else {
                   Log.i("domain", "需要切换域名啦");
                   if (ReaderApplication.domainList != null && !ReaderApplication.domainList.isEmpty()
                           && ReaderApplication.domainIndex < ReaderApplication.domainList.size()) {
                       // domainIndex indexes domainList and is advanced once per failed request. A
                       // null or empty domain_name stops the rotation at that entry.
                       if (ReaderApplication.domainList.get(ReaderApplication.domainIndex).domain_name!= null && !ReaderApplication.domainList.get(ReaderApplication.domainIndex).domain_name.equals("")) {
                           ApiConstants.apkInfoBaseUrl=ReaderApplication.domainList.get(ReaderApplication.domainIndex).domain_name;
                           ReaderApplication.domainIndex++;
                           Log.i("domain", "切换域名列表的第--->"+ReaderApplication.domainIndex+"个");
                           // Once the last entry has been used, domainIndex equals the list size
                           // and the guard above fails on later errors, so the base URL stays on
                           // the last entry; for a list of 3 at index 2, entry 2 is set, the index
                           // becomes 3, and rotation stops.
                           if (ReaderApplication.domainList.size()==ReaderApplication.domainIndex) {
                               ApiConstants.apkInfoBaseUrl=ReaderApplication.domainList.get(ReaderApplication.domainIndex-1).domain_name;
                               Log.i("domain", "全部域名被封了");
                           }
                       }
                   }
                responseBody = "";
               }
        } catch (HttpException e1) {
            e1.printStackTrace();
            throw ApiException.http(e1);
        } catch (IOException e1) {
            e1.printStackTrace();
            throw ApiException.network(e1);
        } catch (Exception e1) {
            e1.printStackTrace();
            throw ApiException.network(e1);
        } finally {
            // Runs on success and on every exception path, so the pooled connection is always
            // returned even when an ApiException is thrown above.
            if (postMethod != null) {
                postMethod.releaseConnection();
            }
        }
        
        //实际的接口地址
        Log.i("3GBOOK", "ggggg----.>:"+(params == null ? urlString : appendParams(urlString, params)));
        Log.i("3Gbook", "ggggg--->"+responseBody);
        String jsonResponseBody=responseBody;
        // With isForParams, json-simple parses the body and re-serializes it, and a body it can't
        // parse is passed on unchanged.
        if (isForParams) {
            Object obj = org.json.simple.JSONValue.parse(responseBody);
        if (obj != null) {
            jsonResponseBody = obj.toString();
        } else {
            jsonResponseBody = responseBody;
        }
        }
        
        // As in getAndParse, a body that Gson can't parse (an error page) gives null.
        ApiResponse apiResponse = null;
        try {
            apiResponse = new GsonBuilder().create().fromJson(jsonResponseBody,
                ApiResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return apiResponse;
        
    }
    
    /**
     * Get方法请求
     */
    public static ApiResponse getRequest(String url, Map<String, Object> params,
            boolean isForParams,boolean keepLineBreaks) throws ApiException {
        // Always parses with Gson; only the line-break handling is left to the caller.
        return getAndParse(url, params,isForParams, true,keepLineBreaks);
    }

    public static ApiResponse getAndParse(String url, Map<String, Object> params,
            boolean isForParams, boolean isGson) throws ApiException {
        // Defaults keepLineBreaks to false, so response lines are joined with no separator.
        return getAndParse(url, params, isForParams, isGson, false);
    }

    /**
     * Get方法请求，返回原始内容或解析后的结果
     */
    public static ApiResponse getAndParse(String url, Map<String, Object> params,
            boolean isForParams, boolean isGson,boolean keepLineBreaks) throws ApiException {
        String responseBody = "";
        String urlString = url;
        GetMethod getMethod = null;
        String userAgent1 = buildUserAgent();
        HttpClient httpClient;
        int statusCode;

        try {
            if (urlString.equals(ApiConstants.apkDomainListUrl)) {
                urlString = url;
            } else {
                urlString = ApiConstants.apkInfoBaseUrl + url;
            }
            
            // Parameters go into the query string unencoded, by appendParams.
            urlString=appendParams(urlString, params);
            Log.i("3GBOOK", "加密完的url==>"+urlString);

            httpClient = createHttpClient();
            getMethod = createGetMethod(urlString, null, userAgent1);
            statusCode = httpClient.executeMethod(getMethod);
            Log.i("3GBOOK", "返回的状态码--->"+statusCode);
            if (statusCode == 200 || statusCode == 404 || statusCode == 302 || statusCode == 301
                    || statusCode ==504 ||statusCode ==502) {
                responseBody = readStream(getMethod.getResponseBodyAsStream(), "utf-8",keepLineBreaks);
            } else {
                // 域名需要管理
                if (ReaderApplication.domainList != null && !ReaderApplication.domainList.isEmpty()
                        && ReaderApplication.domainIndex < ReaderApplication.domainList.size()) {
                    if (ReaderApplication.domainList.get(ReaderApplication.domainIndex).domain_name!= null && !ReaderApplication.domainList.get(ReaderApplication.domainIndex).domain_name.equals("")) {
                        ApiConstants.apkInfoBaseUrl=ReaderApplication.domainList.get(ReaderApplication.domainIndex).domain_name;
                        ReaderApplication.domainIndex++;
                        //循环完一次域名列表
                        if (ReaderApplication.domainList.size()==ReaderApplication.domainIndex) {
                            ApiConstants.apkInfoBaseUrl=ReaderApplication.domainList.get(ReaderApplication.domainIndex-1).domain_name;
                        }
                    }
                }
               responseBody = "";
            }
        } catch (HttpException e1) {
            e1.printStackTrace();
            throw ApiException.http(e1);
        } catch (IOException e1) {
            e1.printStackTrace();
            throw ApiException.network(e1);
        } catch (Exception e1) {
            // Unlike postMultipart, an unexpected exception here is not thrown: the body is
            // cleared and the method returns null below.
            e1.printStackTrace();
            responseBody = "";
        } finally {
            if (getMethod != null) {
                getMethod.releaseConnection();
            }
        }

        // Both a rotated-away status and a swallowed exception leave the body empty, so the caller
        // sees null rather than an ApiResponse.
        if (responseBody == null || responseBody == "") {
            return null;
        }

        Log.i("3GBOOK", "url_bookinfo:" + urlString);
        Log.i("3GBOOK", "response-->" + responseBody);

        ApiResponse apiResponse = null;
        if (!isGson) {
            // With isGson false the raw text is wrapped as Content and no JSON parsing happens.
            apiResponse = new ApiResponse();
            apiResponse.Content = responseBody;
        } else {
            String jsonResponseBody = responseBody;
            if (isForParams) {
                Object obj = org.json.simple.JSONValue.parse(responseBody);
                if (obj != null) {
                    jsonResponseBody = obj.toString();
                } else {
                    // When the body is not JSON, the raw body still goes to Gson below, which may
                    // throw or return null.
                    Log.i("3GBOOK", "Exceptiom-->"
                            + "JSONValue.parse(responseBody)=null,没有json返回");
                }
            }
            
            Gson gson = new Gson();
            try {
                apiResponse = gson.fromJson(jsonResponseBody, ApiResponse.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return apiResponse;

    }
    
    
    /**
     * 获取user-Agent
     *
     * @return user-Agent
     */
    private static String buildUserAgent() {
        // Built once and then reused from the static field; the result has the form
        // /Android/<release>/<model>/<locale>.
        if (null == userAgent || userAgent == "" ) {
            String lang = "/" + Build.VERSION.RELEASE;
            String model = "/" + Build.MODEL;
            String channel = "/" + Locale.getDefault().toString();
            userAgent = "/Android" + lang + model + channel;
        }
        return userAgent;
    }

    /**
     * Decodes the stream line by line; readLine drops each terminator, so keepLineBreaks decides
     * whether a "\n" is put back, and "a\r\nb" becomes "a\nb\n" with it or "ab" without it.
     */
    private static final String readStream(InputStream is, String encode,boolean keepLineBreaks) {
        String content;
        InputStreamReader ir = null;
        BufferedReader br = null;

        // A missing body stream gives an empty string, which getAndParse then turns into a null
        // result.
        if (is == null) {
            return "";
        }
        // An empty or null encoding falls back to UTF-8.
        if (TextUtils.isEmpty(encode)) {
            encode = "utf-8";
        }
        StringBuilder sBuffer = new StringBuilder();
        try {
            ir = new InputStreamReader(is, encode);
            br = new BufferedReader(ir);

            String line;
            while ((line = br.readLine()) != null) {
                if (keepLineBreaks) {
                    sBuffer.append(line + "\n");
                }else {
                    sBuffer.append(line);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The nested finally blocks make each close run even if an earlier close throws.
            try {
                if (null != is) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != ir) {
                        ir.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (null != br) {
                            br.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        content = sBuffer.toString();
        return content;
    }
    
    /**
     * get方式，追加到url的参数
     * 
     * @param url 服务的地址
     * @param properties 请求参数
     */
    public static String appendParams(String url, Map<String, Object> properties) {
        // Adds "?" only when the URL has none, then writes "&key=value" for each entry; for "list"
        // with {page: 2} this gives "list?&page=2", and the final replace turns it into
        // "list?page=2", while "list?a=1" becomes "list?a=1&page=2".
        StringBuilder sBuffer = new StringBuilder(url);
        if (sBuffer.indexOf("?") < 0) {
            sBuffer.append('?');
        }
        for (Iterator<String> iterator = properties.keySet().iterator(); iterator.hasNext();) {
            String key = iterator.next();
            sBuffer.append('&');
            sBuffer.append(key);
            sBuffer.append('=');
            // Values are written through String.valueOf without URL encoding, so spaces or "&" in
            // a value change the query.
            sBuffer.append(String.valueOf(properties.get(key)));
        }
        return sBuffer.toString().replace("?&", "?");
    }
    
    private static GetMethod createGetMethod(String urlString, String tokenString, String userAgent) {
        GetMethod getMethod = new GetMethod(urlString);
        // Gives the method a 15-second read timeout, matching the one set on the client's
        // connection manager.
        getMethod.getParams().setSoTimeout(15000);
        getMethod.setRequestHeader("Connection", "Keep-Alive");
        getMethod.setRequestHeader("User-Agent", userAgent);
        return getMethod;
    }

    private static org.apache.commons.httpclient.methods.PostMethod createPostMethod(
            String urlString, String tokenString, String userAgent) {
        org.apache.commons.httpclient.methods.PostMethod postMethod = new org.apache.commons.httpclient.methods.PostMethod(
                urlString);
        // Same 15-second read timeout and headers as the GET builder, so both request kinds behave
        // alike.
        postMethod.getParams().setSoTimeout(15000);
        postMethod.setRequestHeader("Connection", "Keep-Alive");
        postMethod.setRequestHeader("User-Agent", userAgent);
        return postMethod;
    }

    /**
     * A new client is made per request, so no cookies or connections carry over between calls
     * through the client object.
     */
    private static HttpClient createHttpClient() {
        HttpClient httpClient = new HttpClient();
        // Applies the library's "compatibility" cookie policy together with its default retry
        // handler, which retries certain failed method executions.
        httpClient.getParams().setCookiePolicy("compatibility");
        httpClient.getParams().setParameter("http.method.retry-handler",
                new org.apache.commons.httpclient.DefaultHttpMethodRetryHandler());
        // The connect timeout and the socket read timeout are both 15000 ms; the read timeout is
        // set twice, through the generic parameter name and through setSoTimeout.
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(15000);
        httpClient.getHttpConnectionManager().getParams().setParameter("http.socket.timeout", Integer.valueOf(15000));
        httpClient.getHttpConnectionManager().getParams().setSoTimeout(15000);
        // Sets UTF-8 as the default charset for request content and for StringPart text that
        // carries no charset of its own.
        httpClient.getParams().setContentCharset("UTF-8");
        return httpClient;
    }
}
