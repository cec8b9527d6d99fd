/*
 * One countdown step for the registration code button, run on the UI thread. It decrements the
 * activity's countdown and shows the new value with a fixed suffix. When the countdown reaches 0
 * it resets the counter to 60, restores the button's text, clickability and background, and
 * cancels and clears the timer.
 */
package com.evrotia.bookv4.ui;

class RegistCountdownUpdater
    implements Runnable
{
    final RegistCountdownTask task;

    RegistCountdownUpdater(RegistCountdownTask registcountdowntask)
    {
        task = registcountdowntask;
    }

    @Override
    public void run()
    {
        // This is a pre-decrement, so from 60 the first tick shows 59. A countdown forced to 1
        // reaches 0 on the next tick.
        task.activity.getCodeButton.setText((new StringBuilder(String.valueOf(--task.activity.countdown))).append("\u79D2").toString());
        if(task.activity.countdown <= 0)
        {
            task.activity.countdown = 60;
            task.activity.getCodeButton.setText(task.activity.getString(0x7f0a0204));
            task.activity.getCodeButton.setClickable(true);
            task.activity.getCodeButton.setBackgroundResource(0x7f070039);
            task.activity.countdownTimer.cancel();
            task.activity.countdownTimer = null;
        }
    }
}
