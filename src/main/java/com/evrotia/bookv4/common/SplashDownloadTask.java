/*
 * Downloads a splash image over HTTP into a fixed file on external storage and tells a Handler
 * when it succeeded. The AsyncTask runs downloadSplash on a background thread. It returns "yes"
 * after a full copy, "no" for a non-200 status, and an empty string after a connection, timeout or
 * I/O failure. onPostExecute then passes that value to handleResult on the main thread, which
 * sends message 1000 only for "yes". The HTTP client is built lazily and reused by the task
 * instance.
 */
package com.evrotia.bookv4.common;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class SplashDownloadTask extends AsyncTask<Void, Void, String> {

    /**
     * Public so other code can locate the saved image; each successful download overwrites it.
     */
    public static final String splashImagePath = AppPrefs.sdcardBookPath + "splush" + File.separator + "welcome.jpg";
    private String splashDir = AppPrefs.sdcardBookPath + "splush" + File.separator;
    private String url;
    private HttpClient httpClient;
    private HttpGet request;
    private Handler handler;

    public SplashDownloadTask(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    protected String downloadSplash(Void... params) {
        String result = "";
        httpClient = getHttpClient();
        request = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(request);
            int statecode = response.getStatusLine().getStatusCode();
            if (statecode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                // Creates the splush folder and any missing parents before the file is opened.
                File f = new File(splashDir);
                if (!f.exists()) {
                    f.mkdirs();
                }
                File saveFile = new File(splashImagePath);
                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }
                // FileOutputStream truncates the existing file, so an older image is replaced
                // rather than appended to.
                FileOutputStream fos = new FileOutputStream(saveFile);
                try {
                    byte[] buf = new byte[1024];
                    while (true) {
                        // While at least 1024 bytes are reported as available, whole buffers are
                        // read. Once fewer are available, the rest is copied one byte at a time
                        // until end of stream, which is the only way out of the loop with result
                        // "yes".
                        if (is.available() < 1024) {
                            int i;
                            while ((i = is.read()) != -1) {
                                fos.write(i);
                            }
                            is.close();
                            fos.close();
                            result = "yes";
                            return result;
                        }
                        // Writes exactly the count that read returns, which may be less than the
                        // buffer size.
                        fos.write(buf, 0, is.read(buf));
                    }
                } finally {
                    // Runs even after the early return, closing both streams again; the nested
                    // finally ensures the input is closed even if closing the output throws.
                    try {
                        fos.close();
                    } finally {
                        is.close();
                    }
                }
            } else {
                result = "no";
            }
        } catch (ConnectException ce) {
            ce.printStackTrace();
            System.out.println("网络不可达--->" + ce.toString());
        } catch (ConnectTimeoutException cte) {
            cte.printStackTrace();
            System.out.println("请求连接超时---->" + cte.toString());
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("IOException---->" + e.toString());
        } finally {
            // Releases the connection whether the download finished, failed or got a non-200
            // status.
            request.abort();
        }
        return result;
    }

    public HttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            int timeout = 8 * 1000; // 连接超时，连接请求时间，读取时间
            HttpConnectionParams.setConnectionTimeout(params, 8000); // 连接timeout
            HttpConnectionParams.setSoTimeout(params, timeout); // 读取timeout
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // 设置连接管理器
            SchemeRegistry schemeRegistry = new SchemeRegistry(); // 仅支持http
            // Only plain http on port 80 is registered, so a URL with another scheme cannot be
            // served by this client.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry); // 多链接的管理器
            httpClient = new DefaultHttpClient(cm, params);
        }
        return httpClient;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        // result is never null here, because downloadSplash starts from an empty string and only
        // replaces it with "yes" or "no".
        if (result.equals("yes"))
            handler.sendEmptyMessage(1000);
    }

    @Override
    protected String doInBackground(Void... params) {
        return this.downloadSplash(params);
    }
    
    @Override
    protected void onPostExecute(String result) {
        this.handleResult(result);
    }
    
    @Override
    protected void onPreExecute() {
       super.onPreExecute();
    }
}
