/*
 * Binds TopicDetail comments to reply rows showing avatar, name, time, smiley-rendered content, a
 * count and an optional level. getView reuses rows through CommentViewHolder and attaches fresh
 * listeners on each bind, each capturing the current position. The comment area and the more icon
 * pass the comment to the CommentCallback. The avatar opens the user card, and the action button
 * records itself in selectedView. The package-private context, callback and comments fields are
 * read directly by those listener classes.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.DisplayOptions;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.TopicDetail;
import com.evrotia.bookv4.widget.SmileyHelper;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    /**
     * Also used as the log tag by OpenUserCardListener.
     */
    static final String TAG = CommentListAdapter.class.getSimpleName();

    Context context;

    CommentCallback callback;

    /**
     * Kept by reference; the listeners read it again at click time.
     */
    List<TopicDetail> comments;

    private DisplayOptions displayOptions;

    private ImageLoader imageLoader;

    /**
     * An instance field, so it holds the holder of the most recently bound row, not of any fixed
     * row.
     */
    private CommentViewHolder holder = null;

    private boolean firstLoad = true;
    
    /**
     * Holds a view, not a position, so once the row is recycled it may belong to another comment.
     */
    View selectedView = null;

    private SmileyHelper smileyHelper;

    private Handler handler;

    public CommentListAdapter(Context context, List<TopicDetail> comments, CommentCallback callback) {
        this.context = context;
        this.comments = comments;
        this.callback = callback;
        this.imageLoader = ImageLoader.getInstance(context);
        // Loading and error images are both the portrait icon, decoded once per adapter.
        this.displayOptions = new DisplayOptions();
        displayOptions.setAnimation(null);
        displayOptions.setDisplayType(1);
        displayOptions.setLoadingImage(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_portrait));
        displayOptions.setErrorImage(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icon_portrait));
        this.smileyHelper = SmileyHelper.getInstance();
        // new Handler() binds to the constructing thread's Looper, so the adapter must be built on
        // a thread that has one.
        this.handler = new Handler();
    }

    public void clearImageCache() {
        imageLoader.clearCache();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new CommentViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_reply_lv, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.comment_user_portrait);
            holder.levelView = (TextView) convertView.findViewById(R.id.comment_user_introduce);
            holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.comment_layout_zan);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.comment_imgv);
            holder.actionButton = (ImageButton) convertView.findViewById(R.id.listitem_play);
            holder.userNameView = (TextView) convertView.findViewById(R.id.comment_user_name);
            holder.addTimeView = (TextView) convertView.findViewById(R.id.comment_record_endtime);
            holder.contentView = (TextView) convertView.findViewById(R.id.comment_reply_content);
            holder.countView = (TextView) convertView.findViewById(R.id.comment_comment_count);
            holder.replyCountView = (TextView) convertView.findViewById(R.id.comment_reply_count);
            holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.comment_layout_play);
            holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.comment_comment_layout);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // New listeners are made on every bind, so a recycled row never keeps the position it was
        // bound to before.
        holder.actionButton.setOnClickListener(new SelectedViewListener(this));
        holder.avatar.setOnClickListener(new OpenUserCardListener(this, position));
        
        // Only the first row shows the bottom layout; the else branch resets recycled rows.
        if(position==0){
            holder.bottomLayout.setVisibility(View.VISIBLE);
            
        }else{
            holder.bottomLayout.setVisibility(View.GONE);
        }
        
        holder.commentLayout.setOnClickListener(new CommentClickListener(this, position));
        holder.moreIcon.setOnClickListener(new ReplyClickListener(this, position));
        holder.userNameView.setText(comments.get(position).user_name);
        holder.addTimeView.setText(comments.get(position).add_time);
        holder.contentView.setText(smileyHelper.addSmileySpans(comments.get(position).content));
        // Concatenated into a String, because setText with an int would look the number up as a
        // resource id.
        holder.countView.setText(comments.get(position).count + "");
        // Level 0 hides the label; any other level shows the string_lv prefix followed by the
        // number, for example the prefix then "3".
        if (comments.get(position).user_level == 0)
            holder.levelView.setVisibility(View.GONE);
        else {
            holder.levelView.setVisibility(View.VISIBLE);
            holder.levelView.setText(context.getResources().getString(R.string.string_lv)
                    + comments.get(position).user_level);
        }

        // A null or empty URL sets the portrait directly, replacing any avatar left on a recycled
        // row.
        if (comments.get(position).image_url != null && !comments.get(position).image_url.equals("")) {
            imageLoader.display(holder.avatar, comments.get(position).image_url, displayOptions, true);
        } else {
            holder.avatar.setImageResource(R.drawable.icon_portrait);
        }

        return convertView;

    }

}
