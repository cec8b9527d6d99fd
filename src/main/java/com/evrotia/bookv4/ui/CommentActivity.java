/*
 * Shows one topic and pages through its comments: onCreate reads the TopicPost extra, binds it
 * into a list header and requests page 1 with a page size of 5 through CommentListTask, whose
 * results go through a main-thread handler to CommentLoadCallback. Reaching the list end after a
 * scroll-state change, with at least one comment loaded, requests the next page. The reply bar
 * slides out while the list is dragged or flung and back in when scrolling stops and no load is
 * running. Replies open TopicPublishActivity for a result, and a returned comment is inserted at
 * the top. Liking needs a stored ggid; without one the login screen opens.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.CommentAdapter;
import com.evrotia.bookv4.adapter.CommentReplyListener;
import com.evrotia.bookv4.bitmap.DisplayOptions;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.Comment;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.task.CommentListTask;
import com.evrotia.bookv4.task.HitCheckTask;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, CommentReplyListener {
	private View header;
	private ImageView avatar;
	private TextView userName;
	private TextView topicContent;
	private TextView topicTime;
	TextView zanCount;
	private TextView commentCount;
	private ImageView zanButton;
	private ListView commentList;
	private LinearLayout replyBar;
	private ImageView backButton;
	private CommentAdapter commentAdapter;
	private String topicId;
	private DisplayOptions imageOptions;
	private ImageLoader bitmapManager;
	TopicPost topic;
	/**
	 * Shared by reference with CommentAdapter; addComment inserts into it at index 0 and then
	 * notifies the adapter.
	 */
	List<Comment> comments = new ArrayList<Comment>();
	private View footerView;
	TextView footerText;
	ProgressBar footerProgress;

	int page = 1;
	int pageSize = 5;
	boolean loading = false;
	private String commentId, commentName;
	/**
	 * Built during construction on the main thread, so CommentListTask results reach
	 * CommentLoadCallback on the UI thread.
	 */
	private Handler handler = new Handler(new CommentLoadCallback(this));

	private void initViews() {
		// The header is inflated with no parent and only attached to the list in bindTopic.
		header = LayoutInflater.from(this).inflate(R.layout.topic_comment_header, null);
		avatar = (ImageView) header.findViewById(R.id.comment_avatar);
		userName = (TextView) header.findViewById(R.id.comment_username);
		topicContent = (TextView) header.findViewById(R.id.comment_topic_content);
		topicTime = (TextView) header.findViewById(R.id.comment_topic_time);
		zanCount = (TextView) header.findViewById(R.id.comment_zan_count);
		commentCount = (TextView) header.findViewById(R.id.comment_comment_count);
		zanButton = (ImageView) header.findViewById(R.id.comment_zan);

		commentList = (ListView) findViewById(R.id.comment_comments);
		replyBar = (LinearLayout) findViewById(R.id.comment_reply_bar);
		backButton = (ImageView) findViewById(R.id.comment_back);
		footerView = LayoutInflater.from(this).inflate(R.layout.comment_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.comment_footer_text);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.comment_footer_progress);
		zanButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		replyBar.setOnClickListener(this);
		avatar.setOnClickListener(this);
		commentList.setOnScrollListener(this);
		commentList.setOnItemClickListener(this);
	}

	/**
	 * Set true by any scroll-state change and false after a page request, so onScroll loads a page
	 * only after the user actually scrolls.
	 */
	private boolean hasMore = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		hasMore = true;
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// 滑动时隐藏回复栏
				toggleReplyBar(1);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				toggleReplyBar(1);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 停止滚动且未在加载时显示回复栏
				if (!loading) {
					toggleReplyBar(0);
				}
				break;
		}
	}

	// 1 隐藏回复栏，其他值显示回复栏
	void toggleReplyBar(int visibility) {
		// Each branch acts only when the visibility would change, so repeated scroll events do not
		// restart the 400 ms slide animation.
		if (visibility == 1) {// 不可见
			if (replyBar.getVisibility() == View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.commentbar_out_down);
				animation.setDuration(400l);
				replyBar.setAnimation(animation);
				replyBar.setVisibility(View.GONE);
			}
		} else {
			if (replyBar.getVisibility() == View.GONE) {
				// The bar is made visible before its enter animation is attached so the animation
				// has a visible view to play on.
				replyBar.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.commentbar_in_down);
				animation.setDuration(400l);
				replyBar.setAnimation(animation);
			}
		}
	}

	// 供其他监听类切换回复栏
	static void updateReplyBar(CommentActivity activity, int visibility) {
		activity.toggleReplyBar(visibility);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if ((firstVisibleItem + visibleItemCount == totalItemCount) && !loading && hasMore) {
			// With no comments loaded no next page is requested, and hasMore stays true.
			if (comments.size() > 0) {
				loading = true;
				footerText.setText(R.string.loading);
				footerProgress.setVisibility(View.VISIBLE);
				// Pre-increment moves page to the next number before the request.
				loadComments(++page, pageSize);
				hasMore = false;
			}
		}
	}

	private void loadComments(int page, int pageSize) {
		// 每次加载一页的评论
		loading = true;
		new CommentListTask(this, handler, topicId, page, pageSize).execute();
	}

	private void zanTopic(TopicPost topic) {
		// A null or empty ggid sends the user to login with frompage "discuss" and no like is
		// sent. Otherwise isZan is set before the request returns.
		String ggid = UserSession.getInstance().getValue("ggid");
		// 查看本地保存的用户ID
		if (ggid == null || ggid.equals("")) {
			Intent intent = new Intent(CommentActivity.this, UserLoginActivity.class);
			intent.putExtra("frompage", "discuss");
			startActivity(intent);
		} else {
			topic.isZan = true;
			// The like request reports to CommentZanCallback through a new handler holding this
			// topic.
			new HitCheckTask(this, new Handler(new CommentZanCallback(this, topic)), topic.topicId, ggid).execute();
		}
	}

	/**
	 * Header texts and the avatar are refreshed on every call, but the header, footer and adapter
	 * are set up only on the first, so repeated calls add no duplicate rows. Header and footer are
	 * added before setAdapter, as older ListView versions require.
	 */
	private void bindTopic() {
		if (topic != null) {
			userName.setText(topic.userName);
			topicContent.setText(topic.topicContent);
			topicTime.setText(topic.topicTime);
			zanCount.setText(String.valueOf(topic.zanCount));
			commentCount.setText(String.valueOf(topic.commentCount));
			if (commentAdapter == null) {
				commentList.addHeaderView(header);
				commentList.addFooterView(footerView);
				commentAdapter = new CommentAdapter(this, comments, this);
				commentList.setAdapter(commentAdapter);
			}
			bitmapManager.displayImage(avatar, topic.userImage, imageOptions, true);
		}
	}

	/**
	 * A null comment is ignored. A new one goes to index 0, and setSelection(0) scrolls to the top
	 * row, which is the header.
	 */
	private void addComment(Comment comment) {
		if (comment != null) {
			comments.add(0, comment);
			commentAdapter.notifyDataSetChanged();
			commentList.setSelection(0);
			replyBar.setEnabled(true);
			Toast.makeText(this, getString(R.string.reply_success), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Does nothing until bindTopic has created the adapter.
	 */
	final void refreshComments() {
		if (commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onReply(Comment comment) {
		commentId = comment.commentId;
		// The reply target shows as "@" plus the commenter's name; request code 10200 is the one
		// onActivityResult checks.
		commentName = "@" + comment.userName;
		Intent intent = new Intent(CommentActivity.this, TopicPublishActivity.class);
		intent.putExtra("commentId", commentId);
		intent.putExtra("commentName", commentName);
		intent.putExtra("flag", 1);
		startActivityForResult(intent, 10200);
		overridePendingTransition(R.anim.commentbar_in_down, R.anim.ybq_out_fromup);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10200 with result 20211 carries the new Comment in the "comment" extra.
		if (10200 == requestCode
				&& resultCode == 20211) {// 回复评论
			addComment((Comment) data.getSerializableExtra("comment"));
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.ybq_in_fromleft, R.anim.ybq_out_fromright);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comment_back:
				onBackPressed();
				break;
			case R.id.comment_zan:// 赞
				zanTopic(topic);
				break;
			case R.id.comment_reply_bar:// 回复
				// Replying from the bar targets the topic itself, so commentId becomes the topic
				// id.
				commentId = topicId;
				commentName = getString(R.string.comment_topic_text);
				Intent intent = new Intent(CommentActivity.this, TopicPublishActivity.class);
				intent.putExtra("commentId", commentId);
				intent.putExtra("commentName", commentName);
				intent.putExtra("flag", 1);
				startActivityForResult(intent, 10200);
				overridePendingTransition(R.anim.commentbar_in_down, R.anim.ybq_out_fromup);
				break;
			case R.id.comment_avatar:// 跳转到用户信息中心
				// The user card opens only once a topic has been loaded; the topic is passed in
				// the "Topic" extra.
				if (topic != null) {
					Intent userIntent = new Intent(CommentActivity.this, UserCardActivity.class);
					userIntent.putExtra("Topic", topic);
					startActivity(userIntent);
					overridePendingTransition(R.anim.ybq_in_fromdown, R.anim.ybq_out_fromup);
				}
				break;

			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		topic = (TopicPost) getIntent().getSerializableExtra("topic");
		// Without a topic extra, topicId stays null and neither binding nor loading happens.
		if (topic != null) {
			topicId = topic.topicId;
			commentId = topic.topicId;
		}
		bitmapManager = ImageLoader.getInstance(this);
		// Avatar images load with no animation, in mode 1, and show the shadow drawable both while
		// loading and on failure.
		imageOptions = new DisplayOptions();
		imageOptions.setAnimation((Animation) null);
		imageOptions.setMode(1);
		
		imageOptions.setLoadingImage(BitmapFactory.decodeResource(getResources(), R.drawable.topic_avatar_shadow));
		imageOptions.setFailImage(BitmapFactory.decodeResource(getResources(), R.drawable.topic_avatar_shadow));
		initViews();
		if (topic != null) {
			bindTopic();
			loadComments(page, pageSize);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int id, long l) {
		// The parameter named id is the row position, and row 0 is the header, so tapping the
		// topic header sets the reply target back to the topic.
		if (id == 0) {
			commentId = topicId;
			commentName = getString(R.string.comment_topic_text);
		}
	}
}
