/*
 * Binds TopicPost entries to record rows and drives one play animation through a single Handler.
 * getView reuses rows through RecordViewHolder2 and shows the play button only for topicType 2. It
 * then checks each post's playing flag against animatedView. A playing post bound to a new button
 * cancels all pending handler work and posts a PlayAnimationTask for that button. A non-playing
 * post bound to the animated button clears animatedView and cancels the handler. Listeners
 * capturing the position are recreated on each bind, and avatars load through ImageLoader with
 * portrait fallbacks.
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
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.widget.SmileyHelper;

import java.util.List;

public class TopicListAdapter extends BaseAdapter {

    static final String TAG = TopicListAdapter.class.getSimpleName();
    
    private DisplayOptions displayOptions;
    
    private ImageLoader imageLoader;
    
    Context context;
    
    List<TopicPost> topics;
    
    ActionListener callback;
    
    /**
     * An instance field, so it holds the holder of the most recently bound row.
     */
    private RecordViewHolder2 holder = null;
    
    boolean firstLoad = true;
    
    PlaybackListener listener;
        
    private SmileyHelper smileyHelper;
    
    /**
     * Set together with animatedView when an animation starts, but not cleared when it stops.
     */
    View playingView = null;

    /**
     * The play button the current animation is driving; it is compared by identity with each
     * bound, possibly recycled, button.
     */
    View animatedView = null;
    
    /**
     * Every removeCallbacksAndMessages(null) call here drops everything pending on this handler,
     * not just one animation.
     */
    Handler handler;
    
    public TopicListAdapter(Context context, List<TopicPost> topics, ActionListener callback,
            PlaybackListener listener) {
        this.context = context;
        this.topics = topics;
        this.callback = callback;
        this.imageLoader = ImageLoader.getInstance(context);
        this.displayOptions = new DisplayOptions();
        displayOptions.setAnimation(null);
        displayOptions.setDisplayType(1);
        displayOptions.setLoadingImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_portrait));
        displayOptions.setErrorImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_portrait));
        this.smileyHelper = SmileyHelper.getInstance();
        this.listener = listener;
        // Needs a Looper on the constructing thread, so the adapter must be built on such a
        // thread.
        this.handler = new Handler();
    }
    
    /**
     * Any exception from posting is printed and swallowed. animatedView has already been set by
     * then, so a failed start still counts that button as animated.
     */
    private void startPlaying(TopicPost post, View playBtn) {
        try {
            handler.post(new PlayAnimationTask(this, post, playBtn));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public void clearImageCache() {
        imageLoader.clearCache();
    }
    
    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        if(convertView == null) {
            holder = new RecordViewHolder2(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_record_lv, null);
            holder.avatar = (ImageView)convertView.findViewById(R.id.comment_user_portrait);
            holder.introView = (TextView)convertView.findViewById(R.id.comment_user_introduce);
            holder.zanLayout = (RelativeLayout)convertView.findViewById(R.id.comment_layout_zan);
            holder.coverImage = (ImageView)convertView.findViewById(R.id.comment_imgv);
            holder.playButton = (ImageButton)convertView.findViewById(R.id.listitem_play);
            holder.nameView = (TextView)convertView.findViewById(R.id.comment_user_name);
            holder.contentView = (TextView)convertView.findViewById(R.id.comment_record_endtime);
            holder.zanCountView = (TextView)convertView.findViewById(R.id.comment_reply_content);
            holder.commentCountView = (TextView)convertView.findViewById(R.id.comment_comment_count);
            holder.timeView = (TextView)convertView.findViewById(R.id.comment_reply_count);
            holder.playLayout = (RelativeLayout)convertView.findViewById(R.id.comment_layout_play);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder2)convertView.getTag();
        }
        
        // Only topicType 2 shows the play button; every other type hides it.
        if(topics.get(position).topicType == 2)
            holder.playButton.setVisibility(View.VISIBLE);
        else
            holder.playButton.setVisibility(View.GONE);
        
        // Case trace: a non-playing post on the animated button (for example, after recycling)
        // stops the animation. A playing post on a different button restarts it there. A playing
        // post on the same button leaves the running animation untouched.
        if(topics.get(position).playing==false){
            holder.playButton.setImageResource(R.drawable.icon_playbtn);
            if(animatedView == holder.playButton){
                animatedView = null;
                handler.removeCallbacksAndMessages(null);
            }
        }else if(animatedView != holder.playButton){
            animatedView = holder.playButton;
            playingView = holder.playButton;
            handler.removeCallbacksAndMessages(null);
            startPlaying(topics.get(position), playingView);
        }
        // Listeners are recreated on every bind, so each captures the row's current position.
        holder.playButton.setOnClickListener(new SelectedViewListener2(this));
        holder.avatar.setOnClickListener(new TopicClickListener(this, position));
        // Only the first row shows the play layout; the else branch resets recycled rows.
        if(position==0){
            holder.playLayout.setVisibility(View.VISIBLE);
        }else{
            holder.playLayout.setVisibility(View.GONE);
        }
        
        holder.zanLayout.setOnClickListener(new ZanClickListener(this, position));
        holder.coverImage.setOnClickListener(new ReplyClickListener4(this, position));
        // Texts go by layout id: topicTime goes into comment_record_endtime, content into
        // comment_reply_content, zanCount into comment_comment_count and commentCount into
        // comment_reply_count.
        holder.nameView.setText(topics.get(position).userName);
        holder.contentView.setText(topics.get(position).topicTime);
        holder.zanCountView.setText(smileyHelper.addSmileySpans(topics.get(position).topicContent));
        // Counts are concatenated into Strings, because setText with an int would treat the number
        // as a resource id.
        holder.commentCountView.setText(topics.get(position).zanCount+"");
        holder.timeView.setText(topics.get(position).commentCount+"");
        // Level 0 hides the label; otherwise the string_lv prefix is followed by the level number.
        if(topics.get(position).userLevel == 0)
            holder.introView.setVisibility(View.GONE);
        else{
            holder.introView.setVisibility(View.VISIBLE);
            holder.introView.setText(context.getResources().getString(R.string.string_lv)+topics.get(position).userLevel);
        }
            
        // A null or empty image URL sets the portrait directly, overwriting any avatar on a
        // recycled row.
        if(topics.get(position).userImage != null && !topics.get(position).userImage.equals("")) {
            this.imageLoader.display(holder.avatar, topics.get(position).userImage, displayOptions, true);
        } else {
            holder.avatar.setImageResource(R.drawable.icon_portrait);
        }
            

        
        return convertView;
    }

}
