package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;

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
        if(!Thread.currentThread().isInterrupted())
        {
            if(message.what >= 40)
            {
                if(activity.progressBar.getVisibility() == 0)
                    activity.progressBar.setVisibility(8);
            } else
            if(activity.progressBar.getVisibility() == 8)
                activity.progressBar.setVisibility(0);
        }
        super.handleMessage(message);
    }
}
