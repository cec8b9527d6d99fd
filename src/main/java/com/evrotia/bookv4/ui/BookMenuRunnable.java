/*
 * Posted by WebJsBridge.clickBackBookMenu; on the UI thread it opens related page 3.
 */
package com.evrotia.bookv4.ui;

class BookMenuRunnable
    implements Runnable
{
    final WebJsBridge bridge;

    BookMenuRunnable(WebJsBridge webjsbridge)
    {
        bridge = webjsbridge;
    }

    @Override
    public void run()
    {
        bridge.activity.openRelatedPage(3);
    }
}
