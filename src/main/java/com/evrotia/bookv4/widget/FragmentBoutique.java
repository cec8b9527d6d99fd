/*
 * Builds the boutique home page of a book store. When showData runs, initUI looks up every section
 * view in the inflated layout and wraps each one in a holder or panel. requestData then starts one
 * background thread per section, plus a task for the scrolling advice strip. Results come back
 * through Handlers created with this fragment. The loading flag and readerDialog are shared by the
 * refresh button, showDialog and dismissDialog. The layout must already be inflated into boutiqueV
 * in onCreateView before initUI runs, because every lookup goes through that view.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.BannerGallery;
import com.evrotia.bookv4.adapter.BookGridHolder;
import com.evrotia.bookv4.adapter.BookGridPanel;
import com.evrotia.bookv4.adapter.BookListHolder;
import com.evrotia.bookv4.adapter.BookPairHolder;
import com.evrotia.bookv4.adapter.BookQuadHolder;
import com.evrotia.bookv4.adapter.BookSixHolder;
import com.evrotia.bookv4.adapter.BookTrioHolder;
import com.evrotia.bookv4.adapter.RecommendPanel;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.BookListPage;
import com.evrotia.bookv4.model.LinkItem;
import com.evrotia.bookv4.task.CategoryListTask;
import com.evrotia.bookv4.ui.MainActivity;
import com.evrotia.bookv4.ui.RankActivity;

import java.util.List;

public class FragmentBoutique extends BaseFragment implements View.OnClickListener {
	private static final String TAG=FragmentBoutique.class.getSimpleName();
	Activity activity;
	/**
	 * Section root views found in initUI; the holders built there and the "more" buttons are all
	 * looked up inside these views.
	 */
	private View boutiqueV,headV,limitedTimeV,hotNewV,maleV,femaleV
	,sellWellV,adviceV,publicV;
	View rankingV;
	View boutiqueMainView;
	ErrMsgView errmsgView; //错误提示页
	RecommendPanel advicePanel;  //推荐
	BookTrioHolder limitedHolder;  //限免
	BookPairHolder hotNewHolder;  //最新快报
	BookGridHolder maleHolder;  //男生频道
	BookGridPanel femalePanel;  //女生频道
	BookSixHolder sellwellHolder;  //全民疯抢
	BookListHolder newRankHolder;  //最感兴趣
	BookQuadHolder publicHolder;  //公版书
	
	//滚动条
	BannerGallery headGallery;
	/**
	 * Section data lists; refreshAdvise reads adviceList and needs it to be non-null whenever it
	 * is called.
	 */
	List<BookInfo> headList;
	List<LinkItem> adviceList;
	List<BookInfo> limitedList;  //限免
	BookListPage advices;
	List<BookInfo> maleList; //男生频道
	List<BookInfo> femaleList; //女生频道
	List<BookInfo> sellwellList; //全民疯抢
	List<BookInfo> publicList;//公版书
	
	List<BookInfo> newRankList; //最感兴趣
	
	boolean isVisibleToUser; //当前界面是否可见
	private TextView tv_index_boy1, tv_index_girl1, tv_index_sell1,tv_index_rank1;
	
	private LinearLayout moreMaleBt,moreFemaleBt,moreSellBt,moreRankBt,morePublicBt;//更多男女频道、全民疯抢、新书榜、公版书
	
	private RelativeLayout vf_user_layout;//推荐
	private ViewFlipper adviseVF;
	
	CommonDialog readerDialog; //通用圈
	/**
	 * Set true only by the refresh button and cleared by dismissDialog; showDialog does nothing
	 * while it is false.
	 */
	private boolean loading=false;
	boolean isFirstRefresh=true;
	public static final int BOUTIQUE_NETWORD=10023;
	/**
	 * Created when the fragment is constructed, so BoutiqueMessageHandler receives its messages on
	 * the looper of the constructing thread.
	 */
	Handler handler = new Handler(new BoutiqueMessageHandler(this));
	
	private void clickIntent(int type, String title){
		Intent intent = new Intent();
		intent.putExtra("rank_type", type); //将type传过去，跳到指定界面
		intent.setClass(activity, RankActivity.class);
		activity.startActivity(intent);
		// Must follow startActivity so that the custom slide animation replaces the default
		// transition.
		activity.overridePendingTransition(R.anim.cmj_x_enter, R.anim.cmj_x_quit_right);
	}
	/**
	 * Always clears loading, but touches the dialog only if it is currently showing. On success
	 * the dialog stays up another 3 seconds (3*1000 ms) before a posted runnable dismisses it; on
	 * failure it closes at once.
	 */
	final void dismissDialog(boolean isSuc) {
		loading=false;
		if (readerDialog != null && readerDialog.isShowing()) {
			if (isSuc) {
				new Handler().postDelayed(
						new DismissReaderDialogRunnable(FragmentBoutique.this), 3*1000);
			} else {
				readerDialog.dismiss();
			}
		}
	}
	private void getAdvice() {
		try {
			// The task reports to AdviceListHandler through a Handler on the calling thread; any
			// exception while creating or starting it is only printed, so it does not propagate
			// out of requestData.
			CategoryListTask task = new CategoryListTask(activity, (new Handler(new AdviceListHandler(this))));
			task.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Needs boutiqueV to be inflated first. It looks up each section, wires click listeners for
	 * the error view, the "more" buttons and the four ranking text shortcuts, and creates the
	 * holders that are given each section's view.
	 */
	private void initUI(){
		adviseVF=(ViewFlipper) boutiqueV.findViewById(R.id.adv_recommend);
		vf_user_layout=(RelativeLayout) boutiqueV.findViewById(R.id.vf_user_layout);
		
		//轮播
		headV=boutiqueV.findViewById(R.id.viewhead);
		//限免
		limitedTimeV=boutiqueV.findViewById(R.id.viewil);
		//快报
		hotNewV=boutiqueV.findViewById(R.id.viewhn);
		//男生频道
		maleV=boutiqueV.findViewById(R.id.View14);
		//女生频道
		femaleV=boutiqueV.findViewById(R.id.View11);
		//全民疯抢
		sellWellV=boutiqueV.findViewById(R.id.View19);
		//最感兴趣
		rankingV=boutiqueV.findViewById(R.id.View15);
		//推荐
		adviceV=boutiqueV.findViewById(R.id.viewAdv);
		//精品内容显示界面
		boutiqueMainView = boutiqueV.findViewById(R.id.rl_boutique_main_item);
		//公版书
		publicV=boutiqueV.findViewById(R.id.View_public_book);
		//错误提示
		errmsgView = (ErrMsgView) boutiqueV.findViewById(R.id.errmsgView);
		errmsgView.setBackgroundColor(getResources().getColor(R.color.divider_b));
		errmsgView.refreshBt.setOnClickListener(this);
		errmsgView.netSetBt.setOnClickListener(this);
		
		moreMaleBt=(LinearLayout)maleV.findViewById(R.id.more_male_bt);   //更多男生频道
		moreFemaleBt=(LinearLayout)femaleV.findViewById(R.id.more_female_bt); //更多女生频道
		moreSellBt=(LinearLayout)sellWellV.findViewById(R.id.more_title_rank_sold);   //更多全民疯抢
		moreRankBt=(LinearLayout)rankingV.findViewById(R.id.more_layout_rank);    //更多最感兴趣
		morePublicBt=(LinearLayout)publicV.findViewById(R.id.more_layout_publicbook);   //更多公版书
		moreMaleBt.setOnClickListener(this);
		moreFemaleBt.setOnClickListener(this);
		moreSellBt.setOnClickListener(this);
		moreRankBt.setOnClickListener(this);
		morePublicBt.setOnClickListener(this);
		
		tv_index_boy1 = (TextView) boutiqueV.findViewById(R.id.tv_index_boy1);   //热门
		tv_index_girl1 = (TextView) boutiqueV.findViewById(R.id.tv_index_girl1); //完结
		tv_index_sell1 = (TextView) boutiqueV.findViewById(R.id.tv_index_sell1);   //完本
		tv_index_rank1 = (TextView) boutiqueV.findViewById(R.id.tv_index_rank1);    //新书
		tv_index_boy1.setOnClickListener(this);
		tv_index_girl1.setOnClickListener(this);
		tv_index_sell1.setOnClickListener(this);
		tv_index_rank1.setOnClickListener(this);
		
		headGallery=new BannerGallery(activity, headV);
		limitedHolder=new BookTrioHolder(activity, limitedTimeV);
		advicePanel=new RecommendPanel(activity, adviceV);
		hotNewHolder=new BookPairHolder(activity, hotNewV);
		maleHolder=new BookGridHolder(activity,maleV);
		femalePanel=new BookGridPanel(activity,femaleV);
		sellwellHolder=new BookSixHolder(activity, sellWellV);
		publicHolder=new BookQuadHolder(activity,publicV);

	}
	/**
	 * Appends one advise_item row to the ViewFlipper per entry in adviceList, each with a listener
	 * that carries its list index. For example, three entries give three rows and flipping starts,
	 * while one entry gives a single row and flipping is stopped. An empty list hides the whole
	 * advice layout instead.
	 */
	final void refreshAdvise() {
		if (!adviceList.isEmpty()) {
			for (int i = 0; i < adviceList.size(); i++) {
				View decodeView = LayoutInflater.from(activity).inflate(
						R.layout.advise_item, null);
				TextView decodeTV = (TextView) decodeView
						.findViewById(R.id.advtext);
				// Null content is shown as an empty string.
				decodeTV.setText(adviceList.get(i).content == null ? ""
						: adviceList.get(i).content);
				decodeView.setOnClickListener(new AdviceClickListener(this, i));
				adviseVF.addView(decodeView);
			}

			adviseVF.setInAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.cmj_y_enter_show));
			adviseVF.setOutAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.cmj_y_quit_show));
			vf_user_layout.setVisibility(View.VISIBLE);
			// Flipping needs two or more children; with only one child the flipper is stopped, so
			// the row stays still.
			if (adviseVF != null && adviseVF.getChildCount() > 1) {
				adviseVF.startFlipping();
			} else {
				adviseVF.stopFlipping();
			}
		} else {
			vf_user_layout.setVisibility(View.GONE);
		}
	}
	/**
	 * Does nothing once the fragment has no activity. Otherwise it starts eight independent
	 * threads, one per section and each holding this fragment, and then the advice task. Because
	 * these run in parallel, the sections can finish in any order.
	 */
	private void requestData() {
		if(getActivity()!=null){
			new Thread(new LoadHeadBoutiqueRunnable(this)).start();
			new Thread(new LoadLimitedBookRunnable(this)).start();
			new Thread(new LoadMaleBookRunnable(this)).start();
			new Thread(new LoadFemaleBoutiqueRunnable(this)).start();
			new Thread(new LoadSellWellRunnable(this)).start();
			new Thread(new LoadNewRankRunnable(this)).start();
			new Thread(new LoadAdRecommendRunnable(this)).start();
			new Thread(new LoadPublicBookRunnable(this)).start();
			getAdvice();
		}
	}
	/**
	 * Shows the loading dialog only while loading is true. The dialog is created on first use and
	 * reused afterwards, and a call while it is already showing has no effect.
	 */
	private void showDialog() {
		if (loading) {
			if (readerDialog == null) {
				String message = getActivity().getString(R.string.loading_more_book);
				readerDialog = new CommonDialog(getActivity(), R.style.dialog_default_style, CommonDialog.DIALOG_LOADING, message);
			}
			if (!readerDialog.isShowing()) {
				readerDialog.show();
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this exact pair of request and result codes reopens MainActivity, with its "index"
		// extra set to 0.
		if (requestCode == 32021 && resultCode == 20232) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MainActivity.class);
			intent.putExtra("index", 0);
			startActivity(intent);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hides the error view and reloads every section. loading is set before requestData and
		// showDialog, because showDialog only shows the dialog while loading is true.
		case R.id.refreshBt://连接失败之刷新功能
			if(errmsgView.getVisibility() == View.VISIBLE){
				errmsgView.setVisibility(View.GONE);
			}
			loading = true;
			requestData();
			showDialog();
			break;
		case R.id.netSetBt: //连接失败之设置网络功能
			final Intent intent = new Intent();
			// On SDK levels above 10 the generic wireless settings action is used; older levels
			// open the settings app's WirelessSettings component explicitly.
			if (Build.VERSION.SDK_INT > 10) {
				intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			} else {
				intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
				intent.setAction(Intent.ACTION_VIEW);
			}
			startActivity(intent);
			break;
		// Each "more" button and its matching text shortcut pass the same rank_type: 1 male, 2
		// female, 3 sell-well, 0 the interest ranking, and 4 public books.
		case R.id.more_male_bt://点击更多男生频道
			clickIntent(1, activity.getString(R.string.ranking_hot));
			break;
		case R.id.more_female_bt: //点击更多女生频道
			clickIntent(2,activity.getString(R.string.ranking_finished));
			break;
		case R.id.more_title_rank_sold: //点击更多全民疯抢
			clickIntent(3, activity.getString(R.string.ranking_full));
			break;
		case R.id.more_layout_rank://点击更多最感兴趣
			clickIntent(0, activity.getString(R.string.ranking_new));
			break;
		case R.id.tv_index_boy1: //最热（男）
			clickIntent(1,activity.getString(R.string.ranking_hot));
			break;
		case R.id.tv_index_girl1://完结（女）
			clickIntent(2,activity.getString(R.string.ranking_finished));
			break;
		case R.id.tv_index_sell1: //完本(全民）
			clickIntent(3,activity.getString(R.string.ranking_full));
			break;
		case R.id.tv_index_rank1: //新书(最新）
			clickIntent(0,activity.getString(R.string.ranking_new));
			break;
		case R.id.more_layout_publicbook: //公版书
			clickIntent(4,activity.getString(R.string.ranking_new));
			break;
		default:
			break;
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.debug(TAG, "onCreate");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent and kept in boutiqueV; the base class supplies the returned
		// view, and onViewCreated later sets boutiqueV as its content.
		boutiqueV=inflater.inflate(R.layout.boutique_layout, null);
		return super.onCreateView(inflater, container,
				savedInstanceState);
	}
	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setContentView(boutiqueV);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser=isVisibleToUser;
	}
	@Override
	protected void showData() {
	
		// Hides the content first. initUI runs before requestData so that the flipper and holders
		// are set up before any data request starts.
		setContentShown(false);
		initUI();
		requestData();
		System.out.println("精品开始请求数据");
	}
	
	
	/**
	 * 出现操作提示
	 */
	public void showMsg(String msg, boolean isBlack) {
		// Sets a message only when the error view is hidden, so a second call while it is visible
		// keeps the first text.
		if (errmsgView.getVisibility() == View.GONE) {
			errmsgView.SetMsgText(msg, isBlack);
			errmsgView.setVisibility(View.VISIBLE);
		}
	}

	
}
