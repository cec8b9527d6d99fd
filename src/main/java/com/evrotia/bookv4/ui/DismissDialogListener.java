/*
 * Dialog button listener that dismisses the clicked dialog, whichever button was pressed.
 */
package com.evrotia.bookv4.ui;

import android.content.DialogInterface;

class DismissDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final WebActivity activity;

    DismissDialogListener(WebActivity webactivity)
    {
        activity = webactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
