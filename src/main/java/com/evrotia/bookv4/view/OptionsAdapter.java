/*
 * List adapter for the options dialog that shows one text row per item, using the item's toString
 * as the label. The row count is taken when setItems runs and is not read from the list again.
 */
package com.evrotia.bookv4.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class OptionsAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private java.util.List items;
		private int count;

		OptionsAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Empties the list the adapter currently holds; refreshOptions hands in a fresh copy each
		 * time, so the option map itself is untouched.
		 */
		public void clearItems() {
			List list = this.items;
			if (list != null)
				try {
					this.items.clear();
					return;
				} catch (Exception e) {
				}
		}

		public void setItems(List list) {
			clearItems();
			this.items = list;
			if (list != null) {
				int i = list.size();
				this.count = i;
				return;
			}
			this.count = 0;
		}

		public int getCount() {
			return this.count;
		}

		public Object getItem(int position) {
			return this.items.get(position);
		}

		public long getItemId(int position) {
			return 0L;
		}

		/**
		 * A row is inflated only when no recycled view is given. Recycled rows reuse the holder
		 * kept in their tag.
		 */
		public View getView(int position, View convertView,
				ViewGroup parent) {
			OptionViewHolder holder;
			if (convertView == null) {
				convertView = OptionsDialogs.inflateItemView(this.context,
						parent, true);
				holder = new OptionViewHolder();
				convertView.setTag(holder);
				holder.label = ((TextView) convertView
						.findViewById(android.R.id.title));
			} else {
				holder = (OptionViewHolder) convertView
						.getTag();
			}
			holder.label
					.setText("" + getItem(position));
			return convertView;
		}
	}
