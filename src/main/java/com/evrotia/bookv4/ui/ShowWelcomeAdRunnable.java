/*
 * Wraps a WelcomeHandler so its activity's launch-intent handling can run later as a Runnable.
 */
package com.evrotia.bookv4.ui;

class ShowWelcomeAdRunnable
    implements Runnable
{
    final WelcomeHandler handler;

    ShowWelcomeAdRunnable(WelcomeHandler welcomehandler)
    {
        handler = welcomehandler;
    }

    @Override
    public void run()
    {
        // Activity is read at run time, so the latest handler.activity value is used.
        handler.activity.handleLaunchIntent();
    }
}
