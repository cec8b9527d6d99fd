/*
 * Shows one hot topic as the list header and below it a paged list of topic posts, loaded by
 * HotTopicTask2 and TopicListTask, which both report through the shared handler. Scrolling to the
 * end after a scroll gesture advances pageNow and requests the next page, and isRefreshing keeps
 * requests from overlapping. Like, comment and book taps, from the header or from adapter rows, go
 * to zanTopic, CommentActivity or BookDetailActivity. While its view exists, the fragment
 * registers itself in ReaderApplication.topicsRingFragment and clears that entry on detach.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.CommentListAdapter2;
import com.evrotia.bookv4.adapter.CommentListener;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.task.HitCheckTask;
import com.evrotia.bookv4.task.HotTopicTask2;
import com.evrotia.bookv4.task.TopicListTask;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.CommentActivity;
import com.evrotia.bookv4.ui.MainActivity;
import com.evrotia.bookv4.ui.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentTopicsRing extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, CommentListener {
	private View topicView;
	private View headView;
	private View listFootV;

	private ListView topicListLv;
	private RelativeLayout zanIv;
	TextView zanCountTv;
	private ImageView commentIv;
	private TextView commentCountTv;

	private TextView hotTopicBUNameTv;		//标题,用户名
	TextView listFootMoreTv;
	ProgressBar moreLoadingPb;
	private ImageView hotTopicUserIv;	//热点话题用户图标

	private TextView hotTopicContentTv;

	private HotTopicTask2 hotTopicUtil;


	CommentListAdapter2 topicAdapter;

	TopicPost hotTopic;

	private ReaderApplication readerApplication;
	/**
	 * The same list instance is handed to the adapter, so changing it and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	List<TopicPost> myTopicList = new ArrayList<TopicPost>();
	int pageSize = 10;
	/**
	 * Starts at 1, is advanced by onScroll and is reset to 1 by reFreshDiscussList.
	 */
	int pageNow = 1;
	/**
	 * Set by any scroll-state change and cleared once a page is requested, so layout-time onScroll
	 * calls alone never load a page.
	 */
	private boolean stateChanged;	//滚动下拉
	/**
	 * Set true when a list request starts; onScroll requests no further page while it is true.
	 */
	boolean isRefreshing = false;
	/**
	 * Passed to both tasks, so their results arrive on the thread that created the fragment.
	 */
	Handler handler = new Handler(new TopicsRingHandler(this));
	private ImageLoader bitmapManager;
	private TopicListTask indexTopicListUtil;
	/**
	 * Set in onAttach and nulled in onDetach; methods that check it do nothing while detached.
	 */
	Activity activity;

	private void getHotTopic(){
		if(activity!=null){
			hotTopicUtil = new HotTopicTask2(activity, handler);
			hotTopicUtil.execute();
		}
	}

	/**
	 * Needs the three inflated views and a non-null activity, since it calls
	 * activity.getApplication().
	 */
	private void initUI(){
		topicListLv = (ListView) topicView.findViewById(R.id.fragment_topic_comment_lv);

		hotTopicUserIv = (ImageView) headView.findViewById(R.id.index_hot_discuss_user_iv);
		hotTopicBUNameTv= (TextView) headView.findViewById(R.id.index_hot_discuss_name_bookname_tv);
		hotTopicContentTv = (TextView) headView.findViewById(R.id.index_hot_discuss_content_tv);
		zanCountTv = (TextView) headView.findViewById(R.id.index_hot_discuss_zan_count_tv);
		commentCountTv = (TextView) headView.findViewById(R.id.index_hot_discuss_comment_count_tv);
		zanIv = (RelativeLayout) headView.findViewById(R.id.index_hot_discuss_zan_iv);
		commentIv = (ImageView) headView.findViewById(R.id.index_hot_discuss_comment_iv);

		// The header takes list position 0, so row i of myTopicList sits at position i+1.
		topicListLv.addHeaderView(headView);
		
		listFootMoreTv = (TextView) listFootV.findViewById(R.id.foot_more_tv);
		moreLoadingPb = (ProgressBar) listFootV.findViewById(R.id.foot_more_pb);
		listFootMoreTv.setText("");
		// Header and footer are added before setAdapter, which older ListView versions require.
		topicListLv.addFooterView(listFootV);
		
		topicAdapter = new CommentListAdapter2(activity, myTopicList, this);
		topicListLv.setAdapter(topicAdapter);

		zanIv.setOnClickListener(this);
		commentIv.setOnClickListener(this);
		zanCountTv.setOnClickListener(this);
		topicListLv.setOnScrollListener(this);
		topicListLv.setOnItemClickListener(this);
		hotTopicUserIv.setOnClickListener(this);
		readerApplication = (ReaderApplication) activity.getApplication();
		readerApplication.topicsRingFragment = this;
	}



	/**
	 * Does nothing until a hot topic has loaded or after detach.
	 */
	final void refresHotDiscussUI(){
		if(hotTopic!=null&&activity!=null){
			//先显示名称
			String hotDiscssTitle1 = getResources().getString(R.string.index_discuss_list_title);
			String bookName = hotTopic.BookName!=null?hotTopic.BookName:"";
			// The title resource is a format string filled with the book name, and a null name
			// becomes "".
			String hotDiscssTitle = String.format(hotDiscssTitle1, bookName);
			hotTopicUserIv= (ImageView) headView.findViewById(R.id.index_hot_discuss_user_iv);
			hotTopicBUNameTv.setText(hotTopic.userName + hotDiscssTitle);
			
			//讨论内容
			hotTopicContentTv.setText(hotTopic.topicContent);
			//赞
			zanCountTv.setText(String.valueOf(hotTopic.zanCount));
			//评论
			commentCountTv.setText(String.valueOf(hotTopic.commentCount));
			bitmapManager.loadImage(hotTopicUserIv, hotTopic.Webface);

		}
	}

	/**
	 * 刷新讨论列表
	 */
	final void refreshDiscussListUI(){
		topicAdapter.notifyDataSetChanged();

	}


	//点击评论操作
	@Override
	public void commentOnclick(TopicPost topicPost) {
		Intent intent = new Intent(activity,CommentActivity.class);
		intent.putExtra("topic", topicPost);
		activity.startActivity(intent);
	}

	/**
	 * 赞
	 */
	private void zanTopic(TopicPost topic, boolean isHotDiscess) {
		// A null or empty ggid counts as not logged in and leads to the login screen.
		String gguid = UserSession.getInstance().getString("ggid");
		//判断是否登录
		if(gguid!=null&&!gguid.equals("")){
			//如果还未赞过则执行赞操作
			if(!topic.isZan){
				//如果点赞，修改类中状态
				topic.isZan = true;
				// The handler receives the topic and whether it is the header topic.
				HitCheckTask hitCheckUtil = new HitCheckTask(activity,new Handler(new TopicsRingZanHandler(this,topic,isHotDiscess)), topic.topicId, gguid);
				hitCheckUtil.execute();
			}else{
				Toast.makeText(activity, activity.getString(R.string.zaned_this_topic), Toast.LENGTH_SHORT).show();
			}
		}else{
			//直接跳转登录
			Intent intent = new Intent(activity, UserLoginActivity.class);
			intent.putExtra("frompage", "discuss");
			activity.startActivity(intent);
		}
	}

	/**
	 * 获取讨论列表
	 */
	public void getDiscussList(){
		if(activity!=null){
			String gguid = UserSession.getInstance().getString("ggid");
			if(!StringUtils.isEmpty(gguid)){
				isRefreshing  = true;
				indexTopicListUtil = new TopicListTask(activity, handler, gguid, pageNow, pageSize);
				indexTopicListUtil.execute();
			}
		}
	}


	/**
	 * 跳转书籍详情界面
	 */
	@Override
	public void introOnclick(TopicPost topicPost) {
		BookInfo bookInfo = new BookInfo();
		bookInfo.BookId = Integer.valueOf(topicPost.bookId);
		Intent intent = new Intent();
		intent.putExtra("bookInfo", bookInfo);
		intent.setClass(activity, BookDetailActivity.class);
		// Started from the fragment, so the result comes back to this fragment's onActivityResult
		// under 32021.
		startActivityForResult(intent, 32021);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}


	/**
	 * 赞的操作
	 */
	@Override
	public void zanOnclick(TopicPost topicPost) {
		zanTopic(topicPost, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContentView(topicView);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 32021){
			// Result 20232 from the book detail screen opens MainActivity with index 0.
			if(resultCode == 20232){
				Intent intent = new Intent();
				intent.setClass(activity, MainActivity.class);
				intent.putExtra("index", 0);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.index_hot_discuss_user_iv:
			//跳转书籍详情界面
			introOnclick(hotTopic);
			break;
		case R.id.index_hot_discuss_zan_iv:
			zanTopic(hotTopic, true);
			break;

		case R.id.index_hot_discuss_comment_iv:
			commentOnclick(hotTopic);
			break;
		default:
			break;
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach runs before onCreate, so activity is normally set here.
		if(activity!=null)
			bitmapManager = ImageLoader.getInstance(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent and shown through setContentView in onActivityCreated, while
		// super's view is returned.
		topicView = inflater.inflate(R.layout.fragment_topic_ring, null);
		headView = inflater.inflate(R.layout.index_hot_disscuss_list_item, null);
		listFootV = inflater.inflate(R.layout.list_foot_more_item, null);
		initUI();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDetach() {
		activity = null;
		// Clears the entry only if it still points to this instance, so a newer fragment's
		// registration is kept.
		if(readerApplication!=null&&readerApplication.topicsRingFragment==this)
			readerApplication.topicsRingFragment = null;
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 如果position越界，则直接返回
		if (position > myTopicList.size()) {
			return;
		}

		Intent intent = new Intent(activity,CommentActivity.class);
		// Position 0 is the header and opens the hot topic.
		if(position==0)
			intent.putExtra("topic", hotTopic);
		else if (position>0&&position<=myTopicList.size())
			intent.putExtra("topic", myTopicList.get(position-1));
		activity.startActivity(intent); 
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(topicAdapter!=null){
			System.out.println("书城话题圈回收bitmap");
			// Cached row images are released whenever the fragment pauses.
			topicAdapter.clearCache();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {		
		//自动下拉
		if (myTopicList != null && myTopicList.size() > 0) {
			// The total counts the header and footer, so 10 topics give 12 and the end is reached
			// when first plus visible equals 12.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				if (stateChanged&&!isRefreshing) {
					listFootMoreTv.setText(R.string.load_more);
					moreLoadingPb.setVisibility(View.VISIBLE);
					// The page is advanced before the request is sent.
					pageNow=pageNow+1;
					getDiscussList();
					stateChanged = false;
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		stateChanged = true;
	}

	//刷新列表
	public void reFreshDiscussList() {
		pageNow = 1;
		// Emptied first so the old rows vanish at once, and the fetch restarts from page 1.
		myTopicList.clear();
		refreshDiscussListUI();
		if(activity!=null){
			String gguid = UserSession.getInstance().getString("ggid");
			if(!StringUtils.isEmpty(gguid)){
				isRefreshing  = true;
				indexTopicListUtil = new TopicListTask(activity, handler, gguid, pageNow, pageSize);
				indexTopicListUtil.execute();
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected void showData() {
		// Called with false before the hot-topic and page-1 requests start.
		setContentShown(false);
		getHotTopic();
		getDiscussList();

	}
}
