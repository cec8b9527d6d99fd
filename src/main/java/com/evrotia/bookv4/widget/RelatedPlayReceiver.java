package com.evrotia.bookv4.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives MusicService's "sendPlay" broadcasts for the related-books page. Only 1003 (playback
 * started) goes to the handler, whose 1001 and 1002 mean related books and fan ranks; 1001
 * (playback finished) clears the selection here instead.
 */
class RelatedPlayReceiver extends BroadcastReceiver {

	final FragmentBookRelated relatedFragment;

	RelatedPlayReceiver(FragmentBookRelated related) {
		relatedFragment = related;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int message = intent.getIntExtra("message", 0);
		if (message == 1003) {
			// Set before the message is handled, which compares it with myPosition.
			relatedFragment.serviceIndex = intent.getIntExtra("position", 0);
			relatedFragment.handler.sendEmptyMessage(1003);
		} else if (message == 1001) {
			relatedFragment.clearAllSelect();
		}
	}
}
