/*
 * Shows the reply thread for one topic inside a TopicDetailActivity, together with a header about
 * the topic's book and a bottom bar for posting text or voice replies. onCreateView reads the
 * topic and its book from the activity intent and fills either an editor-style header or a
 * recommend-style header. onActivityCreated then starts the first page load. Background tasks
 * report back through Handler objects that wrap helper callbacks receiving this fragment, and the
 * refresh methods below rebuild the list, the hot post header and the empty view from the fetched
 * data. Scrolling hides the send bar, and reaching the end of the list requests the next page. The
 * emoji pager and the record button share the bottom bar with the comment box.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.CommentCallback;
import com.evrotia.bookv4.adapter.CommentListAdapter;
import com.evrotia.bookv4.adapter.FragmentAdapter;
import com.evrotia.bookv4.adapter.PlaybackListener;
import com.evrotia.bookv4.bitmap.DisplayOptions;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.gesture.RecordCallback;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.TopicDetail;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.task.BookrackLoader;
import com.evrotia.bookv4.task.CollectionSync;
import com.evrotia.bookv4.task.HitCheckTask;
import com.evrotia.bookv4.task.HotTopicTask;
import com.evrotia.bookv4.task.TopicPostTask;
import com.evrotia.bookv4.task.TopicsListTask;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.BookReadActivity;
import com.evrotia.bookv4.ui.BookReadVerticalActivity;
import com.evrotia.bookv4.ui.MainActivity;
import com.evrotia.bookv4.ui.TopicDetailActivity;
import com.evrotia.bookv4.ui.UserCardActivity;
import com.evrotia.bookv4.ui.UserLoginActivity;
import com.evrotia.bookv4.util.DialogFactory;
import com.evrotia.bookv4.view.ListViewForScrollView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the listener for its own clicks, list scrolling and item clicks, and as the callback
 * for the reply adapter, audio playback and recording, so every view event lands in this one
 * object.
 */
