/*
 * Closes WebActivity when run, setting the transition pair straight after finish so the exit uses
 * it.
 */
package com.evrotia.bookv4.ui;

class WebActivityFinisher
    implements Runnable
{
    final WebActivity activity;

    WebActivityFinisher(WebActivity webactivity)
    {
        activity = webactivity;
    }

    @Override
    public void run()
    {
        activity.finish();
        activity.overridePendingTransition(0x7f040000, 0x7f040011);
    }
}
