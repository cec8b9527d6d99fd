/*
 * Hosts the book store's five child pages (boutique, guess, topics, user center, search) in a
 * ScrollerViewPager and keeps the header buttons and title in step with the current page. The root
 * view is inflated once and reused on later onCreateView calls. initView builds the pager, and
 * showData lets it run only once. Activity results arrive here because children start activities
 * from this fragment, and onActivityResult routes them by request code to the user center or
 * search child.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.FragmentListPagerAdapter;
import com.evrotia.bookv4.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentBookStore extends Fragment implements View.OnClickListener{
	
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private TextView searchBt;//搜索图标
	private TextView bookshelfBt;//书架图标
	private TextView personBt;//个人图标
	private TextView boutiqueBt;//精品图标
	private TextView guessBt;//猜你喜欢图标
	private TextView topicBt;//专题图标
	private TextView tv_title;//标题
	private FragmentListPagerAdapter pagerAdpater;
	public ScrollerViewPager viewPager;
	private FragmentGuess guess;
	private FragmentBoutique boutique;
	private FragmentNewTopics topics;
	private FragmentUserCenterTwo userCenter;
	private FragmentBookSearch bookSearch;
	private MainActivity activity;
	private View mainView;
	private boolean isCreated;
	private boolean isFistInit;

	public FragmentBookStore() {
		super();
	}

	/**
	 * 获取模块名称
	 * @param index 为数字0-4
	 * @return 当前模块名称
	 */
	private String getFragmentName(int index){
		// Maps page indices 0–4 to page names; any other index gives an empty string.
		String string = "";
		switch (index) {
		case 0:
			string = "page_boutique";
			break;
		case 1:
			string = "page_guess";
			break;
		case 2:
			string = "page_topic";
			break;
		case 3:
			string = "page_my";
			break;
		case 4:
			string = "page_search";
			break;
		}
		return string;
	}

	private Drawable recommend_dw = null;
	private Drawable recommend_dw_ = null;

	/**
	 * Both drawables load lazily, and each gets bounds from its minimum size. setCompoundDrawables
	 * draws with the drawable's own bounds, so a drawable without them would not show.
	 */
	private void getRecommendDw() {
		if (recommend_dw == null) {
			recommend_dw = getResources().getDrawable(R.drawable.bottom_explore);
			recommend_dw.setBounds(0, 0, recommend_dw.getMinimumWidth(), recommend_dw.getMinimumHeight());
		}
	}

	private void getRecommendDw_() {
		if (recommend_dw_ == null) {
			recommend_dw_ = getResources().getDrawable(R.drawable.bottom_explore_);
			recommend_dw_.setBounds(0, 0, recommend_dw_.getMinimumWidth(), recommend_dw_.getMinimumHeight());
		}
	}

	private void initView() {
		viewPager = (ScrollerViewPager) mainView.findViewById(R.id.vp_bookstore_viewpager);
		searchBt = (TextView) mainView.findViewById(R.id.tv_searchbook);
		bookshelfBt = (TextView) mainView.findViewById(R.id.tv_bookshelf);
		personBt = (TextView) mainView.findViewById(R.id.tv_personcenter);
		boutiqueBt = (TextView) mainView.findViewById(R.id.tv_boutique);
		guessBt = (TextView) mainView.findViewById(R.id.tv_like);
		topicBt = (TextView) mainView.findViewById(R.id.tv_topic);
		ImageView menu = (ImageView) mainView.findViewById(R.id.iv_menu);
		tv_title = (TextView) mainView.findViewById(R.id.tv_title);
		searchBt.setOnClickListener(this);
		boutiqueBt.setOnClickListener(this);
		guessBt.setOnClickListener(this);
		topicBt.setOnClickListener(this);
		bookshelfBt.setOnClickListener(this);
		personBt.setOnClickListener(this);
		menu.setOnClickListener(this);
		guess = new FragmentGuess();
		boutique = new FragmentBoutique();
		topics = new FragmentNewTopics();
		userCenter = new FragmentUserCenterTwo();
		bookSearch = new FragmentBookSearch();
		// The order of this list fixes the page indices: 0 boutique through 4 search. tabSelected,
		// onClick and getFragmentName all rely on it.
		fragmentList.add(boutique);//精品
		fragmentList.add(guess);//猜你喜欢
		fragmentList.add(topics);//专题
		fragmentList.add(userCenter);//个人
		fragmentList.add(bookSearch);//搜索
		
		pagerAdpater = new FragmentListPagerAdapter(getChildFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdpater);
		// The first tab is applied before the page listener is set, and tabSelected is called
		// directly for it.
		setCurrentTab(currIndex);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		// With five pages, a limit of 5 keeps every child fragment alive as the user swipes.
		viewPager.setOffscreenPageLimit(5);
	}

	/**
	 * 选中显示更新
	 * @param index 位置
	 */
	final void tabSelected(int index) {
		// The boutique button is highlighted by swapping its drawable and text colour. The other
		// buttons use the selected state.
		if (index == 0) {
			getRecommendDw_();
			boutiqueBt.setCompoundDrawables(null, recommend_dw_, null, null);
			boutiqueBt.setTextColor(getResources().getColor(R.color.head_text_on_2));
		} else {
			getRecommendDw();
			boutiqueBt.setCompoundDrawables(null, recommend_dw, null, null);
			boutiqueBt.setTextColor(getResources().getColor(R.color.head_text_on));
		}
		guessBt.setSelected(index == 1);
		topicBt.setSelected(index == 2);
		personBt.setSelected(index == 3);
		searchBt.setSelected(index == 4);
		String string;
		switch (index) {
		case 0:
			string = getResources().getString(R.string.boutique);
			break;
		case 1:
			string = getResources().getString(R.string.guess_you_like);
			break;
		case 2:
			string = getResources().getString(R.string.topic);
			break;
		case 3:
			string = getResources().getString(R.string.personcenter);
			break;
		case 4:
			string = getResources().getString(R.string.search);
			break;
		// Any index outside 0–4 falls back to the boutique title.
		default:
			string = getResources().getString(R.string.boutique);
			break;
		}
		tv_title.setText(string);
	}
	
	public int getCurrentTab(){
		return currIndex;
	}
	
	public FragmentBoutique getFragmentBoutique(){
		return boutique;
	}
	
	public ScrollerViewPager getViewPager(){
		return viewPager;
	}
	
	public void notifyFragment(){
		pagerAdpater.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Children call getParentFragment().startActivityForResult, so their results land here.
		// These codes go to the user center; the search detail, download and add-book codes go to
		// the search fragment.
		case 50:
		case 48:
		case 40:
		case 41:
		case 49:
		case 51:
			if (userCenter != null) {
				userCenter.onActivityResult(requestCode, resultCode, data);
			}
			break;
		case 32021:
		case FragmentBookSearch.DOWNLOAD_TRANSCODING:
		case FragmentBookSearch.REQUEST_TRANSCODE_ADD_BOOK://添加转码书
			if (bookSearch != null) {
				bookSearch.onActivityResult(requestCode, resultCode, data);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity, or this cast throws ClassCastException. Each attach
		// resets the tab to the first page.
		this.activity = (MainActivity) activity;
		currIndex = 0;
	}
	
	int currIndex = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_searchbook:// 搜索
			viewPager.setCurrentItem(4);//搜索页
			break;
		// The bookshelf button and the menu icon both just call closeMenu on the host.
		case R.id.tv_bookshelf:// 书架
			activity.closeMenu();
			break;
		case R.id.iv_menu:// 主界面菜单
			activity.closeMenu();
			break;
		case R.id.tv_personcenter:// 个人中心
			viewPager.setCurrentItem(3);//个人
			break;
		case R.id.tv_boutique:// 精品
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_like:// 猜你喜欢
			viewPager.setCurrentItem(1);
			break;
		case R.id.tv_topic:// 专题
			viewPager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preloads both boutique drawables so tabSelected does not have to load them.
		getRecommendDw();
		getRecommendDw_();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only the first time. Both flags are set then, so showData builds
		// the pager once.
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.frg_bookstore, container, false);
			isCreated = true;
			isFistInit = true;
		}
		ViewGroup parent = (ViewGroup) mainView.getParent();
		// A reused view still attached to its previous container must be detached first; adding a
		// view that already has a parent throws IllegalStateException.
		if (parent != null) {
			parent.removeView(mainView);
		}
		Log.i("mstat", "书城精品开启--->");
		return mainView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void setCurrentTab(int index){
		// Needs initView to have run, since it uses viewPager and the tab buttons.
		tabSelected(index);
		viewPager.setCurrentItem(index);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void setiv_new_tip(boolean flag) {
	}

	public void showData() {
		// Runs initView at most once, and only after onCreateView has inflated the view.
		if (isFistInit && isCreated) {//每次加载只需执行一次
			isFistInit = false;
			initView();
		}
	}
}
