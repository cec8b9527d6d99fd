/*
 * Shows an array of strings as chapter-style list rows, one TextView each, and reuses rows through
 * StringViewHolder tags.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.bookv4.R;

public class StringListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    
    private String[] items;
    
    public StringListAdapter(Context context, String[] items) {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        // The array is kept as given, so edits to its elements show on the next redraw.
        this.items = items;
    }
    
    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StringViewHolder holder;
        if(convertView == null) {
            // Inflated with a null parent, so the row's root layout parameters from XML are not
            // applied.
            convertView = inflater.inflate(R.layout.listitem_chapter, null);
            holder = new StringViewHolder(this);
            holder.textView = (TextView)convertView.findViewById(R.id.chapter_item_name);
            convertView.setTag(holder);
        } else {
            holder = (StringViewHolder)convertView.getTag();
        }
        holder.textView.setText(items[position]);
        return convertView;
    }

}
