/*
 * Deferred back action for BindPhoneActivity: when run, it triggers the activity's normal
 * back-press handling.
 */
package com.evrotia.bookv4.ui;

class BindPhoneBackRunnable
    implements Runnable
{
    final BindPhoneActivity activity;

    BindPhoneBackRunnable(BindPhoneActivity bindphoneactivity)
    {
        activity = bindphoneactivity;
    }

    @Override
    public void run()
    {
        activity.onBackPressed();
    }
}
