/*
 * Exposes methods to the WebView's page script through @JavascriptInterface and turns each call
 * into work on WebActivity. The WebView invokes these methods on a background thread, so each
 * method except payForAlipaySDK posts a small Runnable to the WebView, which then touches the
 * activity on the UI thread. payForAlipaySDK instead trims its payload and runs the payment on a
 * new thread; the result comes back through the activity's handler.
 */
package com.evrotia.bookv4.ui;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class WebJsBridge
{
    /**
     * Every posted Runnable reaches the activity through this field.
     */
    final WebActivity activity;

    public WebJsBridge(WebActivity webactivity)
    {
        activity = webactivity;
    }

    @JavascriptInterface
    public void clickBackAppRecommend()
    {
        activity.webView.post(new AppRecommendRunnable(this));
    }

    @JavascriptInterface
    public void clickBackAttendance()
    {
        activity.webView.post(new AttendanceRunnable(this));
    }

    @JavascriptInterface
    public void clickBackBookMenu()
    {
        activity.webView.post(new BookMenuRunnable(this));
    }

    @JavascriptInterface
    public void clickBackLogin()
    {
        activity.webView.post(new LoginRunnable(this));
    }

    @JavascriptInterface
    public void clickBackPayFinish()
    {
        activity.webView.post(new PayFinishRunnable(this));
    }

    @JavascriptInterface
    public void clickBackRead(int index)
    {
        activity.webView.post(new BackReadRunnable(this, index));
    }

    @JavascriptInterface
    public void clickBook(int index)
    {
        activity.webView.post(new BookClickRunnable(this, index));
    }

    @JavascriptInterface
    public void clickSendSms(String num, String message, String callback)
    {
        activity.webView.post(new SmsSendRunnable(this, num, message, callback));
    }

    @JavascriptInterface
    public void payForAlipaySDK(String payInfo)
    {
        Log.i(activity.TAG, (new StringBuilder("payInfo:")).append(payInfo).toString());
        // Drops the first and last character. For the 5-character input "\"abc\"", substring(1, 4)
        // keeps abc.
        payInfo = payInfo.substring(1, -1 + payInfo.length());
        Log.i(activity.TAG, (new StringBuilder("After_payInfo:")).append(payInfo).toString());
        (new Thread(new AlipayPayRunnable(this, payInfo))).start();
    }

    @JavascriptInterface
    public void payTCL(String order, String tclorder)
    {
        Log.i("pay", (new StringBuilder("\u4E66\u57CE\u8BA2\u5355\u53F7--->")).append(order).append(",\u94F6\u8054\u8BA2\u5355\u53F7--->").append(tclorder).toString());
        activity.webView.post(new TclPayRunnable(this, order, tclorder));
    }

    @JavascriptInterface
    public void qqLogin(String ggid)
    {
        activity.webView.post(new QqLoginRunnable(this, ggid));
    }

    @JavascriptInterface
    public void sinaWeiboLogin(String ggid)
    {
        activity.webView.post(new SinaLoginRunnable(this, ggid));
    }
}
