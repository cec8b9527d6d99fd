/*
 * Close-button listener for VIPActivity: it finishes the activity and sets the exit animation pair
 * immediately afterwards, where Android applies it.
 */
package com.evrotia.bookv4.ui;

import android.view.View;

class VipCloseListener
    implements android.view.View.OnClickListener
{
    final VIPActivity activity;

    VipCloseListener(VIPActivity vipactivity)
    {
        activity = vipactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
        activity.overridePendingTransition(0x7f040000, 0x7f040011);
    }
}
