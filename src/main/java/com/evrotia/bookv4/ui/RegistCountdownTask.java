/*
 * Timer tick for the registration code button. A TimerTask runs on the timer's own thread, so each
 * tick posts a RegistCountdownUpdater to the button so the change happens on the UI thread.
 */
package com.evrotia.bookv4.ui;

import java.util.TimerTask;

class RegistCountdownTask extends TimerTask
{
    final UserRegistActivity activity;

    RegistCountdownTask(UserRegistActivity userregistactivity)
    {
        activity = userregistactivity;
    }

    @Override
    public void run()
    {
        activity.getCodeButton.post(new RegistCountdownUpdater(this));
    }
}
