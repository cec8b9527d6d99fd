/*
 * Shows message replies with avatar, name, time and content, and links the package-private state
 * to its row listeners. A tap on a row's content goes to ReplyClickListener3, which opens feedback
 * or a reply form. A tap on the report icon goes to ReportClickListener, which creates the one
 * shared CommonDialog on first use and records the row's position. MessageDialogListener then
 * reads confirmDialog, selectedPosition and replies to remove that reply through the
 * MessageActivity.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.DisplayOptions;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.Reply;
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	List<Reply> replies;
	private ImageLoader imageLoader;
	private DisplayOptions displayOptions;
	CommonDialog confirmDialog;
	/**
	 * Stays at -1 until a report icon is tapped; MessageDialogListener indexes replies with it.
	 */
	int selectedPosition = -1;
	/**
	 * One listener instance is shared by the single confirm dialog for every row.
	 */
	DialogClickListener dialogListener = new MessageDialogListener(this);

	public ReplyAdapter(Context context, List<Reply> replies) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.replies = replies;

		imageLoader = ImageLoader.getInstance(context);

		displayOptions = new DisplayOptions();
		displayOptions.setAnimation((Animation) null);
		displayOptions.setAnimationType(1);
		displayOptions.setLoadingBitmap(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_user_ico));
		displayOptions.setLoadFailedBitmap(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_user_ico));
	}

	/**
	 * Copies the given replies into a new list, so the caller's list can change without affecting
	 * the adapter.
	 */
	public void setReplies(List<Reply> replies) {
		this.replies = new ArrayList<Reply>();
		this.replies.addAll(replies);

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Reply reply = replies.get(position);
		ReplyHolder holder = null;
		if (convertView == null) {
			holder = new ReplyHolder(this);
			convertView = inflater.inflate(R.layout.dialog_reply_row, null);

			holder.reportButton = (ImageView) convertView.findViewById(R.id.report_icon);

			// 用户头像
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);

			holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.image_ll);

			// 内容
			holder.contentText = (TextView) convertView.findViewById(R.id.name);

			// 回复时间
			holder.timeText = (TextView) convertView.findViewById(R.id.time);

			// 用户名称
			holder.nameText = (TextView) convertView.findViewById(R.id.show_name);

			convertView.setTag(holder);
		} else {
			holder = (ReplyHolder) convertView.getTag();
		}

		// New listeners are attached on every bind, because a recycled row would otherwise still
		// carry the position of the reply it showed before.
		holder.contentLayout.setOnClickListener(new ReplyClickListener3(this,
				position));
		holder.reportButton.setOnClickListener(new ReportClickListener(this,
				position));

		// The content is cleared first because system replies use append; otherwise text from a
		// recycled row would build up.
		holder.contentText.setText("");
		// System replies (IsSys 1) render their content as HTML with the highlight name color; all
		// others show plain text with the normal color.
		if (reply.IsSys == 1) {
			holder.nameText.setTextColor(context.getResources().getColor(
					R.color.highlight_color));
			holder.contentText.append(Html.fromHtml(reply.Content));
		} else {
			holder.nameText.setTextColor(context.getResources().getColor(
					R.color.tdcolor));
			holder.contentText.setText(reply.Content);
		}

		holder.nameText.setText(reply.userName);
		// The link movement method makes links in the HTML content respond to taps.
		holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
		holder.timeText.setText(reply.AddTime);

		// An empty or null avatar URL sets the default icon directly and skips the loader.
		if (reply.userImage == null || "".equals(reply.userImage)) {
			holder.avatar.setImageResource(R.drawable.default_user_ico);
		} else {
			// 加载头像图片
			imageLoader.display(holder.avatar, reply.userImage, displayOptions, true);
		}
		return convertView;
	}

}
