/*
 * Holds the view references of one comment row, found once per inflated view and stored as its
 * tag.
 */
package com.evrotia.bookv4.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class CommentHolder {
	public TextView nameView;
	public TextView dateView;
	public TextView contentView;
	public ImageView avatarView;
	public TextView actionView;
	public TextView levelView;
	public RelativeLayout replyLayout;
}
