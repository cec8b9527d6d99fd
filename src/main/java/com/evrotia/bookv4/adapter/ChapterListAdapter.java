/*
 * Lists saved reading-progress entries, each with a time title, a snippet of saved text and a
 * button. Tapping the button runs a LabelTask on a new thread through DownloadClickListener2 and
 * DownloadRunnable. When the task succeeds, a message is posted back through the handler given
 * here.
 */
package com.evrotia.bookv4.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.ReadProgress;

import java.util.List;

public class ChapterListAdapter extends BaseAdapter {

	private Context context;
	List<ReadProgress> chapters;
	/**
	 * Gets message what 10102 with arg1 set to the row position after removeLabel succeeds.
	 * DownloadRunnable reads both chapters and this handler directly.
	 */
	Handler handler;

	public ChapterListAdapter(Context context, List<ReadProgress> chapters,
			Handler h) {
		this.context = context;
		this.chapters = chapters;
		handler = h;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChapterViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ChapterViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chapter_item, null);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.title_textview);
			viewHolder.contentView = (TextView) convertView
					.findViewById(R.id.content_textview);
			viewHolder.downloadButton = (ImageView) convertView
					.findViewById(R.id.downloadButton);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChapterViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText(chapters.get(position).read_time);

		// When read_content is null no text is set. Otherwise leading and trailing whitespace is
		// trimmed and every ideographic space (U+3000) is removed, so two of them before "Text"
		// leave just "Text".
		if (chapters.get(position).read_content != null) {
			viewHolder.contentView.setText(chapters.get(position).read_content
					.toString().trim().replace("\u3000", ""));
		}

		viewHolder.downloadButton
				.setOnClickListener(new DownloadClickListener2(this, position));
		return convertView;
	}

}
