/*
 * Opens the related page whose number the page script passed to WebJsBridge.clickBackRead, on the
 * UI thread.
 */
package com.evrotia.bookv4.ui;

class BackReadRunnable
    implements Runnable
{
    final WebJsBridge bridge;
    final int index;

    BackReadRunnable(WebJsBridge bridge, int index)
    {
        this.bridge = bridge;
        this.index = index;
    }

    @Override
    public void run()
    {
        bridge.activity.openRelatedPage(index);
    }
}