public class FragmentTopicDiscuss extends Fragment implements OnClickListener, OnScrollListener, OnItemClickListener,
		CommentCallback, PlaybackListener, RecordCallback {
	private final static String TAG = "FragmentTopicDiscuss";

	private ImageView titleBack;
	private View headView;
	private View emptyView;
	// title
	private TextView bookSelf_tv;
	ListViewForScrollView topicListLv;
	ProgressBar moreLoadingPb;
	TextView listFootMoreTv;
	private View listFootV;

	private ProgressDialog mWaitDialog;

	/**
	 * Page requests are 1-based; onScroll increments pageNow before asking for the next page, and
	 * refreshData resets it to 1.
	 */
	int pageSize = 100;
	int pageNow = 1;
	List<TopicDetail> topicList;
	CommentListAdapter discussAdapter;
	/**
	 * Set true whenever a page request starts. While it is true, onScroll starts no further
	 * request and the idle scroll state does not slide the send bar back in.
	 */
	boolean isRefreshing = false;
	/**
	 * Set in onAttach and cleared in onDetach, so the refresh methods and handlers can use a null
	 * value to tell that the fragment is detached.
	 */
	TopicDetailActivity activity;

	TopicPost hotTopic;
	private TextView hotTopicBUNameTv;
	private TextView hotTopicContentTv;
	private TextView hotTopicDateTv;
	TextView zanCountTv, commentCountTv;
	private ImageView hotTopicUserIv;
	private RelativeLayout zanIv;
	private ImageView commentIv;
	private TextView userLeverIv;
	private ImageView plug_iv;
	private TextView plug_title;
	TextView plug_content;
	Button plug_collect;
	private Button plug_read;
	private ImageLoader bitmapFetcher;
	private DisplayOptions bitmapDisplayConfig;
	private BookInfo bookInfo;

	private ImageView expressionIv, recordIv;
	EditText commentEd;
	RelativeLayout sendLo;
	Button sendBt;
	RelativeLayout expression_layout;

	private CustomViewPager viewpager;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private FragmentExpression expressionFOne, expressionFTwo, expressionFThree;
	private FragmentAdapter expressionAdapter;
	private ImageView dot_one, dot_two, dot_three;

	/**
	 * Set by every scroll-state change and cleared once a page load starts, so onScroll calls that
	 * come from layout alone, without a user scroll, never trigger paging.
	 */
	private boolean stateChanged = false;

	private RecordButton recordBt;
	/**
	 * Holds 0 while the keyboard or text mode is active and 1 while the emoji panel is shown; the
	 * emoji button in onClick toggles on this value.
	 */
	int expressionOrText = 0;

	boolean isInit = false;

	private View mainView;

	private TopicDetail topicBean;

	private LinearLayout recommend, editor;

	private FrameLayout fl_desc;
	TextView tv_desc_short;
	TextView tv_desc_long;
	Button bt_more;
	View iv_more_line;

	/**
	 * Intent extra key for the header layout; a missing extra falls back to EDITOR (1), while
	 * RECOMMEND (0) selects the book-description header.
	 */
	public static String TYPE = "type";
	public static int EDITOR = 1;
	public static int RECOMMEND = 0;

	/**
	 * Tracks which description view bt_more currently shows, so each tap flips between the short
	 * and full text.
	 */
	private boolean isShowShortText = true; // 是否显示简介的短文本

	/**
	 * Receives the results of the reply-list, hot-topic and post tasks started from this fragment.
	 */
	Handler handler = new Handler(new TopicDiscussHandler(this));

	/**
	 * 收藏书籍
	 */
	private void collectBook() {
		// Stamps the collection time and marks the book as not deleted before it is handed to the
		// sync task as a one-element list.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		bookInfo.CollectTime = format.format(new Date());
		bookInfo.isDelete = false;
		bookInfo.type = 1;
		List<BookInfo> bookInfos = new ArrayList<BookInfo>();
		bookInfos.add(bookInfo);
		String ggid = UserSession.getInstance().getString("ggid");
		// Guests without a session id all share the fixed "tourist" id, so a collection made
		// before login still has an owner.
		if (ggid == null || ggid.equals("")) {
			ggid = "tourist";// 统一游客模式下的ggid
		}
		collectionAsynUtil = new CollectionSync(activity, bookInfos, ggid, new Handler(new TopicDiscussCollectHandler(this)));
		collectionAsynUtil.setUseBookInfoCache(true);
		collectionAsynUtil.execute(new Integer[] { 1 });
	}

	/**
	 * 添加书籍到书架的异步操作工具
	 */
	private CollectionSync collectionAsynUtil;

	private void disMissDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	/**
	 * Always keyed on the topic id from the intent, not on bookInfo, so refreshData reloads the
	 * same topic's replies.
	 */
	private void getDiscussList(int pageli, int sizeli) {
		isRefreshing = true;
		TopicsListTask task = new TopicsListTask(activity, handler, String.valueOf(topicBean.topic_id), pageli, sizeli);
		task.execute();
	}

	/**
	 * The hot post is looked up by book id, unlike the reply list, which is looked up by topic id.
	 */
	private void getHotTopic() {
		HotTopicTask task = new HotTopicTask(activity, handler, String.valueOf(bookInfo.BookId));
		task.execute();
	}

	/**
	 * 隐藏表情
	 */
	final void hideExpression() {
		// Resets the mode to text and switches the window to adjust-resize, so the layout shrinks
		// above the keyboard that showSoftInput brings back.
		expressionOrText = 0;
		expression_layout.setVisibility(View.GONE);
		commentEd.requestFocus();
		showSoftInput();
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * 隐藏软键盘
	 */
	final void hideSoftInput() {
		// Uses the comment box's window token, so it also works when the comment box does not have
		// focus.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentEd.getWindowToken(), 0);
	}

	/**
	 * Binds the hot post views inside the editor header and fills them from the intent's topic
	 * until the fetched hot post replaces them. headView is set here because refresHotDiscussUI
	 * later looks up views through it and adds it to the list.
	 */
	private void initTopicEditor() {
		editor.findViewById(R.id.title_tv).setVisibility(View.GONE);
		hotTopicUserIv = (ImageView) editor.findViewById(R.id.iv_userhead);
		hotTopicBUNameTv = (TextView) editor.findViewById(R.id.tv_username);
		hotTopicContentTv = (TextView) editor.findViewById(R.id.tv_commentname);
		hotTopicDateTv = (TextView) editor.findViewById(R.id.tv_commenttime);
		zanCountTv = (TextView) editor.findViewById(R.id.tv_zancount);
		commentCountTv = (TextView) editor.findViewById(R.id.tv_commentcount);
		zanIv = (RelativeLayout) editor.findViewById(R.id.rl_zan);
		commentIv = (ImageView) editor.findViewById(R.id.iv_comment);
		userLeverIv = (TextView) editor.findViewById(R.id.tv_userlever);

		plug_iv = (ImageView) editor.findViewById(R.id.iv_plug_ico);
		plug_title = (TextView) editor.findViewById(R.id.tv_plug_title);
		plug_content = (TextView) editor.findViewById(R.id.tv_plug_intro);
		plug_collect = (Button) editor.findViewById(R.id.btn_plug_collect);
		plug_read = (Button) editor.findViewById(R.id.btn_plug_read);
		plug_iv.setOnClickListener(this);
		zanIv.setOnClickListener(this);
		headView = editor;
		hotTopicBUNameTv.setText(topicBean.people);
		hotTopicContentTv.setText(topicBean.content);
		hotTopicDateTv.setText(topicBean.add_time);
		zanCountTv.setText(String.valueOf("11"));
		commentCountTv.setText(String.valueOf(topicBean.count));
		hotTopicUserIv.setImageResource(R.drawable.icon_portrait);
	}

	/**
	 * Both description views get the same text; only a measurement after layout decides which one
	 * stays visible and whether the expand button appears.
	 */
	private void initTopicRecommend() {
		fl_desc = (FrameLayout) recommend.findViewById(R.id.fl_desc);
		tv_desc_short = (TextView) recommend.findViewById(R.id.tv_desc_short);
		tv_desc_long = (TextView) recommend.findViewById(R.id.tv_desc_long);
		bt_more = (Button) recommend.findViewById(R.id.bt_more);
		iv_more_line = recommend.findViewById(R.id.iv_more_line);
		TextView tv_period = (TextView) recommend.findViewById(R.id.tv_period);
		bt_more.setOnClickListener(this);
		plug_iv = (ImageView) recommend.findViewById(R.id.iv_plug_ico);
		plug_title = (TextView) recommend.findViewById(R.id.tv_plug_title);
		plug_content = (TextView) recommend.findViewById(R.id.tv_plug_intro);
		plug_collect = (Button) recommend.findViewById(R.id.btn_plug_collect);
		plug_read = (Button) recommend.findViewById(R.id.btn_plug_read);
		plug_iv.setOnClickListener(this);
		tv_period.setText(topicBean.period);
		String desc = bookInfo.Detail;
		tv_desc_short.setText(desc);
		tv_desc_long.setText(desc);
		fl_desc.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// A height of 0 means the frame has not been laid out yet, so the listener stays
				// registered and tries again on the next frame; returning true lets the draw
				// proceed either way.
				if (fl_desc.getHeight() != 0) {
					if (mesureDescription(tv_desc_short, tv_desc_long)) {
						bt_more.setVisibility(View.VISIBLE);
					}
					// 测量完成后移除监听, 避免重复调用
					fl_desc.getViewTreeObserver().removeOnPreDrawListener(this);
				}
				return true;
			}
		});
	}

	/**
	 * 测量文字描述的高度, 返回true是多行
	 *
	 * @param shortDesc 　预显示的短文字
	 */
	final boolean mesureDescription(TextView shortDesc, TextView longDesc) {
		// Returns true only when the full text is taller than the short view. For example, a short
		// view of 60 px against a long view of 120 px keeps the short one and reports multi-line,
		// while equal heights show the long view, return false and leave the button hidden.
		boolean isMultiNA = false;
		int shortHeight = shortDesc.getHeight();
		if (longDesc.getHeight() > shortHeight) {
			shortDesc.setVisibility(View.VISIBLE);
			longDesc.setVisibility(View.GONE);
			isMultiNA = true;
		} else {
			shortDesc.setVisibility(View.GONE);
			longDesc.setVisibility(View.VISIBLE);
		}
		return isMultiNA;
	}

	/**
	 * Does nothing until a hot post has arrived and while the fragment is detached, because the
	 * views and resources need the activity.
	 */
	final void refresHotDiscussUI() {
		if (hotTopic == null || activity == null) {
			return;
		}
		hotTopicUserIv = (ImageView) headView.findViewById(R.id.iv_userhead);
		hotTopicBUNameTv.setText(hotTopic.userName);
		hotTopicContentTv.setText(hotTopic.topicContent);
		hotTopicDateTv.setText(hotTopic.topicTime);
		zanCountTv.setText(String.valueOf(hotTopic.zanCount));
		commentCountTv.setText(String.valueOf(hotTopic.commentCount));
		if (hotTopic.userLevel == 0) {
			userLeverIv.setVisibility(View.GONE);
		} else {
			userLeverIv.setVisibility(View.VISIBLE);
			// Level 0 hides the badge; any other level is shown as the level label followed by the
			// number, for example the label plus "3".
			userLeverIv.setText(getResources().getString(R.string.fragment_user_center_lever) + hotTopic.userLevel);
		}
		// Before the list adapter exists, the header is added, and the parent check keeps the same
		// view from being added twice. After the adapter exists, only a data refresh is needed.
		if (discussAdapter == null) {
			if (headView.getParent() == null) {
				topicListLv.addHeaderView(headView);
			}
		} else {
			if (hotTopic != null) {
				discussAdapter.notifyDataSetChanged();
			}
		}
		bitmapFetcher.display(hotTopicUserIv, hotTopic.userImage, bitmapDisplayConfig, true);
	}

	/**
	 * The first call creates the adapter over the shared topicList and adds the footer before
	 * setAdapter; later calls only notify, so pages appended to topicList elsewhere show up
	 * through the same adapter.
	 */
	final void refreshDiscussListUI() {
		disMissDialog();
		if (topicList.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
		if (discussAdapter == null) {
			if (activity != null) {
				discussAdapter = new CommentListAdapter(activity, topicList, this);
				topicListLv.addFooterView(listFootV);
				topicListLv.setAdapter(discussAdapter);
			}
		} else {
			discussAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 把新发送的评论内容显示在列表最上方
	 * 
	 * @param topicDetail
	 */
	final void refreshSendTopic(TopicDetail topicDetail) {
		if (topicDetail != null) {
			if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
			}
			topicList.add(0, topicDetail);
			discussAdapter.notifyDataSetChanged();
			topicListLv.setSelection(0);
			sendLo.setEnabled(true);
			Toast.makeText(activity, activity.getString(R.string.topic_send_success), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 发表评论，imagePath非空，可为发表语音用
	 * 
	 * @param cmtString 评论内容
	 * @param imagePath 文件路径
	 */
	private void sendTopic(String cmtString, String imagePath) {
		// A non-empty file path posts a voice reply with the session id directly, skipping the
		// length and login checks of the text branch.
		if (!StringUtils.isEmpty(imagePath)) {
			// 发语音
			new TopicPostTask(handler, String.valueOf(topicBean.topic_id), UserSession.getInstance().getString("ggid"), new File(imagePath)).execute();
		} else {
			// Text shorter than 5 characters is rejected with a toast, so "good" (4) is refused
			// and "great" (5) passes.
			if (cmtString.equals("") || cmtString.length() < 5) {
				Toast.makeText(activity, activity.getString(R.string.sendlimitcharactertoast), Toast.LENGTH_SHORT).show();
				return;
			}
			String ggid = UserSession.getInstance().getString("ggid");
			// Without a session id the login screen opens, tagged with "discuss" as its source
			// page, and nothing is posted.
			if (ggid == null || ggid.equals("")) {
				Intent intent = new Intent(activity, UserLoginActivity.class);
				intent.putExtra("frompage", "discuss");
				activity.startActivity(intent);
				return;
			}
			if (cmtString == null || cmtString.equals("")) {
				return;
			}
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the currently focused view's token to close the keyboard before posting.
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Disabled so a second tap cannot post twice; message 10004 enables it again.
			sendBt.setEnabled(false);
			new TopicPostTask(handler, String.valueOf(topicBean.topic_id), ggid, cmtString).execute();
		}
	}

	/**
	 * A value of 1 slides the send bar down and hides it, and any other value slides it up and
	 * shows it. Each branch first checks the current visibility, so repeated calls during one
	 * scroll do not restart the 400 ms animation.
	 */
	final void setVisable(int ff) {
		if (ff == 1) {
			if (sendLo.getVisibility() == View.VISIBLE) {
				Animation slide = AnimationUtils.loadAnimation(activity, R.anim.translate_down);
				slide.setDuration(400);
				sendLo.setAnimation(slide);
				sendLo.setVisibility(View.GONE);
			}
		} else {
			if (sendLo.getVisibility() == View.GONE) {
				Animation slide = AnimationUtils.loadAnimation(activity, R.anim.translate_up);
				slide.setDuration(400);
				sendLo.setAnimation(slide);
				sendLo.setVisibility(View.VISIBLE);
			}
		}
	}

	// 以下为显示表情
	private void showExpression() {
		// Focuses the comment box first so emoji picks land in it, then hides the keyboard so the
		// emoji panel takes its place.
		commentEd.requestFocus();
		hideSoftInput();
		expressionOrText = 1;
		expression_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Creates the dialog once and reuses it; later calls only replace the message, and show is
	 * called only when it is hidden.
	 */
	private void showProgressDialog(String message) {
		if (mWaitDialog == null) {
			mWaitDialog = DialogFactory.createProgressDialog(getActivity());
		}
		mWaitDialog.setMessage(message);
		if (!mWaitDialog.isShowing()) {
			mWaitDialog.show();
		}
	}

	/**
	 * 显示软键盘
	 */
	private void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.showSoftInputFromInputMethod(commentEd.getWindowToken(), 0);
		// toggleSoftInputFromWindow flips the keyboard state, so this shows the keyboard only when
		// it is currently hidden.
		imm.toggleSoftInputFromWindow(commentEd.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);// 设置软键盘的显示或隐藏
	}

	/**
	 * 控制展开 - 收起按钮
	 * 
	 * @param bt_more
	 */
	private void toogleMoreButton(Button bt_more) {
		// Flips between the collapse and expand labels; any label other than the collapse text
		// becomes the collapse text.
		String text = (String) bt_more.getText();
		if ("收起".equals(text)) {
			bt_more.setText("展开");
		} else {
			bt_more.setText("收起");
		}
	}

	/**
	 * 刷新viewpager下面圆点颜色
	 * 
	 * @param page
	 */
	final void updateViewPagerBottomUI(int page) {
		// Highlights the dot for the selected emoji page; values outside 0–2 change no dot.
		switch (page) {
		case 0:
			dot_one.setBackgroundResource(R.drawable.ico_dot_selected);
			dot_two.setBackgroundResource(R.drawable.ico_dot_unselected);
			dot_three.setBackgroundResource(R.drawable.ico_dot_unselected);
			break;
		case 1:
			dot_one.setBackgroundResource(R.drawable.ico_dot_unselected);
			dot_two.setBackgroundResource(R.drawable.ico_dot_selected);
			dot_three.setBackgroundResource(R.drawable.ico_dot_unselected);
			break;
		case 2:
			dot_one.setBackgroundResource(R.drawable.ico_dot_unselected);
			dot_two.setBackgroundResource(R.drawable.ico_dot_unselected);
			dot_three.setBackgroundResource(R.drawable.ico_dot_selected);
			break;
		}
	}

	/**
	 * A missing session id opens the login screen instead, and a null post is ignored.
	 */
	private void zanTopic(TopicPost post, boolean isEditor) {
		String ggid = UserSession.getInstance().getString("ggid");
		if (ggid == null || ggid.equals("")) {
			Intent intent = new Intent(activity, UserLoginActivity.class);
			intent.putExtra("frompage", "discuss");
			activity.startActivity(intent);
		} else if (post != null) {
			// isZan is set before the request runs, so a quick second tap shows the already-liked
			// toast instead of sending a second request. isEditor tells the result handler whether
			// the liked post is the header post.
			if (!post.isZan) {
				post.isZan = true;
				new HitCheckTask(activity, new Handler(new TopicDiscussZanHandler(this, post, isEditor)), post.topicId,
						ggid).execute();
			} else {
				Toast.makeText(activity, activity.getString(R.string.alreadyzan), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void commentOnclick(TopicDetail detail) {
		// Prefills a reply prefix with the author's name, makes the box focusable, opens the
		// keyboard and puts the cursor after the prefix.
		commentEd.setText("回复" + detail.user_name + "：");
		commentEd.setFocusable(true);
		commentEd.setFocusableInTouchMode(true);
		commentEd.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(commentEd, 0);
		commentEd.setSelection(commentEd.getText().toString().length());
	}

	public CustomViewPager getCustomViewPager() {
		return viewpager;
	}

	public EditText getEditText() {
		return commentEd;
	}

	@Override
	public void OnPlaying(TopicPost arg0) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		topicList = new ArrayList<TopicDetail>();
		showProgressDialog("正在加载");
		hideSoftInput();
		getDiscussList(pageNow, pageSize);
		if (editor.getVisibility() == View.VISIBLE) {
			getHotTopic();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 10200 with result 20210 is handled; its "topic" extra is inserted at the
		// top of the list like a freshly sent reply.
		if (10200 == requestCode) {
			if (resultCode == 20210) {
				TopicDetail detail = (TopicDetail) data.getSerializableExtra("topic");
				refreshSendTopic(detail);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TopicDetailActivity, or this cast throws a ClassCastException on
		// attach.
		this.activity = (TopicDetailActivity) activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_back:
			getActivity().onBackPressed();
			break;
		// Opens the main screen with the bookshelf flag set, then closes this screen.
		case R.id.recommend_bar_button:
			intent = new Intent(getActivity(), MainActivity.class);
			intent.putExtra("onbookshelf", 1);
			startActivity(intent);
			activity.onBackPressed();
			break;
		case R.id.btn_send:
			sendTopic(commentEd.getText().toString(), null);
			break;
		case R.id.iv_userhead:
			intent = new Intent(activity, UserCardActivity.class);
			intent.putExtra("Topic", hotTopic);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.hold, R.anim.half_alpha_out);
			break;
		case R.id.rv_expression:
			if (expressionOrText == 0) {
				showExpression();
			} else if (expressionOrText == 1) {
				hideExpression();
			}
			break;
		case R.id.rv_record:
			// Switches the bottom bar between text mode and record mode. In text mode without a
			// session id, the login screen opens instead.
			String ggidString = UserSession.getInstance().getString("ggid");
			// 判断评论输入框是否显示，如果显示，判断是否未登陆
			if (commentEd.getVisibility() == View.VISIBLE && StringUtils.isEmpty(ggidString)) {
				intent = new Intent(activity, UserLoginActivity.class);
				intent.putExtra("frompage", "discuss");
				activity.startActivity(intent);
			} else {
				// 录音优先原则，点击录音img隐藏键盘。
				if (commentEd.getVisibility() == View.VISIBLE) {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// All three visibility checks read the comment box before it is flipped on the
				// last line. In text mode the icon turns into the edit icon and the record button
				// appears; in record mode both switch back.
				recordIv.setImageResource(commentEd.getVisibility() == View.VISIBLE ? R.drawable.ico_discuss_edit
						: R.drawable.ico_discuss_record);
				recordBt.setVisibility(commentEd.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

				commentEd.setVisibility(commentEd.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
			break;
		case R.id.rl_zan:
			zanTopic(hotTopic, true);
			break;
		case R.id.tv_zancount:
			zanTopic(hotTopic, true);
			break;
		// Opens the book's detail screen with request code 32021.
		case R.id.iv_plug_ico: // 查看书详情
			intent = new Intent();
			intent.putExtra("bookInfo", bookInfo);
			intent.setClass(activity, BookDetailActivity.class);
			activity.startActivityForResult(intent, 32021);
			activity.overridePendingTransition(R.anim.hold, R.anim.half_alpha_out);
			break;
		case R.id.btn_plug_collect: // 收藏书籍
			collectBook();
			break;
		case R.id.btn_plug_read: // 阅读书籍
			if (bookInfo != null) {
				// The reading-effect setting defaults to "0"; "0" and "2" open the page-turn
				// reader, and "1" opens the vertical reader.
				String effect = AppPrefs.getInstance(activity).getString2("rdreadspecialeffects", "0");
				intent = new Intent();
				intent.putExtra("bookInfo", bookInfo);
				intent.putExtra("menuid", 1);
				intent.putExtra("continueread", 1);
				if (effect.equals("0") || effect.equals("2")) {
					intent.setClass(activity, BookReadActivity.class);
				} else if (effect.equals("1")) {
					intent.setClass(activity, BookReadVerticalActivity.class);
				}
				activity.startActivityForResult(intent, 30002);
				activity.overridePendingTransition(R.anim.hold, R.anim.half_alpha_out);
			}
			break;
		case R.id.bt_more: // 展开或收起简介
			if (isShowShortText) {// 显示全文
				tv_desc_short.setVisibility(View.GONE);
				tv_desc_long.setVisibility(View.VISIBLE);
			} else {// 显示缩略文字
				tv_desc_short.setVisibility(View.VISIBLE);
				tv_desc_long.setVisibility(View.GONE);
			}
			toogleMoreButton(bt_more);
			isShowShortText = !isShowShortText;
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image loader and its options are built only when the fragment is already attached.
		// The loading and failure placeholders both use the default book icon.
		if (activity != null) {
			bitmapFetcher = ImageLoader.create(activity);
			bitmapDisplayConfig = new DisplayOptions();
			bitmapDisplayConfig.setAnimation(null);
			bitmapDisplayConfig.setDisplayMode(1);
			bitmapDisplayConfig.setLoadingBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.ico_books_default));
			bitmapDisplayConfig.setLoadFailedBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.ico_books_default));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fg_topic_discuss, container, false);
		topicListLv = (ListViewForScrollView) mainView.findViewById(R.id.discuss_listview);

		Intent intent = getActivity().getIntent();
		// The intent must carry a "topic" TopicDetail; its embedded book becomes bookInfo, and
		// type picks which header to initialize.
		int type = intent.getIntExtra(TYPE, EDITOR);
		topicBean = (TopicDetail) intent.getSerializableExtra("topic");
		bookInfo = topicBean.bookInfo;

		editor = (LinearLayout) mainView.findViewById(R.id.ll_editor);
		recommend = (LinearLayout) mainView.findViewById(R.id.ll_recommend);

		if (type == EDITOR) {
			editor.setVisibility(View.VISIBLE);
			recommend.setVisibility(View.GONE);
			initTopicEditor();
		} else if (type == RECOMMEND) {
			recommend.setVisibility(View.VISIBLE);
			editor.setVisibility(View.GONE);
			initTopicRecommend();
		}

		// A book already on the shelf gets the collected label and a disabled button; otherwise
		// the button collects on click.
		if (BookrackLoader.containsBook(topicBean.book_id)) { // 判断是否已经收藏过
			plug_collect.setText(R.string.collect_success);
			plug_collect.setEnabled(false);
		} else {
			plug_collect.setText(R.string.plug_collect);
			plug_collect.setOnClickListener(this);
		}
		bitmapFetcher.display(plug_iv, topicBean != null ? topicBean.image_url : "");
		plug_title.setText(topicBean.book_name);
		plug_content.setText(topicBean.author);
		emptyView = mainView.findViewById(R.id.discuss_empty);
		titleBack = (ImageView) mainView.findViewById(R.id.title_back);
		bookSelf_tv = (TextView) mainView.findViewById(R.id.recommend_bar_button);
		expressionIv = (ImageView) mainView.findViewById(R.id.rv_expression);
		recordIv = (ImageView) mainView.findViewById(R.id.rv_record);
		commentEd = (EditText) mainView.findViewById(R.id.et_comment);
		sendLo = (RelativeLayout) mainView.findViewById(R.id.rl_senddiscuct);
		sendBt = (Button) mainView.findViewById(R.id.btn_send);
		expression_layout = (RelativeLayout) mainView.findViewById(R.id.expression_layout);
		viewpager = (CustomViewPager) mainView.findViewById(R.id.view_pager);
		dot_one = (ImageView) mainView.findViewById(R.id.dot_one);
		dot_two = (ImageView) mainView.findViewById(R.id.dot_two);
		dot_three = (ImageView) mainView.findViewById(R.id.dot_three);
		// The footer is inflated without a parent here and only attached to the list in
		// refreshDiscussListUI.
		listFootV = inflater.inflate(R.layout.layout_foot_view_topic, null);
		listFootMoreTv = (TextView) listFootV.findViewById(R.id.footer_refresh_tv);
		moreLoadingPb = (ProgressBar) listFootV.findViewById(R.id.footer_refresh_pb);
		bookSelf_tv.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		plug_collect.setOnClickListener(this);
		plug_read.setOnClickListener(this);
		sendBt.setOnClickListener(this);
		topicListLv.setOnScrollListener(this);
		topicListLv.setOnItemClickListener(this);
		expressionIv.setOnClickListener(this);

		commentEd.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// 点击编辑框，底下表情菜单隐藏。
		commentEd.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the comment box while the emoji panel is open closes the panel and
				// brings the keyboard back; returning false lets the EditText still handle the
				// touch for focus and cursor.
				if (expression_layout.getVisibility() == View.VISIBLE) {
					expression_layout.setVisibility(View.GONE);
					expressionOrText = 0;
					showSoftInput();
				}
				return false;// 不拦截触摸事件
			}
		});
		// ====表情功能====================
		expressionFOne = new FragmentExpression();
		Bundle one = new Bundle();
		one.putInt("position", 0);
		expressionFOne.setArguments(one);
		expressionFTwo = new FragmentExpression();
		Bundle two = new Bundle();
		two.putInt("position", 1);
		expressionFTwo.setArguments(two);
		expressionFThree = new FragmentExpression();
		Bundle three = new Bundle();
		three.putInt("position", 2);
		expressionFThree.setArguments(three);
		fragmentList.clear();
		fragmentList.add(expressionFOne);
		fragmentList.add(expressionFTwo);
		fragmentList.add(expressionFThree);
		expressionAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
		viewpager.setAdapter(expressionAdapter);
		viewpager.setOffscreenPageLimit(2);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				updateViewPagerBottomUI(index);
			}
		});
		// ====表情功能结束=================
		return mainView;
	}

	@Override
	public void onDetach() {
		// Clearing activity makes the handler ignore results that arrive after detach.
		activity = null;
		super.onDetach();
	}

	@Override
	public void onFinishedRecord(String audioPath, int recordTime) {
		Toast.makeText(activity, "录音成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long position2) {
		if (position <= topicList.size()) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the adapter's cached images whenever the screen pauses.
		if (discussAdapter != null) {
			System.out.println("话题圈的bitmap回收了...");
			discussAdapter.clearImageCache();
		}
	}

	// 获得更多
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last visible row is the last row. For example, first 10 plus 8 visible
		// equals a total of 18, and the count includes the header and footer rows. An empty list,
		// a running request or a missing scroll-state change blocks paging.
		if (firstVisibleItem + visibleItemCount == totalItemCount && !isRefreshing && stateChanged
				&& topicList.size() > 0) {
			isRefreshing = true;
			listFootMoreTv.setText(R.string.load_more);
			moreLoadingPb.setVisibility(View.VISIBLE);
			pageNow++;
			getDiscussList(pageNow, pageSize);
			stateChanged = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Touch scrolling and flinging hide the send bar; the idle state shows it again unless a
		// page request is still running.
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
	public void onStartRecord() {

	}

	/*** !!!外部类所调用的刷新数据 ！！！ */
	public void refreshData(BookInfo bookInfo) {
		// Replaces bookInfo, clears the loaded replies and reloads from page 1. It needs
		// onActivityCreated to have created topicList first.
		this.bookInfo = bookInfo;
		topicList.clear();
		pageNow = 1;
		// 取得评论列表
		getDiscussList(pageNow, pageSize);
	}

	/**
	 * Called by the reply adapter to like a reply; false tells the like handler that this is not
	 * the header post.
	 */
	public void zanOnclick(TopicPost post) {
		zanTopic(post, false);
	}

}
