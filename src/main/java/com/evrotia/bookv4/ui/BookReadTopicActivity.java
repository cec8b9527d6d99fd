/*
 * Shows a book's topics: one featured topic as the list header, then a paged list of topics below
 * it. onCreate reads the BookInfo extra, wires the views and starts two background tasks that
 * report back through one shared Handler. bindHeader and bindTopicList then put headerTopic and
 * topics into the ListView. Reaching the end of the list after a scroll gesture asks for the next
 * page, with loadingMore and canLoadMore guarding it. A topic returned from TopicPublishActivity
 * goes to the top of the list, and likes go through HitCheckTask once the user is logged in.
 */
package com.evrotia.bookv4.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.ActionListener;
import com.evrotia.bookv4.adapter.PlaybackListener;
import com.evrotia.bookv4.adapter.TopicListAdapter;
import com.evrotia.bookv4.bitmap.DisplayOptions;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.task.BookTopicsTask;
import com.evrotia.bookv4.task.HitCheckTask;
import com.evrotia.bookv4.task.HotTopicTask;

import java.util.ArrayList;
import java.util.List;

public class BookReadTopicActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, ActionListener, PlaybackListener {

	private ImageLoader bitmapLoader;

	private BookInfo bookInfo;
	private View headerView;
	private ListView listView;
	private View emptyView;
	/**
	 * These fields are package-private, so other classes in this package, such as the message
	 * handlers built with this activity, can read and change them.
	 */
	TopicPost headerTopic;
	List<TopicPost> topics;
	private ImageView userAvatar;
	private TextView userName;
	TopicListAdapter adapter;
	private TextView topicContent;
	private TextView topicTime;
	TextView zanCountView;
	private TextView commentCountView;
	private ImageView zanButton;
	private ImageView commentButton;
	private TextView userLevelView;
	private ImageView backButton;
	ProgressBar loadingBar;
	private View footerView;
	TextView footerText;
	ProgressBar footerProgress;
	private DisplayOptions displayOptions;

	LinearLayout publishButton;

	/**
	 * Pages start at 1 and pageIndex is increased before each later request, so requests ask for
	 * pages 1, 2, 3 and so on, four topics each.
	 */
	int pageSize = 4;
	int pageIndex = 1;
	/**
	 * This class only ever sets this to true. While it is true, onScroll will not page and the
	 * idle scroll state leaves the publish button hidden.
	 */
	boolean loadingMore = false;
	/**
	 * Only onScrollStateChanged turns this on, so paging waits for a real scroll gesture and does
	 * not start just from the list's first layout.
	 */
	private boolean canLoadMore = false;
	
