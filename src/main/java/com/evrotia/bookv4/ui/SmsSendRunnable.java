package com.evrotia.bookv4.ui;

class SmsSendRunnable
    implements Runnable
{
    final WebJsBridge bridge;
    final String num;
    final String message;
    final String callback;

    SmsSendRunnable(WebJsBridge webjsbridge, String s, String s1, String s2)
    {
        bridge = webjsbridge;
        num = s;
        message = s1;
        callback = s2;
    }

    @Override
    public void run()
    {
        bridge.activity.sendSmsMessage(num, message);
        bridge.activity.loadUrlSafely(bridge.activity.webView, callback);
    }
}
