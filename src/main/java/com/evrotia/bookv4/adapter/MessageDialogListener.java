/*
 * Acts on the remove-reply dialog that ReplyAdapter shares between its rows. ReportClickListener
 * stores the reply's position in selectedPosition when the dialog opens. On confirm, the adapter's
 * context must be a MessageActivity.
 */
package com.evrotia.bookv4.adapter;

import com.evrotia.bookv4.ui.MessageActivity;
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;

/**
 * Any button dismisses the dialog; only DIALOG_CONFIRM removes the reply at selectedPosition.
 */
class MessageDialogListener implements DialogClickListener {
	final ReplyAdapter adapter;

	MessageDialogListener(ReplyAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDialogClick(int button) {
		adapter.confirmDialog.dismiss();
		// Both the position and the reply's id go to removeMessage, so the activity can drop the
		// row and identify the message.
		if (button == CommonDialog.DIALOG_CONFIRM) {
			((MessageActivity) adapter.context).removeMessage(adapter.selectedPosition,
					adapter.replies.get(adapter.selectedPosition).id);
		}
	}
}
