/*
 * Posted by WebJsBridge.clickBackPayFinish; it opens related page 5, the same page
 * PayResultHandler2 opens on status 9000.
 */
package com.evrotia.bookv4.ui;

class PayFinishRunnable
    implements Runnable
{
    final WebJsBridge bridge;

    PayFinishRunnable(WebJsBridge webjsbridge)
    {
        bridge = webjsbridge;
    }

    @Override
    public void run()
    {
        bridge.activity.openRelatedPage(5);
    }
}
