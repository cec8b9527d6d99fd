/*
 * Binds a home-page section that has two book slots to an already-inflated root view, and opens
 * detail screens when those slots are tapped. The constructor reads the screen width and sets the
 * loader's loading and failure images. bindViews then looks up every child view, sizes both covers
 * and routes the clicks of six views to this object. setTopics stores the list and fills slot one
 * from index 0 and slot two from index 1. onClick later reads that same stored list, so taps only
 * act once a non-empty list has been set.
 */
package com.evrotia.bookv4.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.model.TopicDetail;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.TopicDetailActivity;
import com.evrotia.bookv4.widget.FragmentTopicDiscuss;

import java.util.List;

public class HomeSectionBinder implements View.OnClickListener {
	private ImageView bookCover1;
	private ImageView bookCover2;
	private ImageView topicCover;
	private ImageView moreButton1;
	private TextView bookName1;
	private TextView bookName2;
	private TextView bookContent1;
	private TextView bookContent2;
	private TextView bookCount1;
	private TextView bookCount2;
	private RelativeLayout topicLayout1;
	private RelativeLayout topicLayout2;

	private View rootView;
	private List<TopicDetail> topics;
	private Activity activity;
	/**
	 * Display width in pixels at construction; the cover size is computed from it once, in
	 * bindViews.
	 */
	int screenWidth;

	private ImageLoader imageLoader;

	/**
	 * All view lookups happen during construction, so rootView must already contain every id that
	 * bindViews uses.
	 */
	public HomeSectionBinder(Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		this.screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		imageLoader = ImageLoader.getInstance(activity);
		imageLoader.setLoadingImage(R.drawable.index_section_topic_default);
		imageLoader.setLoadFailedImage(R.drawable.index_section_topic_failed);
		// Runs last because bindViews reads screenWidth to size the covers.
		this.bindViews();

	}

	private void bindViews() {
		bookCover1 = (ImageView) rootView.findViewById(R.id.bookCover1);
		bookName1 = (TextView) rootView.findViewById(R.id.bookName1);
		bookContent1 = (TextView) rootView.findViewById(R.id.bookContent1);
		bookCount1 = (TextView) rootView.findViewById(R.id.bookCount1);
		moreButton1 = (ImageView) rootView.findViewById(R.id.moreButton1);

		bookCover2 = (ImageView) rootView.findViewById(R.id.bookCover2);
		bookName2 = (TextView) rootView.findViewById(R.id.bookName2);
		bookContent2 = (TextView) rootView.findViewById(R.id.bookContent2);
		bookCount2 = (TextView) rootView.findViewById(R.id.bookCount2);

		topicCover = (ImageView) rootView.findViewById(R.id.topicCover);

		topicLayout1 = (RelativeLayout) rootView.findViewById(R.id.topicLayout1);
		topicLayout2 = (RelativeLayout) rootView.findViewById(R.id.topicLayout2);

		// Quarter-width, 3:4 covers: 1080 px gives width 270 and height (270/3)*4 = 360. Dividing
		// by 3 first drops the remainder, so 1000 px gives 250 by 332.
		int width = screenWidth / 4;
		int height = (width / 3) * 4;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		bookCover1.setLayoutParams(params);
		// One LayoutParams object is set on both covers, so any change made to it later affects
		// both.
		bookCover2.setLayoutParams(params);

		// Every listener is this object, and onClick tells the sources apart by view id.
		moreButton1.setOnClickListener(this);
		bookCover1.setOnClickListener(this);
		topicCover.setOnClickListener(this);
		bookCover2.setOnClickListener(this);
		topicLayout1.setOnClickListener(this);
		topicLayout2.setOnClickListener(this);
	}

	/**
	 * A null or empty list is stored but leaves the views as they were, including the visibility
	 * of topicLayout2. With two or more entries, only the first two are shown and topicLayout2 is
	 * made visible again, which undoes an earlier call that had one entry.
	 */
	public void setTopics(List<TopicDetail> topics) {
		this.topics = topics;
		if (topics != null) {
			if (topics.size() > 1) {
				bookName1.setText(topics.get(0).book_name);
				bookContent1.setText(topics.get(0).content);
				bookCount1.setText(String.valueOf(topics.get(0).count));
				imageLoader.display(bookCover1, topics.get(0).image_url);
				bookName2.setText(topics.get(1).book_name);
				bookContent2.setText(topics.get(1).content);
				bookCount2.setText(String.valueOf(topics.get(1).count));
				imageLoader.display(bookCover2, topics.get(1).image_url);
				topicLayout2.setVisibility(View.VISIBLE);
			} else if (topics.size() > 0 && topics.size() <= 1) {
				bookName1.setText(topics.get(0).book_name);
				bookContent1.setText(topics.get(0).content);
				bookCount1.setText(String.valueOf(topics.get(0).count));
				imageLoader.display(bookCover1, topics.get(0).image_url);
				// only one topic: hide the second slot
				topicLayout2.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Index 0 serves the cover and topic layout of slot one; index 1 serves those of slot two.
		if (topics != null && topics.size() > 0) {
			switch (v.getId()) {
			case R.id.bookCover1:
				Intent intent = new Intent();
				intent.putExtra("bookInfo", topics.get(0).bookInfo);
				intent.setClass(activity, BookDetailActivity.class);
				// Every launch here uses request code 32021, so the activity's result handler
				// cannot tell the slots apart by code alone.
				activity.startActivityForResult(intent, 32021);
				// Called right after the launch so that this slide-in-from-right, out-to-top
				// transition replaces the default one.
				activity.overridePendingTransition(R.anim.pop_in_activity_enter_from_right,
						R.anim.pop_in_activity_out_to_top);
				break;
			case R.id.topicLayout1:
				intent = new Intent();
				// Topic layouts pass the whole TopicDetail plus a TYPE of EDITOR, while covers
				// pass only its bookInfo.
				intent.putExtra("topic", topics.get(0));
				intent.putExtra(FragmentTopicDiscuss.TYPE, FragmentTopicDiscuss.EDITOR);
				intent.setClass(activity, TopicDetailActivity.class);
				activity.startActivityForResult(intent, 32021);
				activity.overridePendingTransition(R.anim.pop_in_activity_enter_from_right,
						R.anim.pop_in_activity_out_to_top);
				break;
			case R.id.topicLayout2:
				intent = new Intent();
				intent.putExtra("topic", topics.get(1));
				intent.putExtra(FragmentTopicDiscuss.TYPE, FragmentTopicDiscuss.EDITOR);
				intent.setClass(activity, TopicDetailActivity.class);
				activity.startActivityForResult(intent, 32021);
				activity.overridePendingTransition(R.anim.pop_in_activity_enter_from_right,
						R.anim.pop_in_activity_out_to_top);
				break;
			case R.id.bookCover2:
				intent = new Intent();
				intent.putExtra("bookInfo", topics.get(1).bookInfo);
				intent.setClass(activity, BookDetailActivity.class);
				activity.startActivityForResult(intent, 32021);
				activity.overridePendingTransition(R.anim.pop_in_activity_enter_from_right,
						R.anim.pop_in_activity_out_to_top);
				break;
			default:
				break;
			}
		}
	}

}
