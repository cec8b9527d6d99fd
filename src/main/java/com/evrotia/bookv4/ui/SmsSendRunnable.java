/*
 * Runs on the UI thread after WebJsBridge.clickSendSms. It asks the activity to send the message
 * to the given number, then loads the page-supplied callback URL into the WebView through
 * loadUrlSafely.
 */
package com.evrotia.bookv4.ui;

class SmsSendRunnable
    implements Runnable
{
    final WebJsBridge bridge;
    final String num;
    final String message;
    final String callback;

    SmsSendRunnable(WebJsBridge bridge, String num, String message, String callback)
    {
        this.bridge = bridge;
        this.num = num;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void run()
    {
        bridge.activity.sendSmsMessage(num, message);
        bridge.activity.loadUrlSafely(bridge.activity.webView, callback);
    }
}
