/*
 * Binds TopicPost comments to comment_item_new rows, showing the user's name joined with a
 * formatted book-name string, the post text with smiley spans, the zan and comment counts, and an
 * avatar. Each bind attaches fresh ZanClickListener2, CommentClickListener2 and IntroClickListener
 * objects that read this adapter's listener, context and comments fields, which is why those
 * fields are package-private. Only the first row shows the header section.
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
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.widget.SmileyHelper;

import java.util.List;

public class CommentListAdapter2 extends BaseAdapter {

    private ImageLoader imageLoader;
    private SmileyHelper smileyHelper;

    /**
     * Receiver of all three row actions; the click listener classes call it directly.
     */
    CommentListener listener;

    Context context;
    /**
     * Held by reference, so the caller's changes show after notifyDataSetChanged; the click
     * listeners index into this same list.
     */
    List<TopicPost> comments;

    public CommentListAdapter2(Context c, List<TopicPost> list, CommentListener l) {
        context = c;
        comments = list;
        
        imageLoader = ImageLoader.getInstance(c);
        imageLoader.setLoadingImage(R.drawable.default_comment_avatar);
        imageLoader = ImageLoader.getInstance(c);

        smileyHelper = SmileyHelper.getInstance();
        listener = l;
    }

    /**
     * Passes straight through to the image loader's cache clear.
     */
    public void clearCache() {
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
        CommentViewHolder2 holder;

        if (convertView == null) {
            holder = new CommentViewHolder2(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_new, null);
            holder.userAvatar = (ImageView) convertView.findViewById(R.id.comment_item_icon);
            holder.zanLayout = (RelativeLayout) convertView.findViewById(R.id.comment_zan_layout);
            holder.commentIcon = (ImageView) convertView.findViewById(R.id.comment_comment_icon);

            holder.userName = (TextView) convertView.findViewById(R.id.comment_item_username_tv);
            holder.topicContent = (TextView) convertView.findViewById(R.id.comment_item_content_tv);
            
            holder.zanCount = (TextView) convertView.findViewById(R.id.comment_zan_tv);
            holder.commentCount = (TextView) convertView.findViewById(R.id.comment_comment_tv);
            
            holder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.comment_header_layout);
            
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder2) convertView.getTag();
        }

        
        //显示第一条主题评论时才显示导读部分
        if (position == 0) {
            holder.headerLayout.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
        }
        
        // New listeners are built on every bind so that a recycled row reports the position it
        // shows now, not the one it was first created for.
        holder.zanLayout.setOnClickListener(new ZanClickListener2(this, position));
        holder.commentIcon.setOnClickListener(new CommentClickListener2(this, position));
        holder.userAvatar.setOnClickListener(new IntroClickListener(this, position));
        
        // user_into_first is used as a format pattern with the post's book name as its argument,
        // and the result is appended directly after userName with no separator.
        String first = context.getResources().getString(R.string.user_into_first);
        String second = comments.get(position).getBookName();
        String str = String.format(first, second);
        holder.userName.setText(comments.get(position).userName + str);

        holder.topicContent.setText(smileyHelper.addSmileySpans(comments.get(position).topicContent));

        // Prefixing with an empty string turns the count into a CharSequence; an int passed to
        // setText would be taken as a string resource id.
        holder.zanCount.setText("" + comments.get(position).zanCount);
        holder.commentCount.setText("" + comments.get(position).commentCount);

        // A null or empty userImage shows default_avatar; otherwise the image loader fills the
        // avatar view.
        if (!(comments.get(position).userImage == null)
                && !(comments.get(position).userImage.equals(""))) {
            
            imageLoader.display(holder.userAvatar, comments.get(position).Webface);

        } else {
            holder.userAvatar.setImageResource(R.drawable.default_avatar);
        }

        return convertView;
    }

}
