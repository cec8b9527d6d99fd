/*
 * Lays out ChapterMenu paragraphs as list rows of ReadVerticalTextView, each full width and
 * textHeight pixels tall. getView reuses rows through VerticalTextViewHolder, reapplies the
 * height, then passes the page factory, paragraph content and selectable flag to the view's
 * update. The last argument is 0 for the first row and -1 for every other row. The setters only
 * store values, which take effect on rows bound afterwards.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.ChapterMenu;
import com.evrotia.bookv4.widget.BookVerticalPageFactory;
import com.evrotia.bookv4.widget.ReadVerticalTextView;

import java.util.List;

public class VerticalTextAdapter extends BaseAdapter {
    
    private Context context;
    
    private List<ChapterMenu> paragraphs;
    
    private int textHeight = 320;
    
    /**
     * Passed to every row's update exactly as stored, including null if setPageFactory was never
     * called.
     */
    BookVerticalPageFactory pageFactory;
    
    private boolean selectable = false;
    
    public VerticalTextAdapter(Context context, List<ChapterMenu> paragraphs, int textHeight) {
        this.context = context;
        this.paragraphs = paragraphs;
        this.textHeight = textHeight;
    }
    
    public void setTextHeight(int height) {
        this.textHeight = height;
    }
    
    public void setPageFactory(BookVerticalPageFactory pageFactory) {
        this.pageFactory = pageFactory;
    }
    
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
    
    @Override
    public int getCount() {
        return paragraphs.size();
    }

    @Override
    public Object getItem(int position) {
        return paragraphs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VerticalTextViewHolder holder;
        if(convertView == null) {
            holder = new VerticalTextViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_readvertical, null);
            holder.textView = (ReadVerticalTextView)convertView.findViewById(R.id.read_vertical_page_text);
            convertView.setTag(holder);
        } else {
            holder = (VerticalTextViewHolder)convertView.getTag();
        }
        // New params are built on every bind, because setTextHeight can change the height between
        // binds and recycled rows would otherwise keep the old one.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textHeight);
        holder.textView.setLayoutParams(params);
        if(position == 0) {
            holder.textView.update(pageFactory, paragraphs.get(position).getContent(), selectable, 0);
        } else {
            holder.textView.update(pageFactory, paragraphs.get(position).getContent(), selectable, -1);
        }
        return convertView;
    }

}
