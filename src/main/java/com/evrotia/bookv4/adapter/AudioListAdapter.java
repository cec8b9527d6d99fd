/*
 * Binds a list of AudioItem records to rows inflated from audio_item, showing each record's book
 * name, audio title and cover image, plus a pop overlay whose loading spinner and play icon follow
 * the record's isPop, isLoading and isPlay flags. getView reuses a recycled row through the
 * AudioViewHolder kept in its tag, so inflating and the findViewById lookups happen once per row
 * view. setList swaps in a copy of new data and asks the list to redraw.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.model.AudioItem;

import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends BaseAdapter {

    /**
     * Rows are read from this list; the constructor keeps the caller's list itself, while setList
     * replaces it with a private copy.
     */
    private List<AudioItem> items;
    
    private ImageLoader imageLoader;
    private LayoutInflater inflater = null;
    private Animation fadeAnimation;
    private static final String TAG = AudioListAdapter.class.getSimpleName();
    
    public AudioListAdapter(Context context, List<AudioItem> list) {
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance(context);
        // The failure placeholder and the in-progress placeholder are the same book cover
        // drawable, so a cover that fails to load looks the same as one still loading.
        imageLoader.setLoadFailImage(R.drawable.book_cover_720);
        imageLoader.setLoadingImage(R.drawable.book_cover_720);
        this.items = list;
        // Loaded once and shared by every row that shows its pop overlay without playing.
        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.translate_frombottom);
    }
    
    public void setList(List<AudioItem> list) {
        // Copying into a fresh ArrayList means later changes to the caller's list do not reach the
        // adapter until setList is called again; a null list throws at addAll.
        items = new ArrayList<AudioItem>();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is empty; with items present, an index outside 0..size-1
        // still throws from List.get.
        if (!items.isEmpty()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // Runs on every bind, that is for each row drawn while scrolling.
        AppLog.debug(TAG, "position:" + position);
        AudioItem e = items.get(position);
        AudioViewHolder holder;
        
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are cached in the holder stored as its tag.
        if (convertView == null) {
            holder = new AudioViewHolder(this);
            
            convertView = inflater.inflate(R.layout.audio_item, null);
            holder.bookName = (TextView) convertView.findViewById(R.id.audio_item_book_name);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.audio_item_pop_iv);
            holder.audioTitle = (TextView) convertView.findViewById(R.id.audio_item_audio_title);
            holder.loadingLayout = (RelativeLayout) convertView.findViewById(R.id.audio_item_loading_layout);
            holder.popLayout = (RelativeLayout) convertView.findViewById(R.id.audio_item_pop_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.audio_item_icon);
            
            convertView.setTag(holder);
        } else {
            holder = (AudioViewHolder) convertView.getTag();
        }
        
        // Both branches of each check below set the view's state, so a recycled row does not keep
        // the icon or overlay visibility of the item it showed earlier. A null or empty Webface
        // falls back to default_avatar, not to the book cover placeholder.
        if (e.Webface != null && !"".equals(e.Webface)) {
            
            imageLoader.display(holder.icon, e.Webface);
            
        } else {
            holder.icon.setImageResource(R.drawable.default_avatar);
        }
        
        if (e.isPop) {
            holder.popLayout.setVisibility(View.VISIBLE);
            
            if (e.isLoading) {
                holder.loadingLayout.setVisibility(View.VISIBLE);
            } else {
                holder.loadingLayout.setVisibility(View.GONE);
            }
            
            // Playing items stop any running slide animation and show the play icon; non-playing
            // items restart the slide-in animation each time the row is bound.
            if (e.isPlay) {
                holder.popLayout.clearAnimation();
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.popLayout.startAnimation(fadeAnimation);
                holder.playIcon.setVisibility(View.GONE);
            }
            
        } else {
            holder.popLayout.setVisibility(View.GONE);
        }

        holder.bookName.setText(e.BookName);
        holder.audioTitle.setText(e.AudioTitle);
        
        return convertView;
    }

}