	private Handler handler = new Handler(new TopicMessageHandler(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_read_topic);
		bitmapLoader = ImageLoader.getInstance(this);
		displayOptions = new DisplayOptions();
		// The same default avatar is used while an image loads and when it fails.
		displayOptions.setAnimation((Animation) null);
		displayOptions.setAnimationType(1);
		displayOptions.setLoadingBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.av_default));
		displayOptions.setLoadFailedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.av_default));
		// Both loading methods use bookInfo.BookId, so a missing extra fails at startup with a
		// NullPointerException.
		bookInfo = (BookInfo) getIntent().getSerializableExtra("bookInfo");
		topics = new ArrayList<TopicPost>();
		// initViews must run first, because loadBookInfo shows loadingBar.
		initViews();
		loadTopics();
	}

	private void loadTopics() {
		// The two tasks run at the same time, so the header result and the first page can arrive
		// in either order.
		loadBookInfo();
		loadTopicPage(pageIndex, pageSize);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter only exists after the first bindTopicList, so it can still be null here.
		if (adapter != null) {
			adapter.clearImageCache();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			onBackPressed();
			break;
		case R.id.topic_create:
			Intent intent = new Intent(BookReadTopicActivity.this, TopicPublishActivity.class);
			intent.putExtra("bookInfo", bookInfo);
			// The request code 10200 is matched again in onActivityResult.
			startActivityForResult(intent, 10200);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		// Tapping the like icon or the like count both like the header topic, with isListHeader
		// set to true.
		case R.id.zan_btn:
			zanTopic(headerTopic, true);
			break;
		case R.id.zan_count:
			zanTopic(headerTopic, true);
			break;
		case R.id.comment_btn:
			commentOnclick(headerTopic);
			break;
		default:
			break;
		}
	}

	private void initViews() {
		// The header is inflated without a parent and attached later by bindHeader through
		// addHeaderView.
		this.headerView = LayoutInflater.from(this).inflate(R.layout.topic_header, null);
		this.listView = (ListView) findViewById(R.id.book_topic_list);
		this.emptyView = findViewById(R.id.topic_list_empty);
		this.userAvatar = (ImageView) headerView.findViewById(R.id.user_avatar);
		this.userName = (TextView) headerView.findViewById(R.id.user_nick);
		this.topicContent = (TextView) headerView.findViewById(R.id.topic_content);
		this.topicTime = (TextView) headerView.findViewById(R.id.topic_time);
		this.zanCountView = (TextView) headerView.findViewById(R.id.zan_count);
		this.commentCountView = (TextView) headerView.findViewById(R.id.comment_count);
		this.zanButton = (ImageView) headerView.findViewById(R.id.zan_btn);
		this.commentButton = (ImageView) headerView.findViewById(R.id.comment_btn);
		this.userLevelView = (TextView) headerView.findViewById(R.id.user_level);
		this.backButton = (ImageView) findViewById(R.id.common_back);
		this.loadingBar = (ProgressBar) findViewById(R.id.common_pb_loading);
		this.publishButton = (LinearLayout) findViewById(R.id.topic_create);
		
		this.footerView = LayoutInflater.from(this).inflate(R.layout.common_list_footer, null);
		this.footerText = (TextView) footerView.findViewById(R.id.list_footer_text);
		this.footerProgress = (ProgressBar) footerView.findViewById(R.id.list_footer_progress);
		
		this.backButton.setOnClickListener(this);
		this.publishButton.setOnClickListener(this);
		this.zanButton.setOnClickListener(this);
		this.commentButton.setOnClickListener(this);
		this.zanCountView.setOnClickListener(this);
		this.listView.setOnScrollListener(this);
		this.listView.setOnItemClickListener(this);
	}

	@SuppressLint("NewApi")
	private void loadBookInfo() {
		loadingBar.setVisibility(View.VISIBLE);
		new HotTopicTask(this, handler, String.valueOf(bookInfo.BookId)).execute(new String[0]);
	}

	@SuppressLint("NewApi")
	private void loadTopicPage(int topicPageIndex, int topicPageSize) {
		// This is also set for the first page, so onScroll cannot start a second request while
		// page 1 is still loading.
		loadingMore = true;
		new BookTopicsTask(this, handler, String.valueOf(bookInfo.BookId),
				topicPageIndex, topicPageSize).execute(new String[0]);
	}

	@Override
	public void OnPlaying(TopicPost post) {
	}
	
	/**
	 * 评论按钮响应事件
	 * 
	 * @param topic
	 */
	@Override
	public void commentOnclick(TopicPost topic) {
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("topic", topic);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (10200 == requestCode) {
			// Only result code 20210 carries a new topic in the "topic" extra; any other result is
			// ignored.
			if (resultCode == 20210) {
				TopicPost topic = (TopicPost) data.getSerializableExtra("topic");
				this.addTopic(topic);
			}
		}
	}

	/**
	 * 添加书评到头部
	 * 
	 * @param topic
	 */
	private void addTopic(TopicPost topic) {
		if (topic != null) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				this.emptyView.setVisibility(View.GONE);
			}
			// Inserting at index 0 and then calling setSelection(0) shows the new topic at the top
			// and scrolls to it.
			topics.add(0, topic);
			adapter.notifyDataSetChanged();
			listView.setSelection(0);
			publishButton.setEnabled(true);
			Toast.makeText(this, getString(R.string.topic_published), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 赞触发事件
	 * 
	 * @param topic
	 * @param isListHeader
	 */
	private void zanTopic(TopicPost topic, boolean isListHeader) {
		// 没有进行用户登录操作
		String userId = UserSession.getInstance().getString("ggid");
		// A null or empty session id opens the login screen, tagged with frompage "discuss", and
		// sends no like request.
		if (userId == null || userId.equals("")) {
			Intent intent = new Intent(this, UserLoginActivity.class);
			// 记录从哪个页面进入
			intent.putExtra("frompage", "discuss");
			startActivity(intent);
			return;
		}
		
		if (!topic.isZan) {
			// The flag is set before the request finishes, so a second tap while it is pending
			// shows the "already liked" toast instead of sending the request twice.
			topic.isZan = true;
			// Each like gets its own Handler, which carries the topic and whether it is the header
			// topic.
			HitCheckTask task = new HitCheckTask(this, new Handler(new ZanMessageHandler(this, topic, isListHeader)),
					topic.topicId, userId);
			task.execute(new Void[0]);
		} else {
			Toast.makeText(this, getString(R.string.topic_already_zan), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void zanOnclick(TopicPost topic) {
		zanTopic(topic, false);
	}

	/**
	 * Fills the header row from headerTopic and does nothing while it is null. A userLevel of 0
	 * hides the level label; a level of 3 shows the level string followed by "3". If the adapter
	 * already exists, it also calls notifyDataSetChanged so the list redraws. The avatar is loaded
	 * last through bitmapLoader, with the default image shown while loading and on failure.
	 */
	final void bindHeader() {

		if (headerTopic != null) {
			userAvatar = (ImageView) headerView.findViewById(R.id.user_avatar);

			userName.setText(headerTopic.userName);
			topicContent.setText(headerTopic.topicContent);
			topicTime.setText(headerTopic.topicTime);
			zanCountView.setText(String.valueOf(headerTopic.zanCount));
			commentCountView.setText(String.valueOf(headerTopic.commentCount));

			if (headerTopic.userLevel == 0) {
				userLevelView.setVisibility(View.GONE);
			} else {
				userLevelView.setVisibility(View.VISIBLE);
				userLevelView.setText(getResources().getString(R.string.topic_user_level) + headerTopic.userLevel);
			}
			if (adapter == null) {
				listView.addHeaderView(headerView);
			} else {
				if (headerTopic != null) {
					listView.addHeaderView(headerView);
					adapter.notifyDataSetChanged();
				}
			}
			bitmapLoader.display(userAvatar, headerTopic.userImage, displayOptions);
		}

	}

	/**
	 * Shows the empty view only when topics has no items. The first call builds the adapter over
	 * the same topics list, so later calls only need notifyDataSetChanged. The footer is added
	 * before setAdapter, as older ListView versions require.
	 */
	final void bindTopicList() {

		if (topics.isEmpty()) {
			this.emptyView.setVisibility(View.VISIBLE);
		} else {
			this.emptyView.setVisibility(View.GONE);
		}

		if (adapter == null) {
			adapter = new TopicListAdapter(this, topics, this, this);
			listView.addFooterView(footerView);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List rows are shifted by the number of header rows, so subtracting it maps back to
		// topics. An index past the last topic is the footer row and opens nothing.
		int index = position - listView.getHeaderViewsCount();
		if (index < topics.size()) {
			Intent intent = new Intent(this, CommentActivity.class);
			// With one header row, position 0 gives an index of -1 and opens headerTopic, while
			// position 3 gives index 2 and opens topics.get(2).
			if (index < 0) {
				intent.putExtra("topic", headerTopic);
			} else {
				intent.putExtra("topic", topics.get(index));
			}
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

		// Header and footer rows count toward totalItemCount. With firstVisibleItem 5,
		// visibleItemCount 4 and totalItemCount 9, the last row is showing.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (!loadingMore && canLoadMore) {
				// An empty topic list never starts paging.
				if (topics.size() > 0) {
					loadingMore = true;
					footerText.setText(R.string.loading_more_data);
					footerProgress.setVisibility(View.VISIBLE);
					// The pre-increment asks for the next page. Clearing canLoadMore makes later
					// onScroll calls wait for another scroll state change.
					loadTopicPage(++pageIndex, pageSize);
					canLoadMore = false;
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change, including going idle, allows one more page request.
		canLoadMore = true;
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			animatePublishButton(1);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			animatePublishButton(1);
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (!loadingMore)
				animatePublishButton(0);
			break;
		}
	}

	/**
	 * State 1 slides the button out and sets it to GONE; any other value makes it visible and
	 * slides it in, each over 400 ms. The visibility checks make repeated calls with the same
	 * state do nothing.
	 */
	private void animatePublishButton(int state) {
		if (state == 1) {
			if (publishButton.getVisibility() == View.VISIBLE) {
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
				anim.setDuration(400);
				this.publishButton.setAnimation(anim);
				publishButton.setVisibility(View.GONE);
			}

		} else {
			if (publishButton.getVisibility() == View.GONE) {
				publishButton.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
				anim.setDuration(400);
				this.publishButton.setAnimation(anim);
			}
		}
	}
	

}
