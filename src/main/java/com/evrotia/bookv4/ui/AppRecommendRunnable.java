/*
 * Posted by WebJsBridge.clickBackAppRecommend so it runs on the UI thread, where it opens related
 * page 7.
 */
package com.evrotia.bookv4.ui;

class AppRecommendRunnable
    implements Runnable
{
    final WebJsBridge bridge;

    AppRecommendRunnable(WebJsBridge webjsbridge)
    {
        bridge = webjsbridge;
    }

    @Override
    public void run()
    {
        bridge.activity.openRelatedPage(7);
    }
}
