/*
 * Moves the page-indicator dot of FragmentBookRelated to follow the selected item's position; when
 * the selection is cleared, the dots stay as they were.
 */
package com.evrotia.bookv4.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * 滚动提示小圆点随之移动效果
 */
class RelatedItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final FragmentBookRelated relatedFragment;
	
	RelatedItemSelectedListener(FragmentBookRelated related) {
		this.relatedFragment = related;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		relatedFragment.setDotSelect(position);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
