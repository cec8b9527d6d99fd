/*
 * Posted by WebJsBridge.clickBackLogin; on the UI thread it opens related page 4.
 */
package com.evrotia.bookv4.ui;

class LoginRunnable
    implements Runnable
{
    final WebJsBridge bridge;

    LoginRunnable(WebJsBridge webjsbridge)
    {
        bridge = webjsbridge;
    }

    @Override
    public void run()
    {
        bridge.activity.openRelatedPage(4);
    }
}
