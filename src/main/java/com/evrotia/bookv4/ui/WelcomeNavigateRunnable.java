/*
 * Continues the welcome flow. For a collection_book launch it first starts a CollectionPacker;
 * then, for every launch type, it sends code 10001 to the activity's callbackHandler, the code
 * WelcomeHandler uses to choose between book detail and the main page.
 */
package com.evrotia.bookv4.ui;

import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.task.CollectionPacker;

class WelcomeNavigateRunnable
    implements Runnable
{
    final WelcomeActivity activity;

    WelcomeNavigateRunnable(WelcomeActivity welcomeactivity)
    {
        activity = welcomeactivity;
    }

    @Override
    public void run()
    {
        if(!StringUtils.isEmpty(activity.launchType) && activity.launchType.equals("collection_book"))
            (new CollectionPacker(activity)).execute();
        activity.callbackHandler.sendEmptyMessage(10001);
    }
}
