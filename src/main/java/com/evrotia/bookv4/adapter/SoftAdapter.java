/*
 * Lists apps with a name, an icon and a download button. The button's label reflects whether the
 * app's id is queued in AppService.downloadIds. Each bind attaches a DownloadClickListener, which
 * reads the app list and writes the downloading and downloadId fields back here.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.bookv4.AppService;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.GiftItem;

import java.util.List;
import java.util.Map;

public class SoftAdapter extends BaseAdapter {

	Context context;
	/**
	 * DownloadClickListener reads this list by position, so it must stay in step with the rows
	 * shown.
	 */
	List<GiftItem> apps;
	private ImageLoader imageLoader;
	/**
	 * Adapter-wide state, overwritten by each getView call (DownloadClickListener checks the row's app
	 * in AppService.downloadIds).
	 */
	boolean downloading;
	long downloadId;

	public SoftAdapter(Context context, List<GiftItem> apps) {
		this.context = context;
		this.apps = apps;
		// Sets the loader's loading and empty placeholders to the list item icon before any row is
		// bound.
		imageLoader = ImageLoader.getInstance(context);
		imageLoader.setLoadingImage(R.drawable.res_item_icon);
		imageLoader.setEmptyImage(R.drawable.res_item_icon);
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SoftHolder holder = null;
		if (convertView == null) {
			holder = new SoftHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_soft_list, null);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.app_download_view);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.app_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.app_name);
			convertView.setTag(holder);
		} else {
			holder = (SoftHolder) convertView.getTag();
		}
		holder.nameView.setText(apps.get(position).name);
		imageLoader.displayImage(holder.iconView, apps.get(position).img);
		// The label and the flag are reset first, so a recycled row shows download unless the scan
		// below finds this app's id.
		holder.actionButton.setText(R.string.tx_download);
		downloading = false;
		// Scans the whole id map for every row; if one app has several entries, downloadId keeps
		// the last key visited.
		for (Map.Entry<Long, String> ids : AppService.downloadIds.entrySet()) {
			if (ids.getValue().equals(apps.get(position).id)) {
				holder.actionButton.setText(R.string.tx_downloading);
				downloading = true;
				downloadId = ids.getKey();
				Log.i("download", "下载队列--->" + downloadId);
			}
		}
		holder.actionButton.setOnClickListener(new DownloadClickListener(this,
				position));
		Log.i("download", apps.get(position).url);
		return convertView;
	}

}
