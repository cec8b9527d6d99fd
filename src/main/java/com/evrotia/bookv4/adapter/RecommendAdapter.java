/*
 * Lists recommended apps, each with a count, name, text, size, logo and a guli button that
 * RecommendGuliClickListener handles. Logos come from ImageManager's memory cache when present.
 * Otherwise a placeholder is shown and this adapter serves as the callback for the asynchronous
 * load, whose imageLoaded triggers a redraw.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.ResourceItem;
import com.evrotia.bookv4.image.ImageCallback;
import com.evrotia.bookv4.image.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter implements ImageCallback {

	private List<ResourceItem> items;
	private LayoutInflater inflater;
	/**
	 * Package-visible so that RecommendGuliClickListener can use it for toasts and preferences.
	 */
	Context context;

	private Handler handler;

	public RecommendAdapter(List<ResourceItem> items, Context context, Handler handler) {
		this.items = items;
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies the given list into a new one, so adding or removing entries in the caller's list
	 * does not affect the adapter. A null argument keeps the current items, but the redraw still
	 * happens.
	 */
	public void updateItems(List<ResourceItem> items) {
		List<ResourceItem> itemsTemp = new ArrayList<ResourceItem>();
		if (items != null) {
			itemsTemp.addAll(items);
			this.items = itemsTemp;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ResourceItem item = items.get(position);
		RecommendViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new RecommendViewHolder();
			convertView = inflater.inflate(R.layout.item_recommend_app, null);
			viewHolder.countText = (TextView) convertView.findViewById(R.id.recommend_count_text);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.app_name_text);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.app_message_text);
			viewHolder.sizeText = (TextView) convertView.findViewById(R.id.app_size_text);
			viewHolder.logoView = (ImageView) convertView.findViewById(R.id.app_logo_image);
			viewHolder.guliButton = (TextView) convertView.findViewById(R.id.guli_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RecommendViewHolder) convertView.getTag();
		}
		// The listener is rebuilt on every bind because a recycled row may now show a different
		// item.
		viewHolder.guliButton.setOnClickListener(new RecommendGuliClickListener(this, item));
		viewHolder.countText.setText(item.count);
		viewHolder.nameText.setText(item.name);
		viewHolder.titleText.setText(item.title);
		viewHolder.sizeText.setText(item.size);
		Bitmap bitmap = ImageManager.getInstance().getMemoryBitmap(item.logo);
		if (bitmap != null) {
			viewHolder.logoView.setImageBitmap(bitmap);
		} else {
			viewHolder.logoView.setImageResource(R.drawable.ic_launcher);
			ImageManager.getInstance().loadImage(item.logo, this);
		}
		viewHolder.guliButton.setText(item.guli);
		return convertView;
	}

	@Override
	public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
		for (int i = 0; i < getCount(); i++) {
			if (items.get(i).logo.equals(imageUrl)) {
				RecommendViewHolder viewHolder = (RecommendViewHolder) getView(i, null, null).getTag();
				if (imageBitmap != null) {
					viewHolder.logoView.setImageBitmap(imageBitmap);
					notifyDataSetChanged();
				}
				break;
			}
		}

	}

	@Override
	public boolean isRecycle() {
		return false;
	}
}
