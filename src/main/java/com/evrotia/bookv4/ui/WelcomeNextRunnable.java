/*
 * Deferred step that sends WelcomeActivity straight to its main page, with no launch-type check.
 */
package com.evrotia.bookv4.ui;

class WelcomeNextRunnable
    implements Runnable
{
    final WelcomeActivity activity;

    WelcomeNextRunnable(WelcomeActivity welcomeactivity)
    {
        activity = welcomeactivity;
    }

    @Override
    public void run()
    {
        activity.goToMainPage();
    }
}
