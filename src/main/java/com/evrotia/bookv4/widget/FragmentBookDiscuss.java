/*
 * Shows a book's discussion: a hot topic in a list header, a paged topic list below it, and an
 * input bar for sending text, choosing expressions from a three-page pager, or switching to a
 * record button. onActivityCreated starts the hot-topic and first-page tasks and hands each one
 * the shared handler. refresHotDiscussUI and refreshDiscussListUI fill the header and list, and
 * create the TopicListAdapter over topicList the first time they run. Reaching the end of the list
 * after a scroll gesture requests the next page, and scrolling hides the send bar until the list
 * goes idle. The zan and send paths check the session's "ggid" value and open the login screen
 * when it is empty.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.ActionListener;
import com.evrotia.bookv4.adapter.FragmentAdapter;
import com.evrotia.bookv4.adapter.PlaybackListener;
import com.evrotia.bookv4.adapter.TopicListAdapter;
import com.evrotia.bookv4.bitmap.DisplayOptions;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.gesture.RecordCallback;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.task.BookContentTask;
import com.evrotia.bookv4.task.BookTopicsTask;
import com.evrotia.bookv4.task.HitCheckTask;
import com.evrotia.bookv4.task.HotTopicTask;
import com.evrotia.bookv4.ui.BackPressListener;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.CommentActivity;
import com.evrotia.bookv4.ui.UserCardActivity;
import com.evrotia.bookv4.ui.UserLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as the listener for clicks, list scrolling, item clicks, adapter actions,
 * playback, recording and back presses. onCreateView and onCreate register it.
 */
