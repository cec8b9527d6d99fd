/*
 * Adapts a list of RankKey entries to rows that each show the entry's keyStr. getView inflates
 * item_keyword only when no recycled row is passed in, and stores the label view in a
 * KeywordViewHolder set as the row's tag. Recycled rows reuse that holder, and only their text is
 * replaced.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.RankKey;

import java.util.List;

public class KeywordAdapter extends BaseAdapter
{
    private Context context;
    private List<RankKey> keywords;

    public KeywordAdapter(Context context, List<RankKey> keywords)
    {
        this.keywords = keywords;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // Reads the stored list reference on every call, so changes to that list show up once the
        // adapter is told the data has changed.
        return keywords.size();
    }

    @Override
    public Object getItem(int position)
    {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so an id does not stay with its entry when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        KeywordViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_keyword, null);
            holder = new KeywordViewHolder(this);
            holder.label = (TextView) convertView.findViewById(R.id.keyword);
            convertView.setTag(holder);
        }
        else
        {
            holder = (KeywordViewHolder) convertView.getTag();
        }
        holder.label.setText(keywords.get(position).keyStr);
        return convertView;
    }

}
