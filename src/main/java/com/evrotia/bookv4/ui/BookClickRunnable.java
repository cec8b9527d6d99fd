/*
 * Runs on the UI thread after WebJsBridge.clickBook: it stores the clicked index as the activity's
 * bookId before opening related page 2.
 */
package com.evrotia.bookv4.ui;

class BookClickRunnable
    implements Runnable
{
    final WebJsBridge bridge;
    final int index;

    BookClickRunnable(WebJsBridge bridge, int index)
    {
        this.bridge = bridge;
        this.index = index;
    }

    @Override
    public void run()
    {
        bridge.activity.bookId = index;
        bridge.activity.openRelatedPage(2);
    }
}
