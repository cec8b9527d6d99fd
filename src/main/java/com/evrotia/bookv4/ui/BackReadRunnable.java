package com.evrotia.bookv4.ui;

class BackReadRunnable
    implements Runnable
{
    final WebJsBridge bridge;
    final int index;

    BackReadRunnable(WebJsBridge webjsbridge, int i)
    {
        bridge = webjsbridge;
        index = i;
    }

    @Override
    public void run()
    {
        bridge.activity.openRelatedPage(index);
    }
}
