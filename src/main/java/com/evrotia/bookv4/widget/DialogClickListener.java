package com.evrotia.bookv4.widget;

/**
 * Receives CommonDialog.DIALOG_CONFIRM or DIALOG_CANCEL; CouponAdapter also gets it for gift
 * lists.
 */
public interface DialogClickListener {

    /**
     * @param dialogBtn 10001--确定 10002--取消
     */
    void onDialogClick(int dialogBtn);
}
