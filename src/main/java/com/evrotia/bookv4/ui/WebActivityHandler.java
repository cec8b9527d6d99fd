/*
 * Shows or hides WebActivity's progress bar using page-load progress that arrives as the message
 * code. A value of 40 or more hides the bar and anything lower shows it, so 25 shows it and 40
 * hides it. Visibility is changed only when it differs from the current state.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class WebActivityHandler extends Handler
{
    final WebActivity activity;

    WebActivityHandler(WebActivity webactivity)
    {
        activity = webactivity;
    }

    // message.what carries the page load progress
    @Override
    public void handleMessage(Message message)
    {
        // If the current thread is interrupted, visibility is left alone, but the base handler
        // still runs.
        if(!Thread.currentThread().isInterrupted())
        {
            if(message.what >= 40)
            {
                if(activity.progressBar.getVisibility() == View.VISIBLE)
                    activity.progressBar.setVisibility(View.GONE);
            } else
            if(activity.progressBar.getVisibility() == View.GONE)
                activity.progressBar.setVisibility(View.VISIBLE);
        }
        super.handleMessage(message);
    }
}
