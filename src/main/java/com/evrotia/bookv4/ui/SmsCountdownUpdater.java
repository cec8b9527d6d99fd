/*
 * One countdown step for BindPhoneActivity's send-code button, run on the UI thread. It decrements
 * countdown and shows it with a fixed suffix. At 0 it resets countdown to 60, restores the
 * button's text, clickability and background, and cancels and clears countdownTimer.
 */
package com.evrotia.bookv4.ui;

class SmsCountdownUpdater
    implements Runnable
{
    final BindPhoneTimerTask task;

    SmsCountdownUpdater(BindPhoneTimerTask bindphonetimertask)
    {
        task = bindphonetimertask;
    }

    @Override
    public void run()
    {
        // This is a pre-decrement: a countdown of 60 displays 59 on the first tick, and a
        // countdown of 1 triggers the reset below.
        task.activity.sendCodeButton.setText((new StringBuilder(String.valueOf(--task.activity.countdown))).append("\u79D2").toString());
        if(task.activity.countdown <= 0)
        {
            task.activity.countdown = 60;
            task.activity.sendCodeButton.setText(task.activity.getString(0x7f0a0204));
            task.activity.sendCodeButton.setClickable(true);
            task.activity.sendCodeButton.setBackgroundResource(0x7f070039);
            task.activity.countdownTimer.cancel();
            task.activity.countdownTimer = null;
        }
    }
}
