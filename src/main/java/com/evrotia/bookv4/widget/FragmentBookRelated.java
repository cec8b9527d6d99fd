/*
 * Fills the related-content page of a book details screen: a paged gallery of related books, a
 * reward ranking and a list of popular audio clips. onCreate starts three async requests keyed by
 * the host's bookInfo, and all of them answer through handler and RelatedMessageHandler. refreshUI
 * splits the related books into pages of three and adds a dot for each page when there is more
 * than one. Taps on the audio list keep selection state in the AudioItem flags and myPosition, and
 * start or stop MusicService. The "sendPlay" receiver is registered in onResume and unregistered
 * in onPause, so those calls must stay paired.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrotia.bookv4.MusicService;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.BookGalleryAdapter;
import com.evrotia.bookv4.adapter.UserCardListBinder;
import com.evrotia.bookv4.adapter.UserListAdapter;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.model.AudioItem;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.PackageLabel;
import com.evrotia.bookv4.model.UserProfile;
import com.evrotia.bookv4.task.RelatedBooksTask;
import com.evrotia.bookv4.task.RewardRankTask;
import com.evrotia.bookv4.task.VoiceListTask;
import com.evrotia.bookv4.ui.BookDetailActivity;
import com.evrotia.bookv4.ui.PlugListActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentBookRelated extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Set by the cast in onAttach, so a host of any other class throws ClassCastException; the
	 * fragment uses its viewPager and bookInfo.
	 */
	BookDetailActivity activity;
	/**
	 * refreshUI consumes this list, leaving it null once it has been split into pages.
	 */
	List<BookInfo> relatedBookList = null;
	/**
	 * Each entry is one gallery page of at most three books, taken as subList views.
	 */
	private List<List<BookInfo>> lists = new ArrayList<List<BookInfo>>();
	private BookGalleryAdapter introRelateAdapter;
	private ReaderGallery gl_relate_book;
	private UserCardListBinder adapter;

	private LinearLayout ll_book_related_dot;
	private View mainView;
	/**
	 * Dots added by addDotView; each id equals its page index, which setDotSelect compares
	 * against.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	// 相关图书更多
	LinearLayout relate_more_book;

	RelativeLayout relatedTipsTv;
	List<UserProfile> rankList;
	// 获取相关图书
	private RelatedBooksTask bookRelatedUtil;

	private View listV;
	// 获取热门音频列表
	private VoiceListTask voiceInformalUtil;
	// 语音图书更多
	private LinearLayout voiceMoreLo;
	private ListView Informallv;
	UserListAdapter voiceAdapter;
	List<AudioItem> voiceLists = new ArrayList<AudioItem>();
	/**
	 * Index of the selected audio item. clearAllSelect sets it to 0, so a later tap on item 0 goes
	 * to the same-item branches of onItemClick.
	 */
	int myPosition = 0;
	int serviceIndex;
	// 防止双击用的
	boolean isListClick = true;
	Handler handler = new Handler(new RelatedMessageHandler(this));
	private BroadcastReceiver message = new RelatedPlayReceiver(this);

	// 添加轮播图的小点
	private void addDotView() {
		// Width and height both come from book_advert_dot, and the left margin equals the height,
		// so each dot is spaced from the one before by one dot size.
		ll_book_related_dot.removeAllViews();
		int width = (int) activity.getResources().getDimension(
				R.dimen.book_advert_dot);
		int height = (int) activity.getResources().getDimension(
				R.dimen.book_advert_dot);
		for (int i = 0; i < lists.size(); i++) {
			ImageView imageView = new ImageView(activity);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					width, height);
			layoutParams.setMargins(height, 0, 0, 0);
			imageView.setLayoutParams(layoutParams);
			imageView.setBackgroundResource(R.drawable.dot_second_not_select);
			imageView.setId(i);
			imageViews.add(imageView);
			ll_book_related_dot.addView(imageView);
		}
	}

	/**
	 * 检测是否存语音插件
	 */
	private boolean checkVoiceBookPlugin() {
		PackageManager packageManager = activity.getPackageManager();
		List<PackageInfo> packages = packageManager
				.getInstalledPackages(0);
		List<PackageLabel> packageL = new ArrayList<PackageLabel>();
		for (PackageInfo packageInfo : packages) {
			String pakageName = packageInfo.packageName;
			String signName = packageInfo.sharedUserId;
			// Only packages sharing the user id "com.evrotia" are kept, and this app's own package
			// is skipped.
			if (!"com.evrotia".equals(signName)
					|| "com.evrotia.bookv4".equals(pakageName)) {
				continue;
			} else {
				PackageLabel label = new PackageLabel();
				label.setPakageName(pakageName);
				packageL.add(label);
			}
		}
		if (packageL != null && packageL.size() > 0) {
			for (PackageLabel label : packageL) {
				// True only if the voice plugin package is among those kept by the user-id filter
				// above.
				if ("com.evrotia.voicebookplugin".equals(label.getPakageName())) {
					return true;
				}
			}
		}
		return false;
	}

	// 清除所有选中状态
	void clearAllSelect() {
		// Resets every item to idle and moves the selection back to index 0.
		for (int i = 0; i < voiceLists.size(); i++) {
			voiceLists.get(i).isLoading = false;
			voiceLists.get(i).isPop = false;
			voiceLists.get(i).isPlay = false;
		}
		voiceAdapter.notifyDataSetChanged();
		myPosition = 0;
	}

	private void initUI() {
		relate_more_book = (LinearLayout) mainView
				.findViewById(R.id.relate_more_book);
		relatedTipsTv = (RelativeLayout) mainView
				.findViewById(R.id.related_nodatas);
		listV = mainView.findViewById(R.id.user_contributor_listview);
		ll_book_related_dot = (LinearLayout) mainView
				.findViewById(R.id.ll_dot_related);
		gl_relate_book = (ReaderGallery) mainView.findViewById(R.id.gl_relate);
		relate_more_book.setOnClickListener(this);
		gl_relate_book.setViewPager(activity.viewPager);
		gl_relate_book.setOnTouchListener(new RelatedTouchListener(this));
		gl_relate_book
				.setOnItemSelectedListener(new RelatedItemSelectedListener(this));
		// 热门音频的初始化
		voiceMoreLo = (LinearLayout) mainView
				.findViewById(R.id.voice_tips_layout);
		Informallv = (ListView) mainView.findViewById(R.id.informal_voice_lv);
		Informallv.setOnItemClickListener(this);
		voiceAdapter = new UserListAdapter(activity, voiceLists);
		Informallv.setAdapter(voiceAdapter);
		Informallv.setFocusable(false);
		relate_more_book.requestFocus();
		relate_more_book.setFocusable(true);

		voiceMoreLo.setOnClickListener(this);

	}

	/**
	 * 打赏排行榜界面刷新
	 */
	void refreshFanRankUI() {
		// Only the first call builds the binder over listV and rankList; later calls do nothing.
		if (adapter == null) {
			adapter = new UserCardListBinder(activity, listV, rankList);
		}
	}

	private void refreshSelect(int position) {
		for (int i = 0; i < voiceLists.size(); i++) {
			voiceLists.get(i).isLoading = false;
			voiceLists.get(i).isPop = false;
			voiceLists.get(i).isPlay = false;
		}
		// The chosen item is marked loading and popped but not playing; every other item is
		// cleared first.
		voiceLists.get(position).isLoading = true;
		voiceLists.get(position).isPop = true;
		voiceAdapter.notifyDataSetChanged();
		myPosition = position;
	}

	void refreshUI() {
		if (activity != null) {
			lists.clear();

			// With 7 books the loop takes [0,3), then [3,6), then [6,7), giving three pages, and
			// relatedBookList ends as null.
			while (relatedBookList != null && relatedBookList.size() > 0) {
				if (relatedBookList.size() > 3) {
					lists.add(relatedBookList.subList(0, 3));
					relatedBookList = relatedBookList.subList(3,
							relatedBookList.size());
				} else {
					lists.add(relatedBookList
							.subList(0, relatedBookList.size()));
					relatedBookList = null;
				}
			}
			// A dot row only appears when there is more than one page.
			if (lists.size() > 1) {
				ll_book_related_dot.setVisibility(View.VISIBLE);
				addDotView();
			} else {
				ll_book_related_dot.setVisibility(View.GONE);
			}
			if (introRelateAdapter == null) {
				introRelateAdapter = new BookGalleryAdapter(gl_relate_book,
						activity, lists);
				gl_relate_book.setAdapter(introRelateAdapter);
			} else {
				introRelateAdapter.notifyDataSetChanged();
			}
		}
		if (introRelateAdapter != null) {
			// Highlights the first dot whenever the gallery has an adapter.
			setDotSelect(0);
		}
	}

	/**
	 * 获取相关图书
	 */
	private void requestData() {
		// Needs the host's bookInfo by onCreate; without it no request is made.
		if (activity != null && handler != null && activity.bookInfo != null) {
			bookRelatedUtil = new RelatedBooksTask(activity, handler,
					activity.bookInfo.BookId);
			bookRelatedUtil.execute();
		}
	}

	/**
	 * 获取打赏排行榜
	 */
	private void requestList() {
		if (activity != null && activity.bookInfo != null) {
			new RewardRankTask(activity, handler, activity.bookInfo.BookId)
					.execute();
		}
	}

	/**
	 * 获取语音列表
	 */
	private void requestVoiceList() {
		if (activity != null && activity.bookInfo != null
				&& voiceInformalUtil == null) {
			voiceInformalUtil = new VoiceListTask(activity, handler);
			voiceInformalUtil.execute(activity.bookInfo.BookId + "", "1", "2");
		}
	}

	/**
	 * 改变小点选中状态的对应的图片
	 * 
	 * @param position
	 */
	void setDotSelect(int position) {
		for (int i = 0; i < imageViews.size(); i++) {
			if (position == Integer.valueOf(imageViews.get(i).getId())) {
				imageViews.get(i)
						.setBackgroundResource(R.drawable.dot_second_select);
			} else {
				imageViews.get(i)
						.setBackgroundResource(R.drawable.dot_second_not_select);
			}
		}
	}

	private void startPlayer() {
		isListClick = false;
		// The service receives the selected index and its AudioUrl; PlayerRefreshRunnable runs one
		// second later on handler.
		Intent i = new Intent(activity, MusicService.class);
		i.putExtra("position", myPosition);
		i.putExtra("path", voiceLists.get(myPosition).AudioUrl);
		activity.startService(i);
		handler.postDelayed(new PlayerRefreshRunnable(this), 1000);
	}

	private void stopPlayerRefresh() {
		if (MusicService.player != null) {
			MusicService.stopPlayback();
		}
		clearAllSelect();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BookDetailActivity) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the plugin through its implicit action when it is installed; otherwise shows a
		// toast and the plugin list. The transition applies in both cases.
		case R.id.voice_tips_layout:
			if (checkVoiceBookPlugin()) {
				Intent intent = new Intent();
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setAction("com.evrotia.voicebook.main");
				startActivity(intent);
			} else {
				Toast.makeText(activity, R.string.voicebook_tip_order, Toast.LENGTH_LONG)
						.show();
				activity.startActivity(new Intent(activity,
						PlugListActivity.class));
			}
			activity.overridePendingTransition(R.anim.speical_in_out,
					R.anim.speical_out_in);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three requests start before onCreateView has built the views.
		requestData();
		requestList();
		requestVoiceList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater
				.inflate(R.layout.book_detail_pg_related, container, false);
		initUI();
		return mainView;
	}

	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if (arg0.getId() == R.id.informal_voice_lv && isListClick) {
			// A different item starts playing, and the same item stops if it is playing. Otherwise
			// it is replayed unless it is still loading.
			if (myPosition != position) {
				// 和上一次点击的不同 就执行播放操作
				refreshSelect(position);
				startPlayer();
			} else if (MusicService.player != null
					&& MusicService.player.isPlaying()) {
				// 如果和上一次点击的相同，就停止播放
				MusicService.stopPlayback();
				clearAllSelect();
			} else {
				// 如果还在缓存，就不处理操作
				if (!voiceLists.get(position).isLoading) {
					refreshSelect(position);
					startPlayer();
				}
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops playback and clears the selection, then removes the receiver registered in
		// onResume.
		stopPlayerRefresh();
		activity.unregisterReceiver(message);
	}

	@Override
	public void onResume() {
		super.onResume();
		activity.registerReceiver(message, new IntentFilter("sendPlay"));
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The more-books row and its animation appear only when the page is visible, the
		// relatemorefirst preference is true (its default), and there is more than one page.
		if (isVisibleToUser
				&& AppPrefs.getInstance(activity).getBoolean2(
						"relatemorefirst", true) && lists != null
				&& lists.size() > 1) {
			relate_more_book.setVisibility(View.VISIBLE);
			relate_more_book.postDelayed(new RelatedAnimationTask(this), 10);

		}
	}
}
