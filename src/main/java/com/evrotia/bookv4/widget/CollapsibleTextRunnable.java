/*
 * Sets the owner's description view to a collapsed or expanded look, acting only while the owner's
 * flag is clear. Text of at most two lines hides the toggle row and sets state 0; otherwise each
 * run flips between collapsed (two lines, ellipsized, spread label, pull arrow) and expanded (no
 * line limit, shrinkup label, shrink arrow).
 */
package com.evrotia.bookv4.widget;

import android.text.TextUtils;
import android.view.View;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppLog;

class CollapsibleTextRunnable implements Runnable {

    private final CollapsibleTextView owner;

    CollapsibleTextRunnable(CollapsibleTextView collapsibleTextView) {
        owner = collapsibleTextView;
    }

    @Override
    public void run() {
        // flag makes this one-shot: once set, later runs do nothing until the owner clears it
        // again.
        if (!owner.flag) {
            AppLog.debug(CollapsibleTextView.TAG, "requestLayout");
            owner.flag = true;
            // State 0 matches neither branch below, so text that fits keeps the toggle row hidden
            // on later runs too.
            if (owner.desc != null && owner.desc.getLineCount() <= 2) {
                owner.mState = 0;
                owner.desc_layout.setVisibility(View.GONE);
                owner.desc.setMaxLines(2);
                return;
            }
            // mState: 1 = collapsed, 2 = expanded
            if (owner.mState == 2) {
                // Expanded collapses here and collapsed expands below, so one run always moves to
                // the opposite state.
                owner.desc.setMaxLines(2);
                owner.desc.setEllipsize(TextUtils.TruncateAt.END);
                owner.desc_layout.setVisibility(View.VISIBLE);
                owner.descOp.setText(owner.spread);
                owner.desc_op_iv.setBackgroundResource(R.drawable.icon_arrow_pull);
                owner.mState = 1;
            } else if (owner.mState == 1) {
                owner.desc.setMaxLines(Integer.MAX_VALUE);
                owner.desc_layout.setVisibility(View.VISIBLE);
                owner.descOp.setText(owner.shrinkup);
                owner.desc_op_iv.setBackgroundResource(R.drawable.icon_arrow_shrink_up);
                owner.mState = 2;
            }
        }
    }
}
