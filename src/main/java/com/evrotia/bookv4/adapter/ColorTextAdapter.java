/*
 * Shows a fixed array of label strings as color_label_item rows, each with its text on a
 * background colour picked at random from four colour resources. Recycled rows reuse the
 * ColorTextViewHolder kept in their tag.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.bookv4.R;

import java.util.Random;

public class ColorTextAdapter extends BaseAdapter {

    private String[] labels;
    private Context context;
    /**
     * These are resource ids, not colour values; getView resolves the chosen id through the
     * context's resources.
     */
    private int[] colors = new int[] {R.color.color_1, R.color.color_2, R.color.color_3,
            R.color.color_4};

    public ColorTextAdapter(Context c, String[] label) {
        context = c;
        // The array is held as given, and getCount reads its length directly.
        labels = label;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ColorTextViewHolder holder;
        if (convertView == null) {
            holder = new ColorTextViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.color_label_item, null);
            holder.labelView = (TextView) convertView.findViewById(R.id.label_tv);
            convertView.setTag(holder);
        } else {
            holder = (ColorTextViewHolder) convertView.getTag();
        }

        // nextInt(4) yields 0 to 3, one index per entry in colors; the pick is made afresh on
        // every bind, so a label's colour can change whenever its row is redrawn.
        int colorIndex = new Random().nextInt(4);
        holder.labelView.setText(labels[position]);
        holder.labelView.setBackgroundColor(context.getResources().getColor(colors[colorIndex]));

        return convertView;
    }

}
