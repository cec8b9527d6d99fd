/*
 * Lists categories as rows, each showing a name and a check icon. The icon and the row container's
 * selected state follow each SubType's selected flag. Row views are inflated once and then reused
 * through a cached CategoryHolder, so every bind must reset the visible state.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.SubType;

import java.util.List;

/**
 * 分类适配器
 *
 */
public class CategoryAdapter extends BaseAdapter {

	private Context context;
	private List<SubType> categories;

	public CategoryAdapter(Context context, List<SubType> catetories) {
		this.context = context;
		this.categories = catetories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryHolder holder = null;
		if (convertView == null) {
			holder = new CategoryHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.category_list_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.category_text);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.category_icon);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.category_container);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}

		holder.nameText.setText(categories.get(position).StypeName);
		// Only the values 0 and 1 are handled. Any other value leaves the icon and the selected
		// state as the recycled row last had them, so a row may show another category's check
		// mark.
		if (categories.get(position).selected == 0) {
			holder.checkIcon.setImageResource(R.drawable.btn_check_buttonless_off);
			holder.container.setSelected(false);
		} else if (categories.get(position).selected == 1) {
			holder.checkIcon.setImageResource(R.drawable.btn_check_buttonless_on);
			holder.container.setSelected(true);
		}

		return convertView;
	}

}
