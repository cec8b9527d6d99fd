package com.evrotia.bookv4.ui;

class BookClickRunnable
    implements Runnable
{
    final WebJsBridge bridge;
    final int index;

    BookClickRunnable(WebJsBridge webjsbridge, int i)
    {
        bridge = webjsbridge;
        index = i;
    }

    @Override
    public void run()
    {
        bridge.activity.bookId = index;
        bridge.activity.openRelatedPage(2);
    }
}
