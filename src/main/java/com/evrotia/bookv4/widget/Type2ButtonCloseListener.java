/*
 * OK button handler for type 2; it only dismisses, and no listener is called even if one was
 * supplied.
 */
package com.evrotia.bookv4.widget;

import android.view.View;

class Type2ButtonCloseListener implements View.OnClickListener {

    private final CommonDialog owner;

    Type2ButtonCloseListener(CommonDialog commonDialog) {
        owner = commonDialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
