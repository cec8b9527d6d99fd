/*
 * Like ProgressDialogListener, but also receives the DownloadStatusView that the caller gave to
 * CommonDialog, and is called on confirm.
 */
package com.evrotia.bookv4.widget;

import android.widget.ProgressBar;

public interface ProgressDialogListener2 {
    /**
     * @param dialogBtn 10001--确定
     */
    void onDialogClick2(int dialogBtn, int which, ProgressBar progress,
                        DownloadStatusView downloadResult);
}