public class FragmentBookDiscuss extends Fragment implements OnClickListener,
		OnScrollListener, OnItemClickListener, ActionListener, PlaybackListener,
		RecordCallback,BackPressListener {

	private static final String TAG = "FragmentBookDiscuss";

	private View mainView;
	private ListView topicListLv;

	private View headView;
	private ImageView hotTopicUserIv;
	private TextView hotTopicBUNameTv, hotTopicContentTv, hotTopicDateTv;
	private RelativeLayout zanIv;
	TextView zanCountTv;
	private ImageView commentIv;
	private TextView commentCountTv;
	private TextView userLeverIv;
	private ImageLoader bitmapLoader;
	private DisplayOptions bitmapDisplayConfig;

	private View listFootV;
	TextView listFootMoreTv;
	ProgressBar moreLoadingPb;
	RelativeLayout sendLo;
	Button sendBt;
	private CustomViewPager viewpager;
	private RecordButton recordBt;
	private ImageView dot_one;
	private ImageView dot_two;
	private ImageView dot_three;
	EditText commentEd;
	private ImageView expressionIv;
	private ImageView recordIv;
	private View emptyView;

	TopicListAdapter discussAdapter;
	BookDetailActivity activity;

	/**
	 * Created in onActivityCreated and passed to the adapter, so adding or clearing items here and
	 * then calling notifyDataSetChanged updates the list. When the header is present, list
	 * positions are one ahead of indexes in this list.
	 */
	List<TopicPost> topicList;

	// 获取热门话题时传入参数
	private BookInfo bookInfo;

	/**
	 * Pages are 1-based and each request asks for pageSize topics. onScroll increments pageNow and
	 * refreshData resets it to 1.
	 */
	int pageSize = 4;
	int pageNow = 1;

	/**
	 * Set when a page request starts. While it is true, onScroll requests no further page and the
	 * idle scroll state does not bring the send bar back.
	 */
	boolean isRefreshing = false;

	/**
	 * Set by onScrollStateChanged and cleared by onScroll after it loads a page. A page is
	 * therefore requested only after a real scroll gesture, not when a short list fills the screen
	 * and onScroll fires at layout.
	 */
	private boolean stateChanged = false;

	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private FragmentAdapter expressionAdapter;
	private FragmentExpression expressionFOne;
	private FragmentExpression expressionFTwo;
	private FragmentExpression expressionFThree;

	/**
	 * 0 means text entry with the keyboard, and 1 means the expression panel is open. expressionIv
	 * toggles between them and onBack resets the value to 0.
	 */
	int expressionOrText = 0;
	RelativeLayout expression_layout;

	/**
	 * Read by the header refresh and the header click paths. While it is null, no header view is
	 * added to the list.
	 */
	TopicPost hotTopic;

	/**
	 * The page, hot-topic and send tasks all share this handler. zanTopic builds its own handler
	 * for each request.
	 */
	private Handler handler = new Handler(new DiscussMessageHandler(this));

	public EditText getEditText() {
		return commentEd;
	}

	public CustomViewPager getCustomViewPager() {
		return viewpager;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		topicList = new ArrayList<TopicPost>();
		getHotTopic();
		getDiscussList(pageNow, pageSize);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only this request/result pair is treated as carrying a newly posted topic under the
		// "topic" extra. That topic is then placed at the top of the list.
		if (10200 == requestCode
				&& resultCode == 20210) {
			TopicPost topicPost = (TopicPost) (data.getSerializableExtra("topic"));
			refreshSendTopic(topicPost);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Assumes the host is BookDetailActivity. The book is read here so the tasks started later
		// in onActivityCreated have a BookId.
		this.activity = (BookDetailActivity) activity;
		bookInfo = this.activity.bookInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach has already set activity before this runs. The loading and failure images are
		// both the launcher icon, and no display animation is used.
		if (activity != null) {

			bitmapLoader = ImageLoader.create(activity);
			bitmapDisplayConfig = new DisplayOptions();
			bitmapDisplayConfig.setAnimation((Animation) null);
			bitmapDisplayConfig.setAnimationType(1);
			bitmapDisplayConfig
					.setLoadingBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_launcher));
			bitmapDisplayConfig.setLoadFailBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher));
			
			((BookDetailActivity)getActivity()).setBackListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_book_discuss, container,
				false);

		// The header and footer are inflated without a parent. They reach the list only through
		// addHeaderView and addFooterView.
		headView = inflater.inflate(R.layout.discuss_list_header, null);
		topicListLv = (ListView) mainView.findViewById(R.id.topicListLv);
		emptyView = mainView.findViewById(R.id.empty);

		hotTopicUserIv = (ImageView) headView
				.findViewById(R.id.hotTopicUserIv);
		hotTopicBUNameTv = (TextView) headView
				.findViewById(R.id.hotTopicBUNameTv);
		hotTopicContentTv = (TextView) headView
				.findViewById(R.id.hotTopicContentTv);
		hotTopicDateTv = (TextView) headView.findViewById(R.id.hotTopicDateTv);

		zanCountTv = (TextView) headView.findViewById(R.id.zanCountTv);
		commentCountTv = (TextView) headView.findViewById(R.id.commentCountTv);
		zanIv = (RelativeLayout) headView.findViewById(R.id.zanLayout);
		commentIv = (ImageView) headView.findViewById(R.id.commentIv);
		userLeverIv = (TextView) headView.findViewById(R.id.userLeverIv);


		expressionIv = (ImageView) mainView.findViewById(R.id.expressionIv);
		recordIv = (ImageView) mainView.findViewById(R.id.RecodeIv);
		commentEd = (EditText) mainView.findViewById(R.id.commentEd);
		recordBt = (RecordButton) mainView.findViewById(R.id.RecodeBt);
		// The record button receives the activity's pager, not the expression pager below.
		recordBt.setViewPager(activity.getViewPager());
		recordBt.setOnEventListener(this);
		sendLo = (RelativeLayout) mainView.findViewById(R.id.sendLo);
		sendBt = (Button) mainView.findViewById(R.id.sendBt);

		expression_layout = (RelativeLayout) mainView
				.findViewById(R.id.expression_layout);
		viewpager = (CustomViewPager) mainView.findViewById(R.id.viewPager);
		dot_one = (ImageView) mainView.findViewById(R.id.dot_one);
		dot_two = (ImageView) mainView.findViewById(R.id.dot_two);
		dot_three = (ImageView) mainView.findViewById(R.id.dot_three);

		listFootV =(View) inflater.inflate(R.layout.list_footer, null);
		listFootMoreTv = (TextView) listFootV.findViewById(R.id.listFootMoreTv);
		moreLoadingPb = (ProgressBar) listFootV
				.findViewById(R.id.moreLoadingPb);

		sendBt.setOnClickListener(this);
		zanIv.setOnClickListener(this);
		commentIv.setOnClickListener(this);
		zanCountTv.setOnClickListener(this);
		topicListLv.setOnScrollListener(this);
		topicListLv.setOnItemClickListener(this);
		hotTopicUserIv.setOnClickListener(this);
		recordBt.setOnClickListener(this);
		expressionIv.setOnClickListener(this);
		recordIv.setOnClickListener(this);
		commentEd.addTextChangedListener(new DiscussTextWatcher(this));
		commentEd.setOnTouchListener(new DiscussTouchListener(this));

		// 初始化ViewPager
		expressionFOne = new FragmentExpression();
		// Each expression page gets its index through the "position" argument, 0 to 2.
		Bundle bundle1 = new Bundle();
		bundle1.putInt("position", 0);
		expressionFOne.setArguments(bundle1);

		expressionFTwo = new FragmentExpression();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("position", 1);
		expressionFTwo.setArguments(bundle2);

		expressionFThree = new FragmentExpression();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("position", 2);
		expressionFThree.setArguments(bundle3);

		fragmentList.clear();
		fragmentList.add(expressionFOne);
		fragmentList.add(expressionFTwo);
		fragmentList.add(expressionFThree);

		expressionAdapter = new FragmentAdapter(getChildFragmentManager(),
				fragmentList);
		viewpager.setAdapter(expressionAdapter);
		// A limit of 2 keeps all three expression pages alive while the user swipes.
		viewpager.setOffscreenPageLimit(2);
		viewpager.setOnPageChangeListener(new DiscussPageChangeListener(this));

		// When the view is rebuilt and an adapter already exists, the header and footer are added
		// again before setAdapter, because older ListView versions reject headers added after it.
		// Then both parts are refilled from the data already loaded.
		if (discussAdapter != null) {
			if (hotTopic != null) {
				topicListLv.addHeaderView(headView);
			}
			topicListLv.addFooterView(listFootV);
			topicListLv.setAdapter(discussAdapter);
			refresHotDiscussUI();
			refreshDiscussListUI();
		}

		return mainView;
	}

	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}

	/**
	 * The parameters shadow the fields of the same name. isRefreshing is set only when a request
	 * is actually started.
	 */
	private void getDiscussList(int pageNow, int pageSize) {

		if (activity != null && bookInfo != null) {
			isRefreshing = true;
			new BookTopicsTask(activity, handler, String
					.valueOf(bookInfo.BookId), pageNow, pageSize).execute();
		}
	}

	private void getHotTopic() {
		if (activity != null && bookInfo != null) {
			new HotTopicTask(activity, handler, String.valueOf(bookInfo.BookId))
					.execute();
		}
	}

	/**
	 * Returns to text mode: hides the panel, focuses the field and raises the keyboard.
	 * Adjust-resize makes the window shrink above the keyboard so the input bar stays in view.
	 */
	final void hideExpression() {
		expressionOrText = 0;
		expression_layout.setVisibility(View.GONE);
		commentEd.requestFocus();
		showSoftInput();

		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	final void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentEd.getWindowToken(), 0);
	}

	final void refresHotDiscussUI() {
		if (hotTopic != null && activity != null) {

			hotTopicUserIv = (ImageView) headView
					.findViewById(R.id.hotTopicUserIv);
			hotTopicBUNameTv.setText(hotTopic.userName);
			hotTopicContentTv.setText(hotTopic.topicContent);
			hotTopicDateTv.setText(hotTopic.topicTime);
			zanCountTv.setText(String.valueOf(hotTopic.zanCount));
			commentCountTv.setText(String.valueOf(hotTopic.commentCount));

			// A level of 0 hides the badge. Otherwise the badge shows leverTitle followed by the
			// number, for example the title then "3" for level 3.
			if (hotTopic.userLevel == 0) {
				userLeverIv.setVisibility(View.GONE);
			} else {
				userLeverIv.setVisibility(View.VISIBLE);
				userLeverIv.setText(getResources().getString(
						R.string.leverTitle)
						+ hotTopic.userLevel);
			}

			// With no adapter yet, the header is added now so that it comes before the setAdapter
			// call in refreshDiscussListUI. Once an adapter exists, a notify is enough.
			if (discussAdapter == null) {
				topicListLv.addHeaderView(headView);
			} else if (hotTopic != null) {
				discussAdapter.notifyDataSetChanged();
			}
			bitmapLoader.display(hotTopicUserIv, hotTopic.userImage,
					bitmapDisplayConfig, true);
		}
	}

	/**
	 * The empty view follows the size of topicList. The first call that has an activity creates
	 * the adapter and adds the footer before setAdapter, and later calls only notify.
	 */
	final void refreshDiscussListUI() {

		if (topicList.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		if (discussAdapter == null) {
			if (activity != null) {
				discussAdapter = new TopicListAdapter(activity, topicList,
						this, (PlaybackListener) this);
				topicListLv.addFooterView(listFootV);
				topicListLv.setAdapter(discussAdapter);
			}
		} else {
			discussAdapter.notifyDataSetChanged();
		}

	}

	final void refreshSendTopic(TopicPost topicPost) {

		if (topicPost != null) {

			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}

			// The new topic goes in at index 0 and the list scrolls to the top. The send button,
			// disabled in sendTopic, is enabled again here.
			topicList.add(0, topicPost);
			discussAdapter.notifyDataSetChanged();
			topicListLv.setSelection(0);

			sendBt.setEnabled(true);
			Toast.makeText(activity,
					activity.getString(R.string.discussSuccess),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * An empty recordFile means a text post, and otherwise the file at that path is sent as a
	 * voice post. Only the text path checks length and login.
	 */
	private void sendTopic(String txt, String recordFile) {

		if (StringUtils.isEmpty(recordFile)) {

			// Text shorter than 5 characters gets the error toast. For example, "good" has 4
			// characters and is rejected, while "great" is accepted.
			if (txt.equals("") || txt.length() < 5) {
				Toast.makeText(activity,
						activity.getString(R.string.discussErrorMsg),
						Toast.LENGTH_SHORT).show();
				return;
			}

			String ggId = UserSession.getInstance().getValue("ggid");
			if (ggId == null || ggId.equals("")) {

				Intent intent = new Intent(activity, UserLoginActivity.class);
				intent.putExtra("frompage", "discuss");
				activity.startActivity(intent);
			} else {

				if (txt != null && !txt.equals("")) {
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activity.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// Disabled so that repeated taps cannot send the same text twice while the
					// task runs.
					sendBt.setEnabled(false);

					new BookContentTask(handler, String.valueOf(bookInfo.BookId), ggId,
							txt).execute();
				}
			}
		}else{
			new BookContentTask(handler, String.valueOf(bookInfo.BookId),UserSession.getInstance().getValue("ggid"),new File(recordFile)).execute();
		}

	}

	/**
	 * An argument of 1 hides the send bar and any other value shows it. The current visibility is
	 * checked first, so the 400 ms animation plays only on a real change.
	 */
	final void setVisable(int isShow) {
		if (isShow == 1) {

			if (sendLo.getVisibility() == View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(activity,
						R.anim.send_invisable);
				animation.setDuration(400);
				sendLo.setAnimation(animation);
				sendLo.setVisibility(View.GONE);
			}
		} else {
			if (sendLo.getVisibility() == View.GONE) {
				Animation animation = AnimationUtils.loadAnimation(activity,
						R.anim.send_visable);
				animation.setDuration(400);
				sendLo.setAnimation(animation);
				sendLo.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The field keeps focus while the keyboard is hidden, so choosing an expression still goes
	 * into it.
	 */
	private void showExpression() {

		commentEd.requestFocus();
		hideSoftInput();

		expressionOrText = 1;
		expression_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * The second call toggles the keyboard state; it is the one the comments tie to changing
	 * whether the keyboard shows.
	 */
	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 显示键盘
		imm.showSoftInputFromInputMethod(commentEd.getWindowToken(), 0);
		// 切换键盘显示状态
		imm.toggleSoftInputFromWindow(commentEd.getWindowToken(), 0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	final void updateViewPagerBottomUI(int position) {
		// A position outside 0 to 2 leaves all three dots as they were.
		switch (position) {
		case 0:
			dot_one.setBackgroundResource(R.drawable.ring_orange);
			dot_two.setBackgroundResource(R.drawable.ring_gray);
			dot_three.setBackgroundResource(R.drawable.ring_gray);
			break;
		case 1:
			dot_one.setBackgroundResource(R.drawable.ring_gray);
			dot_two.setBackgroundResource(R.drawable.ring_orange);
			dot_three.setBackgroundResource(R.drawable.ring_gray);
			break;
		case 2:
			dot_one.setBackgroundResource(R.drawable.ring_gray);
			dot_two.setBackgroundResource(R.drawable.ring_gray);
			dot_three.setBackgroundResource(R.drawable.ring_orange);
		}
	}

	private void zanTopic(TopicPost topic, boolean isDetail) {
		String ggId = UserSession.getInstance().getValue("ggid");
		if (ggId == null || ggId.equals("")) {

			Intent intent = new Intent(activity, UserLoginActivity.class);
			intent.putExtra("frompage", "discuss");
			activity.startActivity(intent);
		} else {
			// isZan is set before the request starts, so a second tap shows the zan toast instead
			// of sending another request. TopicZanHandler receives the topic and whether it came
			// from the header (isDetail is true for header clicks).
			if (!topic.isZan) {
				topic.isZan = true;
				Handler handler = new Handler(new TopicZanHandler(
						FragmentBookDiscuss.this, topic, isDetail));
				new HitCheckTask(activity, handler, topic.topicId, ggId)
						.execute();
			} else {
				Toast.makeText(activity, activity.getString(R.string.zan),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void OnPlaying(TopicPost topic) {
		// Marks the matching topic as playing. Other topics of topicType 2 are marked as not
		// playing, and topics of other types keep their flag.
		for (int i = 0; i < topicList.size(); i++) {
			if (topicList.get(i).topicId == topic.topicId) {
				topicList.get(i).playing = true;
			} else if (topicList.get(i).topicType == 2) {
				topicList.get(i).playing = false;
			}
		}
		if (discussAdapter != null) {
			discussAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void commentOnclick(TopicPost topic) {

		Intent intent = new Intent(activity, CommentActivity.class);
		intent.putExtra("topic", topic);
		activity.startActivity(intent);
	}

	@Override
	public void zanOnclick(TopicPost topic) {

		zanTopic(topic, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 is the hot-topic header and position n is topicList[n - 1]. For example, with
		// 4 topics, position 3 opens topicList[2], and the footer at position 5 fails the size
		// check, so the tap does nothing.
		if (position <= topicList.size()) {
			Intent intent = new Intent(activity, CommentActivity.class);
			if (position == 0) {
				intent.putExtra("topic", hotTopic);
			} else if (position > 0 && position <= topicList.size()) {
				intent.putExtra("topic", topicList.get(position - 1));
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Clears the adapter's image cache whenever the fragment pauses.
		if (discussAdapter != null) {
			System.out.println("话题圈的bitmap回收了...");

			discussAdapter.clearImageCache();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The condition holds when the last visible row is the last row, footer included. For
		// example, first 2 plus 4 visible equals a total of 6. Nothing loads while a request is
		// running, before a scroll gesture, or while the list is empty.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& !isRefreshing && stateChanged) {

			if (topicList.size() > 0) {
				isRefreshing = true;
				listFootMoreTv.setText(R.string.bookDetailMore);
				moreLoadingPb.setVisibility(View.VISIBLE);
				pageNow += 1;
				getDiscussList(pageNow, pageSize);
				stateChanged = false;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state change arms the next page load. Touching or flinging hides the send bar, and
		// going idle shows it again unless a page is loading.
		stateChanged = true;
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (!isRefreshing) {
				setVisable(0);
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			setVisable(1);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			setVisable(1);
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.hotTopicUserIv:

			Intent intent = new Intent(activity, UserCardActivity.class);
			intent.putExtra("Topic", hotTopic);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);

			break;
		case R.id.zanLayout:
			zanTopic(hotTopic, true);
			break;
		case R.id.commentIv: {
			commentOnclick(hotTopic);
		}
			break;
		case R.id.zanCountTv:
			zanTopic(hotTopic, true);
			break;
		case R.id.expressionIv:
			if (expressionOrText == 0) {
				showExpression();
			} else if (expressionOrText == 1) {
				hideExpression();
			}
			break;
		case R.id.RecodeIv:
			// Login is required only when switching from the text field to voice input. Switching
			// back to text is always allowed.
			String ggId = UserSession.getInstance().getValue("ggid");
			if (commentEd.getVisibility() == View.VISIBLE
					&& StringUtils.isEmpty(ggId)) {

				Intent loginIntent = new Intent(activity,
						UserLoginActivity.class);
				loginIntent.putExtra("frompage", "discuss");
				activity.startActivity(loginIntent);
			} else {
				if (commentEd.getVisibility() == View.VISIBLE) {
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activity.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// The icon and record button are chosen from commentEd's visibility before it
				// flips. The field must therefore be toggled last, or both choices would be
				// inverted.
				recordIv
						.setImageResource((commentEd.getVisibility() == View.VISIBLE) ? R.drawable.icon_yuying
								: R.drawable.icon_tar_noselect);
				recordBt
						.setVisibility((commentEd.getVisibility() == View.VISIBLE) ? View.VISIBLE
								: View.GONE);
				commentEd
						.setVisibility((commentEd.getVisibility() == View.VISIBLE) ? View.GONE
								: View.VISIBLE);
			}
			break;
		case R.id.sendBt:
			sendTopic(commentEd.getText().toString(), null);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the current topics and reloads the hot topic and the list for the new book, from
	 * page 1.
	 */
	public void refreshData(BookInfo bookInfo) {
		// The adapter holds this same list, so clearing it removes the old book's topics at the
		// next notify. The page count restarts at 1.
		this.bookInfo = bookInfo;
		topicList.clear();
		pageNow = 1;
		getHotTopic();
		getDiscussList(pageNow, pageSize);
	}

	@Override
	public void onFinishedRecord(String audioPath, int secs) {
		Toast.makeText(activity, "录音成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStartRecord() {
	}

	@Override
	public boolean onBack() {
		boolean isHandle = false;
		// Returns true only when it closed the expression panel. Otherwise the host handles the
		// back press.
		if(expressionOrText == 1 && expression_layout.getVisibility()==View.VISIBLE){
			expressionOrText = 0;
			expression_layout.setVisibility(View.GONE);
			isHandle = true;
		}
		return isHandle;
	}
}
