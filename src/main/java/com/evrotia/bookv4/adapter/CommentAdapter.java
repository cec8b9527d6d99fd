/*
 * Binds a list of comments to rows that show the author's name, the date, an avatar and the text;
 * a reply to another user gets a coloured prefix. Each getView attaches new click listeners that
 * carry the row's position back to this adapter. The avatar opens the author's user card through
 * CommentUserClickListener, and the reply area, when the layout has one, hands the comment to the
 * CommentReplyListener given at construction.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.DisplayOptions;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.Comment;

import java.util.List;

/**
 * 回复列表的Adapter
 * */
public class CommentAdapter extends BaseAdapter {

	/**
	 * The caller's list, kept by reference; the click listeners read rows from it by position.
	 */
	List<Comment> comments;
	Context context;
	private ImageLoader imageLoader;
	private DisplayOptions displayOptions;

	CommentReplyListener listener;

	public CommentAdapter(Context context, List<Comment> comments,
			CommentReplyListener listener) {
		this.listener = listener;
		this.context = context;
		this.comments = comments;
		imageLoader = ImageLoader.getInstance(context);
		// Avatar loads use no animation and one retry, and show the brand icon both while loading
		// and on failure.
		displayOptions = new DisplayOptions();
		displayOptions.setAnimation(null);
		displayOptions.setRetryCount(1);
		displayOptions.setLoadingBitmap(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.brand_icon));
		displayOptions.setFailureBitmap(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.brand_icon));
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
		CommentHolder holder = null;
		if (convertView == null) {
			holder = new CommentHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment_list, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.nameView);
			holder.dateView = (TextView) convertView.findViewById(R.id.dateView);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content);
			holder.levelView = (TextView) convertView
					.findViewById(R.id.levelView);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.avatarView);
			holder.actionView = (TextView) convertView
					.findViewById(R.id.actionButton);
			holder.replyLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_comment_bottom_layout);
			convertView.setTag(holder);
		} else {
			holder = (CommentHolder) convertView.getTag();
		}

		// Listeners are created anew on every bind because a recycled row may now show a different
		// position.
		holder.avatarView.setOnClickListener(new CommentUserClickListener(this,
				position));
		// findViewById returns null when the layout has no such view, so the reply listener is
		// attached only when the view exists.
		if (holder.replyLayout != null) {
			holder.replyLayout.setOnClickListener(new ReplyClickListener2(this,
					position));
		}

		holder.nameView.setText(comments.get(position).userName);
		holder.dateView.setText(comments.get(position).commentDate);
		// A reply is shown as the reply label, the replied-to user, a space, then the text. With a
		// 2-character label and a 4-character name, characters 0 to 5 are coloured and the space
		// and text are not.
		if (comments.get(position).replyUserString != null
				&& !comments.get(position).replyUserString.equals("")) {
			String textString = context.getResources().getString(
					R.string.tx_reply)
					+ comments.get(position).replyUserString
					+ " "
					+ comments.get(position).commentContent;
			SpannableString spannable = new SpannableString(textString);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(
					context.getResources().getColor(R.color.tx_link));
			int numOfString = context.getResources()
					.getString(R.string.tx_reply).length();
			spannable
					.setSpan(colorSpan, 0, numOfString
							+ comments.get(position).replyUserString.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// Clearing the view before appending makes the spanned text replace, rather than
			// follow, what a recycled row held.
			holder.contentView.setText("");
			holder.contentView.append(spannable);
		} else {
			holder.contentView.setText(comments.get(position).commentContent);
		}

		// A null or empty image URL falls back to the brand icon, which also replaces a recycled
		// row's old avatar.
		if (comments.get(position).userImage != null
				&& !comments.get(position).userImage.equals("")) {
			imageLoader.displayImage(holder.avatarView,
					comments.get(position).userImage, displayOptions, true);
		} else {
			holder.avatarView.setImageResource(R.drawable.brand_icon);
		}

		return convertView;
	}

}
