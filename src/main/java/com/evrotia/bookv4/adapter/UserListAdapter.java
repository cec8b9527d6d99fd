/*
 * Binds AudioItem records to audio_user_item rows showing a user's avatar, name and audio title,
 * with a pop overlay whose loading spinner and play icon follow isPop, isLoading and isPlay.
 * Avatars load through the image loader with a DisplayOptions set up once in the constructor, and
 * each bind attaches a UserCardClickListener that opens the user's card from the avatar. That
 * listener reads the users and context fields, so both are package-private.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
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
import com.evrotia.bookv4.bitmap.DisplayOptions;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.AudioItem;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

    private UserViewHolder holder = null;

    /**
     * Kept by reference from the constructor; there is no setter, so new data means changing this
     * list and calling notifyDataSetChanged.
     */
    List<AudioItem> users;
    Context context;
    private ImageLoader imageLoader;
    private DisplayOptions displayOptions;
    
    private Animation fadeAnimation;

    public UserListAdapter(Context c, List<AudioItem> list) {
        context = c;
        users = list;
        imageLoader = ImageLoader.getInstance(c);
        
        // The loading and failure bitmaps are both decoded once from default_avatar_a1 and reused
        // for every avatar, so each row shows that picture until its image arrives or when loading
        // fails.
        displayOptions = new DisplayOptions();
        displayOptions.setAnimation((Animation)null);
        displayOptions.setAnimationType(1);
        displayOptions.setLoadingBitmap(BitmapFactory.decodeResource(c.getResources(), R.drawable.default_avatar_a1));
        displayOptions.setLoadFailBitmap(BitmapFactory.decodeResource(c.getResources(), R.drawable.default_avatar_a1));
        
        // One animation instance is shared by every row that shows the overlay without playing.
        fadeAnimation = AnimationUtils.loadAnimation(c, R.anim.translate_frombottom);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new UserViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.audio_user_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.audio_user_item_avatar);
            holder.infoView = (TextView) convertView.findViewById(R.id.audio_user_item_location);
            holder.nameView = (TextView) convertView.findViewById(R.id.audio_user_item_name);
            holder.titleView = (TextView) convertView.findViewById(R.id.audio_user_item_title);
            
            holder.popLayout = (RelativeLayout) convertView.findViewById(R.id.audio_item_pop_layout);
            holder.loadingLayout = (RelativeLayout) convertView.findViewById(R.id.audio_item_loading_layout);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.audio_item_pop_iv);
            
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        
        // A new listener per bind captures the current position, so a recycled row opens the card
        // of the user it now shows.
        holder.avatar.setOnClickListener(new UserCardClickListener(this, position));
        
        // Both branches set the overlay's visibility, so a recycled row does not keep the overlay
        // state of its previous item; non-playing items restart the slide animation on every bind.
        if (users.get(position).isPop) {
            holder.popLayout.setVisibility(View.VISIBLE);
            
            if (users.get(position).isLoading) {
                holder.loadingLayout.setVisibility(View.VISIBLE);
            } else {
                holder.loadingLayout.setVisibility(View.GONE);
            }
            
            if (users.get(position).isPlay) {
                holder.popLayout.clearAnimation();
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.popLayout.startAnimation(fadeAnimation);
                holder.playIcon.setVisibility(View.GONE);
            }
            
        } else {
            holder.popLayout.setVisibility(View.GONE);
        }
        
        // A null userName or AudioTitle is shown as an empty string.
        String name = users.get(position).userName != null ? users.get(position).userName : "";
        String showName = users.get(position).AudioTitle != null ? users.get(position).AudioTitle : "";
        holder.nameView.setText(name);
        holder.titleView.setText(showName);
        
        // Runs on every bind, so a recycled row's avatar is requested again for the user it now
        // shows.
        imageLoader.displayWithOptions(holder.avatar, users.get(position).userImage, displayOptions, true);
        
        return convertView;
    }

}
