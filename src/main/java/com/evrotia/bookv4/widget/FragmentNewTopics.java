/*
 * Shows a topics screen made of three header sections, each filled by its own binder, and a list
 * of topic details. Once the base class calls showData, initUI binds the views and the binders,
 * and then four background tasks are started, all sharing one handler. The list is backed by
 * myTopicList, which updateBelongMeUI replaces in place so that the adapter built in initUI stays
 * valid. While initialised, the fragment registers itself on the application object; onDetach
 * removes it only if it is still the registered one.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.BookGridAdapter3;
import com.evrotia.bookv4.adapter.BookGridCallback;
import com.evrotia.bookv4.adapter.HomeSectionBinder;
import com.evrotia.bookv4.adapter.RecommendedTopicBinder;
import com.evrotia.bookv4.adapter.TopBooksCard;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.TopicDetail;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.task.RecommendListTask;
import com.evrotia.bookv4.task.HotListTask;
import com.evrotia.bookv4.task.RecommendItemTask;
import com.evrotia.bookv4.task.NewListTask;
import com.evrotia.bookv4.ui.TopicDetailActivity;
import com.evrotia.bookv4.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class FragmentNewTopics extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, BookGridCallback {
	private static final String TAG = FragmentNewTopics.class.getSimpleName();
	public static final int GET_HEAD = 1;
	public static final int GET_HOT = 2;
	public static final int GET_GUESS = 3;
	public static final int GET_BELONG_ME = 4;
	private TextView textView1;
	private TextView textView2;
	private ListViewForScrollView listView;
	RecommendedTopicBinder topicHeadAdapter;
	private View headView;
	private View belongMeView;
	TopBooksCard topicHotAdpter;
	private View guessView;
	HomeSectionBinder topicGuessAdpter;
	private View hotView;
	private BookGridAdapter3 topicAdapter;

	private List<TopicDetail> myTopicList = new ArrayList<TopicDetail>();

	private Activity activity;
	private View mainView;
	private ErrMsgView errmsgView;
	private ReaderApplication readerApplication;

	/**
	 * Every task in requestData is given this handler, so their results come back through
	 * NewTopicsHandler on the thread that created the fragment.
	 */
	Handler handler = new Handler(new NewTopicsHandler(this));
	private RecommendItemTask topicHeadUtil;
	private NewListTask topicHotUtil;
	private HotListTask topicGuessUtil;
	private RecommendListTask topicBelongMeUtil;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.debug(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent and kept in mainView; it is handed to the base
		// class in onViewCreated rather than returned here.
		mainView = inflater.inflate(R.layout.fragment_new_topics, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void showData() {
		// initUI must run before requestData, because results delivered to updateBelongMeUI use
		// textView1, textView2 and listView, which initUI assigns.
		setContentShown(true);
		initUI();

		requestData();
	}

	@Override
	public void onDetach() {
		// The registration is cleared only when it still points at this instance, so a newer
		// fragment that registered itself later is left in place.
		if (readerApplication != null && readerApplication.newTopicsFragment == this) {
			readerApplication.newTopicsFragment = null;
		}
		activity = null;
		super.onDetach();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setContentView(mainView);
	}

	private void initData() {
		refreshDiscussListUI();
	}

	/**
	 * Needs both the activity stored in onAttach and mainView from onCreateView; it is reached
	 * only through showData.
	 */
	private void initUI() {
		guessView = mainView.findViewById(R.id.guessView);
		headView = mainView.findViewById(R.id.headView);
		hotView = mainView.findViewById(R.id.hotView);
		
		belongMeView = mainView.findViewById(R.id.belongmeView);
		listView = (ListViewForScrollView) belongMeView
				.findViewById(R.id.discuss_list);
		textView1 = (TextView) belongMeView.findViewById(R.id.tips01);
		textView2 = (TextView) belongMeView.findViewById(R.id.tips02);

		topicGuessAdpter = new HomeSectionBinder(activity, guessView);
		topicHeadAdapter = new RecommendedTopicBinder(activity, headView);
		topicHotAdpter = new TopBooksCard(activity, hotView);

		// The adapter keeps a reference to myTopicList, so the list must be changed in place and
		// never reassigned.
		topicAdapter = new BookGridAdapter3(activity, myTopicList, this);
		listView.setAdapter(topicAdapter);

		errmsgView = (ErrMsgView) mainView.findViewById(R.id.errmsgView);
		errmsgView.setBackgroundColor(getResources().getColor(
				R.color.trans_white_transparent_64));
		errmsgView.refreshBt.setOnClickListener(this);
		errmsgView.netSetBt.setOnClickListener(this);

		listView.setOnItemClickListener(this);

		readerApplication = (ReaderApplication) activity.getApplication();
		// Publishes this fragment on the application object; onDetach undoes this.
		readerApplication.newTopicsFragment = this;
	}

	private void refreshDiscussListUI() {
		topicAdapter.notifyDataSetChanged();
	}

	/**
	 * Four independent tasks run at once, so their results may arrive in any order; each one
	 * reports through the shared handler.
	 */
	private void requestData() {
		topicHeadUtil = new RecommendItemTask(handler);
		topicHeadUtil.execute();

		topicHotUtil = new NewListTask(handler);
		topicHotUtil.execute();

		topicGuessUtil = new HotListTask(handler);
		topicGuessUtil.execute();

		topicBelongMeUtil = new RecommendListTask(handler);
		topicBelongMeUtil.execute();

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * A null result or an empty list shows the no-data tips and hides the list. A non-empty list
	 * replaces the current contents and shows the list; for example, three topics clear the old
	 * items, add all three and refresh the adapter.
	 */
	final void updateBelongMeUI(Object obj, Boolean isSuccess) {
		if (null != obj) {
			List<TopicDetail> list = (List<TopicDetail>) obj;
			if (!list.isEmpty()) {
				myTopicList.clear();
				myTopicList.addAll(list);
				if (myTopicList == null || myTopicList.isEmpty()) {
					updateNoDataView();
				} else {
					textView1.setVisibility(View.GONE);
					textView2.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					refreshDiscussListUI();
				}
			} else {
				updateNoDataView();
			}
		} else {
			updateNoDataView();
		}
	}

	/** 没有数据的界面 */
	private void updateNoDataView() {
		textView1.setVisibility(View.VISIBLE);
		textView2.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent();
		// The position indexes myTopicList directly, because this list has no header or footer
		// rows.
		intent.putExtra("topic", myTopicList.get(position));
		intent.putExtra(FragmentTopicDiscuss.TYPE,
				FragmentTopicDiscuss.EDITOR);
		intent.setClass(getActivity(), TopicDetailActivity.class);
		getActivity().startActivityForResult(intent,
				32021);
		getActivity().overridePendingTransition(R.anim.activity_open_enter,
				R.anim.activity_open_exit);
	}

	public void zanOnclick(TopicPost topicPost) {

	}

	public void introOnclick(TopicPost topicPost) {

	}

	public void commentOnclick(TopicPost topicPost) {

	}

}
