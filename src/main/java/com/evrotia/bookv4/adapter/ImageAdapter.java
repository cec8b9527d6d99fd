/*
 * Shows a fixed array of drawable resource ids, one image per item, and uses the resource id
 * itself as the item.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrotia.bookv4.R;

public class ImageAdapter extends BaseAdapter {
	private int[] imageResIds;
	private LayoutInflater inflater;

	public ImageAdapter(Context context, int[] imageResIds) {
		this.imageResIds = imageResIds;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The array is kept by reference, and a null array throws here.
		return imageResIds.length;
	}

	@Override
	public Object getItem(int position) {
		return imageResIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageHolder holder = null;
		// Any exception from inflating the view or setting the image is printed and swallowed, and
		// getView returns whatever convertView holds at that point.
		try {
			if (convertView == null) {
				holder = new ImageHolder();
				convertView = inflater.inflate(R.layout.tutorail_image_item,
						null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.tutorial_image);
				convertView.setTag(holder);
			} else {
				holder = (ImageHolder) convertView.getTag();
			}
			// Set on every bind so that a recycled view never keeps the previous image.
			holder.imageView.setImageResource(imageResIds[position]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	private static final String TAG = ImageAdapter.class.getSimpleName();
}
