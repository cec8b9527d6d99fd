/*
 * Feeds a grid of books from a list of TopicDetail entries. Each cell shows a cover sized to a
 * quarter of the screen width, the book name, the content text with smiley spans, and a read
 * count. getView inflates item_book_grid only for a new cell and keeps that cell's child views in
 * a BookGridViewHolder2 stored as its tag. On every call it then rebinds the text, the cover and a
 * BookItemClickListener for the current position. Covers come from the ImageLoader when an image
 * URL is present, and fall back to a bundled drawable otherwise.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.TopicDetail;
import com.evrotia.bookv4.widget.SmileyHelper;

import java.util.List;

public class BookGridAdapter3 extends BaseAdapter
{
    Context context;
    List<TopicDetail> books;
    private SmileyHelper smileyManager;
    /**
     * Pixel width, read once in the constructor; every cover size is derived from it.
     */
    int screenWidth;
    private ImageLoader imageLoader;
    private BookGridCallback callback;

    public BookGridAdapter3(Context context, List<TopicDetail> books, BookGridCallback callback)
    {
        this.context = context;
        this.books = books;

        // 初始化图片加载器
        imageLoader = ImageLoader.getInstance(context);
        // Placeholder drawable the loader shows while a cover is being fetched.
        imageLoader.setLoadingImage(R.drawable.defaultcover);
        imageLoader = ImageLoader.getInstance(context);
        smileyManager = SmileyHelper.getInstance();
        this.callback = callback;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount()
    {
        return books.size();
    }

    @Override
    public Object getItem(int position)
    {
        return books.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BookGridViewHolder2 holder;
        if (convertView == null)
        {
            holder = new BookGridViewHolder2(this);
            // Inflated without a parent, so the layout params that the XML root declares are not
            // applied to the cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_grid, null);
            holder.coverView = (ImageView) convertView.findViewById(R.id.imageCover);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.markView = (ImageView) convertView.findViewById(R.id.markView);
            holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.contentView = (TextView) convertView.findViewById(R.id.textViewContent);
            holder.tagView = (TextView) convertView.findViewById(R.id.textViewTag);
            holder.countView = (TextView) convertView.findViewById(R.id.textViewBookReadCount);
            // Covers are a quarter of the width at a 3:4 ratio: 1080 px gives 270 wide and
            // (270/3)*4 = 360 high. Because the division by 3 happens first, 1000 px gives 250 by
            // 332 rather than 333.
            int width = (screenWidth / 4);
            int height = (width / 3) * 4;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            holder.coverView.setLayoutParams(params);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled cell carries the holder that was set when it was first inflated.
            holder = (BookGridViewHolder2) convertView.getTag();
        }
        // Rebind on every call so recycled rows open the book at their current position
        holder.coverView.setOnClickListener(new BookItemClickListener(this, position));
        holder.titleView.setText(books.get(position).book_name);
        holder.contentView.setText(smileyManager.addSmileySpans(books.get(position).content));
        // Concatenating with "" turns the count into text for setText.
        holder.countView.setText("" + books.get(position).count);
        // Null or empty URLs skip the loader and show hqbookcover, which also replaces the
        // previous cover on a recycled cell.
        if (books.get(position).image_url != null && !books.get(position).image_url.equals(""))
            imageLoader.display(holder.coverView, books.get(position).image_url);
        else
            holder.coverView.setImageResource(R.drawable.hqbookcover);
        return convertView;
    }

}
