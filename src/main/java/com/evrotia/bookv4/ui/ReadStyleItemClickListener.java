/*
 * Applies a reading background style when a list item is tapped. The selection flag moves from the
 * previous item to the tapped one, and the colors at the same index in ReaderApplication.bgColors
 * and textColors go to the preview. The index is saved under "readstyle" and the adapter is
 * refreshed.
 */
package com.evrotia.bookv4.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.ReaderApplication;

class ReadStyleItemClickListener implements AdapterView.OnItemClickListener {
	
	ReadSettingActivity activity;
	
	ReadStyleItemClickListener(ReadSettingActivity atv){
		this.activity = atv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent,
			final View view, final int index, long id) {
		// The old item is cleared before readStyleIndex changes, which keeps one item selected;
		// readStyleIndex must already be valid for backgroundList.
		activity.backgroundList.get(activity.readStyleIndex).setSelect(false);
		activity.readStyleIndex = index;
		activity.backgroundList.get(activity.readStyleIndex).setSelect(true);
		
		// The same index selects from the list and from both color arrays, so they must stay in
		// the same order and length.
		activity.previewView.setM_backColor(ReaderApplication.bgColors[index]);
		activity.previewView.setM_textColor(ReaderApplication.textColors[index]);
		// invalidate makes the preview redraw with the new colors.
		activity.previewView.invalidate();
		// The index is stored as a string, for example tapping the third item saves "2".
		AppPrefs.getInstance(activity).saveString("readstyle",String.valueOf(index));
		activity.backgroundAdapter.notifyDataSetChanged();
	}

}
