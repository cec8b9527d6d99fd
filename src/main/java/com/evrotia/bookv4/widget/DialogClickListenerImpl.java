package com.evrotia.bookv4.widget;

import android.content.Intent;

import com.evrotia.bookv4.ui.PlugListActivity;

/**
 * FragmentBookSearch's plugin dialog. Button 10001 only dismisses; the other also opens
 * PlugListActivity from the parent fragment, which forwards the result to the search page.
 */
class DialogClickListenerImpl implements DialogClickListener {

	final FragmentBookSearch fragment;

	DialogClickListenerImpl(FragmentBookSearch bookSearch) {
		fragment = bookSearch;
	}

	@Override
	public void onDialogClick(int buttonId) {
		fragment.dialog.dismiss();
		if (buttonId != CommonDialog.DIALOG_CONFIRM) {
			Intent intent = new Intent(fragment.activity, PlugListActivity.class);
			intent.putExtra("backPackageName", "com.evrotia.transcodingplugin");
			fragment.getParentFragment().startActivityForResult(intent, FragmentBookSearch.DOWNLOAD_TRANSCODING);
		}
	}
}
