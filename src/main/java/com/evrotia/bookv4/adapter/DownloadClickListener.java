/*
 * Toggles the download for one app row of SoftAdapter, deciding from AppService's shared id map.
 * It writes the adapter's downloading and downloadId fields and changes the tapped button's label
 * at once.
 */
package com.evrotia.bookv4.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.evrotia.bookv4.AppService;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppEnvironment;

import java.io.Serializable;
import java.util.Map;

/**
 * Cancels the app's queued download when its id is in AppService.downloadIds. Otherwise it starts a
 * download or opens the URL.
 */
class DownloadClickListener implements View.OnClickListener {
	private final int position;
	private final SoftAdapter adapter;

	DownloadClickListener(SoftAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		if (AppService.downloadIds.containsValue(adapter.apps.get(position).id)) {
			// The map is keyed by download id with app ids as values, so the key is found by
			// scanning; if several keys hold this app id, the last one visited is removed.
			for (Map.Entry<Long, String> ids : AppService.downloadIds.entrySet()) {
				if (ids.getValue().equals(adapter.apps.get(position).id)) {
					adapter.downloadId = ids.getKey();
					Log.i("download", "下载队列--->" + adapter.downloadId);
				}
			}
			// The entry is removed from the download manager and then from the map, so the row
			// binds as not downloading the next time.
			AppService.downloadManager.remove(adapter.downloadId);
			AppService.downloadIds.remove(adapter.downloadId);
			adapter.downloading = false;
			((Button) v).setText(R.string.tx_download);
		} else {
			if (AppEnvironment.checkExternalStorage(adapter.context)) {
				// At API levels above 10 the download is queued through AppService with type 1001
				// and the serialized app; at lower levels the app's URL is opened with a VIEW
				// intent.
				if (Integer.parseInt(Build.VERSION.SDK) > 10) {
					adapter.downloading = true;
					Intent intent = new Intent(adapter.context,
							AppService.class);
					intent.putExtra("type", 1001);
					intent.putExtra("soft", (Serializable) adapter.apps.get(position));
					adapter.context.startService(intent);
					((Button) v).setText(R.string.tx_downloading);
				} else {
					Intent intent = new Intent(
							"android.intent.action.VIEW",
							Uri.parse(adapter.apps.get(position).url));
					adapter.context.startActivity(intent);
				}
			}
		}
	}
}
