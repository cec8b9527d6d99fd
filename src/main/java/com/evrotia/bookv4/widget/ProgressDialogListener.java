/*
 * Callback for CommonDialog's progress confirm button, given the button code and the caller's
 * stored index and bar.
 */
package com.evrotia.bookv4.widget;

import android.widget.ProgressBar;

public interface ProgressDialogListener {
    /**
     * @param dialogBtn 10001--确定
     */
    void onDialogClick(int dialogBtn, int which, ProgressBar progress);
}
