/*
 * Handles a tap on a background style in the settings grid. It moves the selected mark from the
 * old index to the tapped one, saves it as "readstyle", and forces day theme both in prefs and on
 * screen. Last, it sends message 10016 with the position to the popup's handler.
 */
package com.evrotia.bookv4.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.bookv4.common.AppPrefs;

class StyleItemClickListener implements AdapterView.OnItemClickListener {
	
	final ReadSettingsPopup owner;
	StyleItemClickListener(ReadSettingsPopup owner){
		this.owner = owner;
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> l, View v, int position, long id) {
		// Deselecting by the old index before it is overwritten keeps exactly one item marked.
		StyleItemClickListener.this.owner.styleItems.get(StyleItemClickListener.this.owner.styleIndex).setSelect(false);
		StyleItemClickListener.this.owner.styleIndex = position;
		StyleItemClickListener.this.owner.styleItems.get(StyleItemClickListener.this.owner.styleIndex).setSelect(true);
		AppPrefs.getInstance(StyleItemClickListener.this.owner.activity).saveString("readstyle", position + "");
		StyleItemClickListener.this.owner.styleAdapter.notifyDataSetChanged();
		AppPrefs.getInstance(StyleItemClickListener.this.owner.activity).saveBoolean("nightstyle", false);
		StyleItemClickListener.this.owner.applyTheme(false);
		StyleItemClickListener.this.owner.handler.obtainMessage(10016, position).sendToTarget();
	}

}
