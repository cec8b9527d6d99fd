/*
 * Handles a tap on a recommended app's guli button: counts it in
 * RecommendActivity.pendingGuliCount, shows a queued toast, saves the app's id and guli under
 * app_guli in preferences, and opens the app's link.
 */
package com.evrotia.bookv4.adapter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.ResourceItem;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.ui.RecommendActivity;

class RecommendGuliClickListener implements OnClickListener {
	
	final RecommendAdapter adapter;
	final ResourceItem item;
	
	RecommendGuliClickListener(RecommendAdapter adapter , ResourceItem item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		RecommendActivity.pendingGuliCount++;
		Toast.makeText(adapter.context, adapter.context.getString(R.string.guli_queue), Toast.LENGTH_SHORT).show();
		// Stored as id,guli; for example, id 7 and guli 20 give 7,20.
		PrefsUtil.putStringByName(adapter.context, "app_guli", item.id+","+item.guli);
		AppEnvironment.openUrl(item.link);
	}
}
