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
		/**
		 * Set in setItems, so later changes to the list are not seen until setItems runs again.
		 */
		private int count;

		OptionsAdapter(Context paramContext) {
			this.context = paramContext;
			this.inflater = LayoutInflater.from(paramContext);
		}

		/**
		 * Empties the previous list in place, so the caller's list is cleared too. Exceptions,
		 * such as from an unmodifiable list, are ignored.
		 */
		public void clearItems() {
			List localList = this.items;
			if (localList != null)
				try {
					this.items.clear();
					return;
				} catch (Exception localException) {
				}
		}

		/**
		 * A null list gives zero rows.
		 */
		public void setItems(List paramList) {
			clearItems();
			this.items = paramList;
			if (paramList != null) {
				int i = paramList.size();
				this.count = i;
				return;
			}
			this.count = 0;
		}

		public int getCount() {
			return this.count;
		}

		public Object getItem(int paramInt) {
			return this.items.get(paramInt);
		}

		/**
		 * Every row reports id 0, and the click handler reads OptionItem.id from the item instead.
		 */
		public long getItemId(int paramInt) {
			return 0L;
		}

		public View getView(int paramInt, View paramView,
				ViewGroup paramViewGroup) {
			OptionViewHolder localOptionInfoViewHolder;
			if (paramView == null) {
				paramView = OptionsDialogs.inflateItemView(this.context,
						paramViewGroup, true);
				localOptionInfoViewHolder = new OptionViewHolder();
				paramView.setTag(localOptionInfoViewHolder);
				localOptionInfoViewHolder.label = ((TextView) paramView
						.findViewById(android.R.id.title));
			} else {
				localOptionInfoViewHolder = (OptionViewHolder) paramView
						.getTag();
			}
			// The text comes from the item's toString, and a null item shows "null".
			localOptionInfoViewHolder.label
					.setText("" + getItem(paramInt));
			return paramView;
		}
	}
