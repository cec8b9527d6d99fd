/*
 * Shows the user's profile screen as a Fragment. onCreateView inflates the layout, initUI binds
 * the views and image options, and requestData schedules background work on the shared handler;
 * the results come back through helper handlers that call refreshUI, refreshGiftList and
 * refreshGiftUI. Login state lives in the "ggid" key of UserSession and in
 * readerApplication.readerData, which onClick, getUserInfo and refreshUI all read, while isExit
 * blocks reloading after logout. The fragment publishes itself on ReaderApplication and passes
 * getUserInfo, getActivityList and refreshUI on to userCenterTwoFragment when that field is set.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.DisplayOptions;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.PhotoUtil;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.image.ImageCallback;
import com.evrotia.bookv4.image.ImageManager;
import com.evrotia.bookv4.model.ActivityInfo;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.ResourceItem;
import com.evrotia.bookv4.task.ActivityGiftStore;
import com.evrotia.bookv4.task.BookExistsTask;
import com.evrotia.bookv4.task.BookShelfTask;
import com.evrotia.bookv4.task.GgidQueryTask;
import com.evrotia.bookv4.task.GroupTopicsTask;
import com.evrotia.bookv4.task.NickNameTask;
import com.evrotia.bookv4.task.UploadImageTask;
import com.evrotia.bookv4.task.UserInfoTask;
import com.evrotia.bookv4.ui.AboutActivity;
import com.evrotia.bookv4.ui.BindPhoneActivity;
import com.evrotia.bookv4.ui.ConsumerRechargeActivity;
import com.evrotia.bookv4.ui.MainActivity;
import com.evrotia.bookv4.ui.MessageActivity;
import com.evrotia.bookv4.ui.PlugListActivity;
import com.evrotia.bookv4.ui.QifuWebActivity;
import com.evrotia.bookv4.ui.ReadSettingActivity;
import com.evrotia.bookv4.ui.RecommendActivity;
import com.evrotia.bookv4.ui.UserAttendanceActivity;
import com.evrotia.bookv4.ui.UserLoginActivity;
import com.evrotia.bookv4.ui.WebActivity;
import com.evrotia.bookv4.util.AppUtils;

import java.io.File;
import java.util.List;

/**
 * Serves as the click listener for the views wired in initView, and as the ImageCallback that
 * receives recommended-app logos requested by setBitmap.
 */
public class FragmentUserCenter extends Fragment implements View.OnClickListener, ImageCallback {

	public static final String TYPE_USER_VIEW = "userCenterView";
	/**
	 * 启动绑定手机页的requestCode
	 */
	public static final int BING_PHONE = 0x21;
	/**
	 * Has the same value as GET_ATTEND_MONEY, the request code that onClick passes when it opens
	 * the attendance screen.
	 */
	public static final int RESULT_ATTEND_MONEY = 1000;

	/**
	 * onAttach sets both fields to the same Activity, but onDetach clears only activity, so the
	 * null checks on activity guard code that runs after detach.
	 */
	Context context;
	Activity activity;
	/**
	 * getUserInfo sets this to true when it starts a UserInfoTask, and refreshUI sets it back to
	 * false; showLoadingDialog shows the progress bar only while it is true.
	 */
	public boolean loading = false;

	static final String TAG = FragmentUserCenter.class.getSimpleName();

	private View userCenterView;
	private TextView bind_phone, modify_name;

	ImageView iv_new_msg; // 新消息
	
	/** 礼包图标*/
	private ImageView giftBt;
	/** 礼包图标框*/
	private RelativeLayout gift_layout;
	/** 签到图标*/
	private LinearLayout attendBt;
	/** 消费记录*/
	private LinearLayout consumerBt;
	/** 充值*/
	private LinearLayout rechargeBt;
	private LinearLayout bt_plugin;
	/** 系统设置*/
	private LinearLayout settingBt;
	private LinearLayout lo_exit;
	/** 关于*/
	private LinearLayout aboutBt;
	private LinearLayout bt_recommend;
	ImageView app_one;
	ImageView app_two;
	ImageView app_three;
	TextView userNameTv;
	private ImageView iv_guli_tip;
	EditText usernameET;
	RelativeLayout modifyNamerl;
	RelativeLayout modifyNameDef;
	ImageView modifyNameIv, iv_notice;

	private ImageLoader bitmapLoader;
	private DisplayOptions bitmapDisplayConfig;

	public TextView guliTv;
	public TextView doudouTv;
	private ImageView userIcon;
	private TextView vipIcon;

	public static final int GET_ATTEND_MONEY = 1000;

	ProgressBar loadingPb;

	ReaderApplication readerApplication;

	/**
	 * Holds the most recent UserInfoTask, so getUserInfo and logout can cancel it before they
	 * start a new request or clear the session.
	 */
	private UserInfoTask bookUserUtil;
	/**
	 * Refreshed from UserSession by obtainActvityGift, btnUploadPicture and getUserInfo, and used
	 * as the prefix of the avatar prefs key ggid + "avtar"; getActivityList uses a local variable
	 * instead and leaves this field unchanged.
	 */
	private String ggid;

	/**
	 * newVersion fills in both values; bookId stays 0 when no rule matches or the asset BookInfo
	 * is null.
	 */
	int bookId, pid = 0;
	/**
	 * refreshGiftList sets this to true when it finds a claimable gift and to false only when the
	 * gift list is null or empty; setIndexNewTip combines it with isNew.
	 */
	public boolean isGiftFlag = false;
	public boolean isNew = false;

	CommonDialog updateVersionDialog, imageDialog, giftListDialog;
	private CommonDialog readerDialog;

	int curVersionCode;
	String curVersionName, m_ver;
	List<ActivityInfo> activityGiftList;
	/**
	 * refreshGiftUI uses this as the index into activityGiftList of the gift whose claim result it
	 * is showing.
	 */
	int claimedGift;
	/**
	 * The list order maps index 0, 1 and 2 to app_one, app_two and app_three, both in imageLoaded
	 * and in the click cases; entries after the third get no view.
	 */
	List<ResourceItem> recommends;

	/**
	 * setBindPhone stores this flag, and refreshUI reads it again, so a redraw does not bring the
	 * bind-phone button back once binding has succeeded.
	 */
	boolean hasSuccess;

	/**
	 * getUserInfo passes this to UserInfoTask as its second argument; it stays empty unless other
	 * code changes it.
	 */
	String cacheRefresh = "";

	public boolean isModifyName = false; // 用户是否在修改名称
	/**
	 * refreshUI clears this flag the first time it redraws the avatar, so later refreshes leave
	 * the icon alone until a tap on the head sets it again.
	 */
	public boolean isNeedUpdateIcon = true; // 是否需要更新头像图标

	public static final int GET_USER_CAMERA = 10001;// 拍照
	public static final int GET_USER_GALLERY = 10002;// 从相册选取

	/**
	 * Set to true on logout; while it is true, getUserInfo and refreshUI skip their own work,
	 * until setHasExit(false) clears it.
	 */
	private boolean isExit;

	/**
	 * Created with no explicit Looper, so it posts to the thread that constructs the fragment. The
	 * delayed startup tasks, GgidQueryTask, NickNameTask and UploadImageTask all share it, so
	 * their messages are handled by FragmentUserCenterHandler.
	 */
	Handler handler = new Handler(new FragmentUserCenterHandler(this));

	/**
	 * Counts taps on recommended apps since the last resume; onResume reports once and then resets
	 * the count to zero.
	 */
	private int hasUpdateGuli;

	/** 领取礼包时点击弹出框按钮事件*/
	DialogClickListener giftObtain = new UserCenterGiftClickListener(this);

	/**
	 * Each call starts a new plain Thread, so UserCenterPaymentTask runs off the thread that
	 * called it.
	 */
	private void getGuliForDownApp(String appId, String guli) {
		new Thread(new UserCenterPaymentTask(this, appId, guli)).start();
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		// The cast requires the application object to be a ReaderApplication; otherwise it throws
		// ClassCastException.
		readerApplication = (ReaderApplication) activity.getApplication();

		bitmapLoader = ImageLoader.getInstance(context);

		bitmapDisplayConfig = new DisplayOptions();
		// No animation is set, so loaded avatars appear at once; the same default_icon drawable is
		// used as both the loading and the failure placeholder.
		bitmapDisplayConfig.setAnimation((Animation) null);
		bitmapDisplayConfig.setDisplayMode(1);
		bitmapDisplayConfig.setLoadingBitmap(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_icon)); // 加载中显示的图片

		bitmapDisplayConfig.setFailedBitmap(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_icon)); // 加载失败显示的图片

		// The views must be bound before the fragment is published on the application, because
		// other code can call refreshUI through that reference.
		initView();

		readerApplication.userCenterFragment = this;
	}

	private void initView() {
		// Each cast must match the view type in fragment_user_center, or it throws
		// ClassCastException when the view is created.
		iv_new_msg = (ImageView) userCenterView.findViewById(R.id.iv_new_msg);
		iv_guli_tip = (ImageView) userCenterView.findViewById(R.id.iv_guli_tip);
		giftBt = (ImageView) userCenterView.findViewById(R.id.user_gift_icon);

		gift_layout = (RelativeLayout) userCenterView.findViewById(R.id.gift_layout);
		attendBt = (LinearLayout) userCenterView.findViewById(R.id.user_attendance_layout);
		consumerBt = (LinearLayout) userCenterView.findViewById(R.id.user_consumer_icon);
		rechargeBt = (LinearLayout) userCenterView.findViewById(R.id.user_recharge_icon);
		settingBt = (LinearLayout) userCenterView.findViewById(R.id.user_setting_layout);
		aboutBt = (LinearLayout) userCenterView.findViewById(R.id.user_about_icon);
		lo_exit = (LinearLayout) userCenterView.findViewById(R.id.usercenter_exit_lo);
		userNameTv = (TextView) userCenterView.findViewById(R.id.usercenter_username_tv);
		usernameET = (EditText) userCenterView.findViewById(R.id.usercenter_modify_name_et);
		modify_name = (TextView) userCenterView.findViewById(R.id.usercenter_modify_name_tv);

		modifyNamerl = (RelativeLayout) userCenterView
				.findViewById(R.id.usercenter_modify_name_rl);

		modifyNameDef = (RelativeLayout) userCenterView
				.findViewById(R.id.usercenter_modify_name_lo);

		modifyNameIv = (ImageView) userCenterView.findViewById(R.id.usercenter_modify_name_iv);
		guliTv = (TextView) userCenterView.findViewById(R.id.user_turnouts_tip);
		doudouTv = (TextView) userCenterView.findViewById(R.id.user_turnins_tip);
		userIcon = (ImageView) userCenterView.findViewById(R.id.usercenter_head_iv);
		vipIcon = (TextView) userCenterView.findViewById(R.id.usercenter_vip_icon);
		loadingPb = (ProgressBar) userCenterView.findViewById(R.id.usercenter_loading_pb);
		bt_plugin = (LinearLayout) userCenterView.findViewById(R.id.bt_plugin);
		bind_phone = (TextView) userCenterView.findViewById(R.id.bind_phone);
		iv_notice = (ImageView) userCenterView.findViewById(R.id.iv_notice);

		bt_recommend = (LinearLayout) userCenterView.findViewById(R.id.bt_recommend);

		app_one = (ImageView) userCenterView.findViewById(R.id.app_one);
		app_two = (ImageView) userCenterView.findViewById(R.id.app_two);
		app_three = (ImageView) userCenterView.findViewById(R.id.app_three);

		// Every listener set here goes to onClick, which picks the action by view id.
		userNameTv.setOnClickListener(this);
		gift_layout.setOnClickListener(this);
		attendBt.setOnClickListener(this);
		consumerBt.setOnClickListener(this);
		rechargeBt.setOnClickListener(this);
		settingBt.setOnClickListener(this);
		aboutBt.setOnClickListener(this);
		userIcon.setOnClickListener(this);
		vipIcon.setOnClickListener(this);
		iv_guli_tip.setOnClickListener(this);

		bt_plugin.setOnClickListener(this);
		bind_phone.setOnClickListener(this);

		modify_name.setOnClickListener(this);
		modifyNameIv.setOnClickListener(this);
		lo_exit.setOnClickListener(this);

		iv_notice.setOnClickListener(this);

		bt_recommend.setOnClickListener(this);
		app_one.setOnClickListener(this);
		app_two.setOnClickListener(this);
		app_three.setOnClickListener(this);
	}

	/**
	 * 获取当前版本信息与书籍ID，并启动后台线程
	 */
	final void newVersion() {
		// If the package lookup fails, the stack trace is printed and curVersionName and
		// curVersionCode keep their previous values.
		try {
			PackageInfo vPackage = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			curVersionName = vPackage.versionName;
			curVersionCode = vPackage.versionCode;
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		AppEnvironment ae = AppEnvironment.getInstance();
		m_ver = ae.getDeviceModel();
		pid = ae.getAppId();

		// The tab_bookstore string picks the book id: "all_book" gives 10000000, "collection_book"
		// parses the shelf's collection_book_id (which throws NumberFormatException if it is not
		// numeric), and any other value takes BookId from the asset BookInfo.
		bookId = 0;
		if (("all_book").equals(activity.getResources().getString(R.string.tab_bookstore))) {
			bookId = 10000000;
		}
		// 我的书架
		else if("collection_book".equals(activity.getResources().getString(R.string.tab_bookstore))){
			bookId = Integer.parseInt(new BookShelfTask().readCollection(activity).collection_book_id);
		} else {
			BookInfo bi = new BookShelfTask().readBookInfoAsset(activity);
			 if (bi != null) {
				bookId = bi.BookId;
			}
		}

		// The settings thread starts only when hasNewVersion is false.
		if (!ReaderApplication.hasNewVersion) {
			// The thread receives this fragment, so whatever it finds can reach back into these
			// fields.
			Thread t = new UserCenterSettingsThread(this);
			t.start();
		}
	}

	/**
	 * 获取礼包
	 * @param actId
	 */
	final void obtainActvityGift(int actId) {
		try {
			// If UserSession throws, ggid keeps its earlier value and the login check below uses
			// that.
			ggid = UserSession.getInstance().getValue("ggid");
		}catch (Exception e) {
			e.printStackTrace();
		}

		if (ggid == null || TextUtils.isEmpty(ggid)) {
			// A user who is not logged in is sent to the login screen tagged "usercenter" instead
			// of claiming the gift.
			Intent intent = new Intent(activity, UserLoginActivity.class);
			intent.putExtra("frompage", "usercenter");
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else {
			// The progress bar shown here stays up until refreshGiftUI hides it once
			// GiftStateHandler has the result.
			loadingPb.setVisibility(View.VISIBLE);
			// 执行领取礼包远程任务
			try {
				new BookExistsTask(activity, new Handler(new GiftStateHandler(this)),
						ggid, String.valueOf(actId)).execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void refreshGiftList() {
		// Example: with two gifts, where only the second has is_start "1" and conditions "1", the
		// gift icon is shown and isGiftFlag becomes true; an empty list hides the icon and clears
		// the flag.
		if (activityGiftList == null || activityGiftList.isEmpty()) {
			giftBt.setVisibility(View.GONE);
			isGiftFlag = false;
		} else {
			giftBt.setVisibility(View.VISIBLE);
			for (ActivityInfo actInfo : activityGiftList) {
				if(actInfo.is_start.equals("1") && actInfo.conditions.equals("1")){
					isGiftFlag = true;
				}
			}
		}
		// The home tip is recomputed after every list update, so it follows both isGiftFlag and
		// isNew.
		setIndexNewTip();
	}

	/**
	 * 显示领取礼包的结果
	 * @param resultCode 为 true 时显示礼包内容
	 * @param code resultCode 为 false 时，0 和 1 对应不同的提示
	 */
	final void refreshGiftUI(boolean resultCode, int code) {
		// The progress bar is hidden first, so it goes away whichever of the three branches runs,
		// and also when code is neither 0 nor 1.
		loadingPb.setVisibility(View.GONE);
		if (resultCode) {
			// The claimed entry of activityGiftList is reported and saved.
			String giftMsg = activityGiftList.get(claimedGift).title + "\n" + activity.getResources().getString(R.string.user_gift_info_title) + "\n";
			// Each reward line is added only when its value is non-null, non-empty and not "0";
			// the empty blocks skip that line.
			if (activityGiftList.get(claimedGift).doudou == null
					|| activityGiftList.get(claimedGift).doudou.equals("")
					|| activityGiftList.get(claimedGift).doudou.equals("0")) {

			}else{
				// Example: a gift titled "T" with doudou "5", guli "0" and empty empiric and books
				// gives the title, the header line and the doudou label followed by "5 ", adds 5
				// to readerData.doudou and leaves balance unchanged.
				giftMsg = giftMsg + activity.getResources().getString(R.string.user_gift_info_doudou) + activityGiftList.get(claimedGift).doudou + " ";
				// Integer.parseInt throws NumberFormatException if the field is not a plain
				// integer.
				readerApplication.readerData.doudou = readerApplication.readerData.doudou
						+ Integer.parseInt(activityGiftList.get(claimedGift).doudou);
			}

			if (activityGiftList.get(claimedGift).guli == null
					|| activityGiftList.get(claimedGift).guli.equals("")
					|| activityGiftList.get(claimedGift).guli.equals("0")) {

			}else{
				giftMsg = giftMsg + activity.getResources().getString(R.string.user_gift_info_guli) + activityGiftList.get(claimedGift).guli + " ";
				readerApplication.readerData.balance = readerApplication.readerData.balance
						+ Integer.parseInt(activityGiftList.get(claimedGift).guli);
			}

			if (activityGiftList.get(claimedGift).empiric == null
					|| activityGiftList.get(claimedGift).empiric.equals("")
					|| activityGiftList.get(claimedGift).empiric.equals("0")) {

			}else{
				giftMsg = giftMsg + activity.getResources().getString(R.string.user_gift_info_empiric) + activityGiftList.get(claimedGift).empiric;
			}

			if(activityGiftList.get(claimedGift).books == null
					|| activityGiftList.get(claimedGift).books.equals("")){

			}else{
				giftMsg = giftMsg + activity.getResources().getString(R.string.user_gift_info_books) + activityGiftList.get(claimedGift).books;
			}

			// In this branch the gift is not passed to ActivityGiftStore; only the code 0 and code
			// 1 branches below save it.
			showDilog(giftMsg);

			// Redraws the screen so the guli and doudou totals just raised on readerData are
			// shown.
			refreshUI();

		} else if (code == 0) {
			// Code 0 saves the gift under the current ggid and then shows the success text; code 1
			// shows the already-claimed text and then saves it too.
			ActivityGiftStore.saveGift(activityGiftList.get(claimedGift), ggid);
			showDilog(activity.getResources().getString(R.string.user_gift_obtain_success));
		} else if(code == 1){
			showDilog(activity.getResources().getString(R.string.user_gift_obtain_again));
			ActivityGiftStore.saveGift(activityGiftList.get(claimedGift), ggid);
		}
	}

	/**
	 * 请求数据获取
	 */
	private void requestData() {
		// Startup work is staggered on the shared handler: the version check runs at 50 ms, and
		// only when "com.evrotia.bookv4" is not installed; user info runs at 500 ms and the gift
		// list at 3000 ms.
		new Thread(new UserCenterRequestTask(this)).start();

		// These delays count from the moment the fragment creates its view, and each task runs on
		// the handler's thread.
		handler.postDelayed(new UserCenterUserInfoTask(this), 500);

		if(!AppUtils.isAppInstalled(activity, "com.evrotia.bookv4")){
			handler.postDelayed(new UserCenterVersionTask(this), 50);
		}
		handler.postDelayed(new UserCenterActivityListTask(this), 3000);

		// GgidQueryTask reports its result through the same shared handler.
		new GgidQueryTask(handler).execute();
	}

	final void setBitmap(ImageView iv, String url) {
		// On a memory-cache hit the bitmap is shown at once. On a miss a placeholder is set and
		// ImageManager loads the image, delivering it later to imageLoaded.
		Bitmap bitmap = ImageManager.getInstance().getMemoryBitmap(url);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			iv.setVisibility(View.VISIBLE);
		}else{
			iv.setImageResource(R.drawable.reader_bottom_menubg);
			ImageManager.getInstance().loadImage(url, this);
		}
	}

	/**
	 * 有新消息或可领取的礼包时在主页显示新提示
	 */
	final void setIndexNewTip() {
		// The cast requires the host activity to be MainActivity; the tip shows when there is
		// either a new message or a claimable gift.
		if (isNew || isGiftFlag) {
			((MainActivity) activity)
					.setBookshelfNewTip(true);
		} else {
			((MainActivity) activity)
					.setBookshelfNewTip(false);
		}
	}

	private void showDilog(String message) {
		// Cancels any earlier readerDialog, so at most one of these text dialogs is open at a
		// time.
		if (readerDialog != null) {
			readerDialog.cancel();
		}

		readerDialog = new CommonDialog(activity, R.style.list_dialog, CommonDialog.DIALOG_TEXT_ONE_BUTTON,
				context.getResources().getString(R.string.dialog_title), message);
		readerDialog.show();
	}

	public void btnUploadPicture(View view) {
		// Without a ready SD card, the else branch only shows a toast and no picker opens.
		if (PhotoUtil.isSDCardReady()) {
			try {
				ggid = UserSession.getInstance().getValue("ggid");
			}catch (Exception e) {
				e.printStackTrace();
			}

			// 存储头像的 文件夹
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/3GBOOK";
			File file = new File(path);
			if (!file.exists()) {
				if (!file.mkdir()) {
				}
			}

			// 存储头像的 文件夹
			path = Environment.getExternalStorageDirectory().getPath()
					+ "/3GBOOK/user";
			file = new File(path);
			if (!file.exists()) {
				if (!file.mkdir()) {
				}
			}

			path = Environment.getExternalStorageDirectory().getPath()
					+ "/3GBOOK/user/images";
			file = new File(path);
			if (!file.exists()) {
				if (!file.mkdir()) {
				}
			}

			// AvatarDialogListener handles the camera or gallery choice made in the dialog below.
			DialogClickListener uploadImageListener = new AvatarDialogListener(this);
			// 选择头像图片的对话框
			imageDialog = new CommonDialog(
					context,
					R.style.Theme_Dialog,
					CommonDialog.DIALOG_CAMERA_GALLERY,
					context.getResources().getString(R.string.action_upload_image),
					R.drawable.icon_user_avatar_upload_item_file_icon,
					"",
					uploadImageListener
					);

			imageDialog.setCanceledOnTouchOutside(true);
			imageDialog.show();
		} else {
			Toast.makeText(context,
					context.getResources().getString(R.string.book_store_spcard_not_ready),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void cancelLoadingDialog() {
		loadingPb.setVisibility(View.GONE);
	}

	/**
	 * 获取礼包活动列表
	 */
	public void getActivityList() {
		// This local variable shadows the field, so the field ggid is not refreshed here.
		String ggid = UserSession.getInstance().getValue("ggid");
		if (ggid != null && !ggid.equals("")) {
			new GroupTopicsTask(activity, new Handler(
					new ActivityGiftListHandler(this))).execute(ggid);
		}else{
			// Without a login the gift icon is shown and the home tip is turned on whether or not
			// any gift exists.
			giftBt.setVisibility(View.VISIBLE);
			if(activity != null){
				((MainActivity) activity).setBookshelfNewTip(true);
			}
		}

		// The request is passed on to the second user-center fragment in both branches.
		if(readerApplication.userCenterTwoFragment != null){
			readerApplication.userCenterTwoFragment.getActivityList();
		}
	}

	public boolean getHasExit() {
		return isExit;
	}

	/**
	 * 用户信息归总 -获取用户信息
	 */
	public void getUserInfo() {
		// The whole reload is skipped after logout, but the call below still passes on to
		// userCenterTwoFragment.
		if (!isExit) {
			ggid = UserSession.getInstance().getValue("ggid");
			AppLog.debug(TAG, "cacheRefresh:" + cacheRefresh + ";ggid:" + ggid);
			if (ggid != null && !ggid.equals("")) {

				loadingPb.setVisibility(View.VISIBLE);
				loading = true;
				// Cancels the earlier task, so two user-info requests do not run at the same time.
				if (bookUserUtil != null) {
					bookUserUtil.cancel(true);
				}

				bookUserUtil = new UserInfoTask(context, new Handler(
						new UserCenterHandler(this)), false);
				bookUserUtil.execute(ggid, cacheRefresh);
			} else {

				// Logged out: resets the same views as refreshUI's logged-out branch and the
				// logout case in onClick.
				lo_exit.setVisibility(View.GONE);
				if(activity != null){
					userNameTv.setText(activity
							.getResources().getString(R.string.usercenter_name_hint));
				}
				modify_name.setVisibility(View.GONE);
				vipIcon.setVisibility(View.GONE);
				guliTv.setText("");
				doudouTv.setText("");
				bind_phone.setVisibility(View.GONE);
				userIcon.setImageResource(R.drawable.default_icon);
			}
		}

		if(readerApplication.userCenterTwoFragment != null){
			readerApplication.userCenterTwoFragment.getUserInfo();
		}
	}

	@Override
	public View getView() {
		return userCenterView;
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String imageUrl) {
		// Example: if recommends has logos [a, b, c] and imageUrl is b, the search stops at index
		// 1 and the bitmap goes to app_two. A match at index 3 or later finds no view, and a null
		// bitmap leaves the view as it was.
		ImageView iv = null;
		int index = 0;

		for (ResourceItem resource : recommends) {
			if(resource.logo.equals(imageUrl)){
				switch (index) {
				case 0:
					iv = app_one;
					break;
				case 1:
					iv = app_two;
					break;
				case 2:
					iv = app_three;
					break;

				default:
					break;
				}

				if(iv != null && bitmap != null){
					iv.setImageBitmap(bitmap);
					iv.setVisibility(View.VISIBLE);
				}
				// Returns at the first match, so only one view is updated even when two entries
				// share a logo URL.
				return;
			}

			index++;
		}
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public
	void onAttach(Activity activity) {
		// Both fields are set here, before onCreateView, because initUI reads activity and
		// context.
		super.onAttach(activity);
		this.activity = activity;
		this.context = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usercenter_head_iv: {
			// A logged-in user who has not exited gets the avatar picker and a flagged icon
			// refresh; anyone else goes to the login screen.
			if (readerApplication.readerData != null
					&& readerApplication.readerData.ggid != null
					&& !readerApplication.readerData.ggid.equals("")
					&& !isExit) {

				isNeedUpdateIcon = true;
				btnUploadPicture(userIcon);
			} else {
				Intent intent = new Intent(activity, UserLoginActivity.class);
				intent.putExtra("frompage", "usercenter");
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}
			break;
		}
		case R.id.usercenter_username_tv: {
			// Opens login only when there is no user data or the user has exited; a logged-in user
			// renames through modify_name instead.
			if (readerApplication.readerData == null || isExit) {
				Intent intent = new Intent(activity, UserLoginActivity.class);
				intent.putExtra("frompage", "usercenter");
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}

			break;
		}
		case R.id.gift_layout:
			// Without a ggid this opens login and returns; with one, the dialog opens only after
			// getActivityList has filled activityGiftList.
			if (readerApplication.readerData == null
					|| readerApplication.readerData.ggid == null
					|| readerApplication.readerData.ggid.equals("")) {
				activity.startActivity(new Intent(context, UserLoginActivity.class));
				activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				return;
			}
			if (activityGiftList != null) {
				giftListDialog = new CommonDialog(context, R.style.Theme_Dialog,
						CommonDialog.DIALOG_GIFT_LIST, context.getResources().getString(
								R.string.usercenter_gift_title), activityGiftList, giftObtain);
				giftListDialog.setCanceledOnTouchOutside(true);

				giftListDialog.show();
			}
			break;

		case R.id.usercenter_modify_name_tv:
			isModifyName = true;
			// Pre-fills the nickname unless it is empty or equal to ggid; in that case it uses the
			// username prefix plus ggid, and puts the cursor at the end of the text.
			if (!TextUtils.isEmpty(readerApplication.readerData.site_nick_name) &&  !readerApplication.readerData.site_nick_name.equals(readerApplication.readerData.ggid)) {
				usernameET.setText(readerApplication.readerData.site_nick_name);
				usernameET.setSelection(readerApplication.readerData.site_nick_name.length());
			}else{
				String draftName = context.getResources().getString(R.string.usercenter_username_prefix) + readerApplication.readerData.ggid;
				usernameET.setText(draftName);
				usernameET.setSelection(draftName.length());
			}
			modifyNamerl.setVisibility(View.VISIBLE);
			modifyNameDef.setVisibility(View.GONE);
			break;
		case R.id.usercenter_modify_name_iv:
			// The new name must be non-empty and at most 8 characters; for example, "abcdefghi"
			// has 9 characters and is rejected with a toast.
			if(StringUtils.isEmpty(usernameET.getText().toString())){
				Toast.makeText(context, activity.getResources().getString(R.string.register_username_empty), Toast.LENGTH_SHORT).show();
				return;
			}

			if(usernameET.getText().toString().length() > 8){
				Toast.makeText(context, activity.getResources().getString(R.string.modify_name_length_hint), Toast.LENGTH_SHORT).show();
				return;
			}

			loadingPb.setVisibility(View.VISIBLE);
			// The confirm button stays disabled while NickNameTask runs; this method does not
			// enable it again.
			modifyNameIv.setEnabled(false);
			isModifyName = false;

			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 强制隐藏键盘
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			// Sends the field ggid, which is the value most recently read from UserSession.
			new NickNameTask(context, handler).execute(ggid, usernameET.getText().toString());
			break;

		case R.id.user_attendance_layout:
			if (readerApplication.readerData == null
					|| readerApplication.readerData.ggid == null
					|| readerApplication.readerData.ggid.equals("")) {
				activity.startActivity(new Intent(context, UserLoginActivity.class));
			} else {
				// Started on the activity with GET_ATTEND_MONEY, so the result goes to the
				// activity's onActivityResult; the transition below runs in both branches.
				activity.startActivityForResult(new Intent(context,
						UserAttendanceActivity.class), GET_ATTEND_MONEY);
			}
			activity.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			break;

		case R.id.user_consumer_icon:
			if (readerApplication.readerData == null
					|| readerApplication.readerData.ggid == null
					|| readerApplication.readerData.ggid.equals("")) {
				activity.startActivity(new Intent(context, UserLoginActivity.class));
			} else {
				activity.startActivity(new Intent(context, ConsumerRechargeActivity.class));

			}
			activity.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			break;
		case R.id.user_recharge_icon:
			// 渠道100和116使用QifuWebActivity充值页
			String channel = context.getResources().getString(
					R.string.app_channel);
			if (channel.equals("100") || channel.equals("116")) {
				Intent intent = new Intent(context, QifuWebActivity.class);
				Bundle bundle = new Bundle();
				// The recharge page is opened with pageid 4 in both branches; only WebActivity
				// also receives "from" set to "user_center".
				bundle.putInt("pageid", 4);

				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			} else {
				Intent intent = new Intent(context, WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("pageid", 4);
				bundle.putString("from", "user_center");
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}

			break;
		case R.id.user_setting_layout:
			activity.startActivity(new Intent(context, ReadSettingActivity.class));
			activity.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			break;
		case R.id.user_about_icon:
			activity.startActivity(new Intent(context, AboutActivity.class));
			activity.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
			break;
		case R.id.usercenter_exit_lo: {
			// Stops any user-info request still running before the session keys are removed.
			if (bookUserUtil != null) {
				bookUserUtil.cancel(true);
			}

			boolean re = UserSession.getInstance().remove("ggid");
			boolean iu = UserSession.getInstance().remove("user_info");

			AppLog.debug(TAG, "删除成功？" + (iu && re));

			// Both session keys are removed; the screen is reset only when both were present.
			if (iu && re) {
				isExit = true;
				readerApplication.readerData = null;
				if(readerApplication.userCenterTwoFragment != null){
					readerApplication.userCenterTwoFragment.refreshUI();
					readerApplication.userCenterTwoFragment.getActivityList();
				}

				lo_exit.setVisibility(View.GONE);
				userNameTv.setText(activity
						.getResources().getString(R.string.usercenter_name_hint));
				modify_name.setVisibility(View.GONE);
				vipIcon.setVisibility(View.GONE);
				bind_phone.setVisibility(View.GONE);
				guliTv.setText("");
				doudouTv.setText("");
				usernameET.setText("");
				userIcon.setImageResource(R.drawable.default_icon);

				// Reloads the bookshelf through the application's bookshelfFragment with false as
				// its argument.
				ReaderApplication.getInstance().bookshelfFragment.getCollection(false);
			}
			break;
		}

		case R.id.iv_notice:
			System.out.println("iv_notice");
			Intent notice_intent = new Intent(activity,MessageActivity.class);
			activity.startActivity(notice_intent);
			activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;

		case R.id.usercenter_vip_icon://等级描述
			CommonDialog levelDialog = new CommonDialog(context, R.style.Theme_Dialog,
					CommonDialog.DIALOG_VIP_TIP, context.getResources().getString(R.string.vip_tip_remind), "");
			levelDialog.setCanceledOnTouchOutside(true);
			levelDialog.show();
			break;
		case R.id.iv_guli_tip:
			CommonDialog guliDialog = new CommonDialog(context,
					R.style.Theme_Dialog, CommonDialog.DIALOG_TITLE_CONTENT_TIP,
					context.getResources().getString(R.string.vip_tip_remind), 1);
			guliDialog.setCanceledOnTouchOutside(true);
			guliDialog.show();

			break;
		case R.id.bt_plugin://插件
			// 跳转到 插件页面。
			Intent pluggin = new Intent(activity, PlugListActivity.class);
			activity.startActivity(pluggin);
			activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.bind_phone://绑定手机
			Intent bindPhone = new Intent(activity, BindPhoneActivity.class );
			// onClick starts the bind page on the activity, so the BING_PHONE result goes to the
			// activity.
			activity.startActivityForResult(bindPhone, BING_PHONE);//BING_PHONE 为跳转到绑定页面的请求值
			activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

			break;

            case R.id.bt_recommend:	//跳转软件推荐页面
			Intent recommendIntent = new Intent(context, RecommendActivity.class);
			activity.startActivity(recommendIntent);
			activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;

		case R.id.app_one:
			// Each app tap checks that the list is long enough, saves "id,guli" in prefs, raises
			// hasUpdateGuli and opens the link; for example, id 7 with guli 20 stores "7,20" for
			// onResume to report.
			if(recommends != null && recommends.size()>0){
				hasUpdateGuli++;
				ResourceItem item = recommends.get(0);
				PrefsUtil.putStringByName(context, "app_guli" , item.id+","+item.guli);
				AppEnvironment.openUrl(item.link);
			}
			break;

		case R.id.app_two:
			if(recommends != null && recommends.size()>1){
				hasUpdateGuli++;
				ResourceItem item = recommends.get(1);
				PrefsUtil.putStringByName(context, "app_guli" , item.id+","+item.guli);
				AppEnvironment.openUrl(item.link);
			}

			break;

		case R.id.app_three:
			if(recommends != null && recommends.size()>2){
				hasUpdateGuli++;
				ResourceItem item = recommends.get(2);
				PrefsUtil.putStringByName(context, "app_guli" , item.id+","+item.guli);
				AppEnvironment.openUrl(item.link);
			}

			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false; initUI must run before requestData,
		// because the scheduled tasks use the bound views.
		userCenterView = inflater.inflate(R.layout.fragment_user_center, container, false);

		initUI();
		requestData();

		return userCenterView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the reference to the task without cancelling it.
		if (bookUserUtil != null) {// 防止内存泄漏
			bookUserUtil = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Only activity is cleared, and context keeps the Activity, so code that checks activity
		// is skipped after detach.
		if (activity != null) { // 防止内存泄漏
			activity = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The counter is reset before the read, so several taps report once, with whichever app
		// was saved last.
		if (hasUpdateGuli > 0) {
			hasUpdateGuli = 0;
			String appInfo = PrefsUtil.getStringByName(activity, "app_guli");
			AppLog.debug(TAG, "onResume   getGuliForDownApp:" + appInfo);
			if (!TextUtils.isEmpty(appInfo)) {
				// Example: "7,20" calls getGuliForDownApp("7", "20"), and "7" with no comma calls
				// it with "7" and an empty guli.
				String[] app = appInfo.split(",");
				getGuliForDownApp(app.length > 0 ? app[0] : "",
						app.length > 1 ? app[1] : "");
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 刷新界面
	public void refreshUI() {

		// Does nothing after logout; only here is userCenterTwoFragment refreshed and this
		// fragment published again.
		if (!isExit) {
			AppLog.debug(TAG, "刷新用户信息");

			loading = false;
			if (readerApplication.readerData != null) {

				String username = context.getResources().getString(
						R.string.usercenter_username_prefix);
				// A nickname that is empty or equal to ggid is replaced by the prefix plus ggid,
				// the same rule the rename editor uses.
				if (!TextUtils.isEmpty(readerApplication.readerData.site_nick_name) &&  !readerApplication.readerData.site_nick_name.equals(readerApplication.readerData.ggid)) {
					userNameTv.setText(readerApplication.readerData.site_nick_name);
				}else{
					userNameTv.setText(username + readerApplication.readerData.ggid);
				}

				guliTv.setText(""
						+ readerApplication.readerData.balance);
				doudouTv
						.setText(""
								+ readerApplication.readerData.doudou);

				// The path of the cached avatar is stored in prefs under ggid + "avtar"; when it
				// is missing the path is empty.
				String path = AppPrefs.getInstance(activity).getString2(
						ggid + "avtar", "");

				// An expired avatar has its file and prefs key removed here, so the check below
				// falls back to face_pic.
				if (UserSession.getInstance().isFileExpired(path, 1440)) {
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
					AppPrefs.getInstance(activity).removeKey(ggid + "avtar");
				}

				if (isNeedUpdateIcon) {
					isNeedUpdateIcon = false;
					// A cached file that is still valid and exists is shown from disk; otherwise
					// face_pic is loaded, or default_icon is used when face_pic is empty.
					if (!UserSession.getInstance().isFileExpired(path, 1440)) {
						File headIcon = new File(path);
						if (headIcon.exists()) {
							bitmapLoader.display(userIcon, // 显示到ImageView
									path, // 数据地址
									bitmapDisplayConfig, true);
						}
					} else {
						if (readerApplication.readerData.face_pic.equals("")) {
							userIcon.setImageResource(R.drawable.default_icon);
						} else {
							bitmapLoader.display(userIcon, // 显示到ImageView
									readerApplication.readerData.face_pic, // 数据地址
									bitmapDisplayConfig, true);
						}

					}
				}


				// The level badge appears only for levels above 0, as the level text followed by
				// the number.
				if(readerApplication.readerData.level > 0){
					vipIcon.setText(context.getResources().getString(R.string.level_text) + readerApplication.readerData.level);
					vipIcon.setVisibility(View.VISIBLE);
				}else{
					vipIcon.setVisibility(View.GONE);
				}

				modify_name.setVisibility(View.VISIBLE);
				// INVISIBLE keeps the button's space in the layout, while the logged-out branch
				// uses GONE.
				if(hasSuccess){
					bind_phone.setVisibility(View.INVISIBLE);
				}else{
					bind_phone.setVisibility(View.VISIBLE);
				}
				lo_exit.setVisibility(View.VISIBLE);
			} else {
				lo_exit.setVisibility(View.GONE);
				userNameTv.setText(activity.getResources()
						.getString(R.string.usercenter_name_hint));
				modify_name.setVisibility(View.GONE);
				vipIcon.setVisibility(View.GONE);
				guliTv.setText("");
				doudouTv.setText("");
				bind_phone.setVisibility(View.GONE);
				userIcon.setImageResource(R.drawable.default_icon);
			}
			cancelLoadingDialog();

			readerApplication.userCenterFragment = this;
			if(readerApplication.userCenterTwoFragment != null){
				readerApplication.userCenterTwoFragment.refreshUI();
			}
		}
	}

	/**
	 * 上传本地保存的用户头像并刷新界面
	 */
	public void setAvatar() {
		// Preloads the server avatar, uploads the local file if it exists with the result going to
		// the shared handler, and then redraws.
		bitmapLoader.preload(readerApplication.readerData.face_pic);
		String path = AppPrefs.getInstance(activity).getString2(
				ggid + "avtar", "");

		File file = new File(path);
		if (file.exists()) {
			new UploadImageTask(activity, handler, ggid,  file).execute();// 执行上传
		}

		refreshUI();
	}

	public void setBindPhone(boolean hasSuccess){
		AppLog.debug(TAG, "hasSuccess:" + hasSuccess);
		this.hasSuccess = hasSuccess;
		// Uses the same visibility rule as refreshUI, so both paths agree on the bind-phone
		// button.
		if(this.hasSuccess){
			bind_phone.setVisibility(View.INVISIBLE);
		}else{
			bind_phone.setVisibility(View.VISIBLE);
		}
	}

	public void setHasExit(boolean isExit) {
		// Clearing this flag lets getUserInfo and refreshUI run again after a new login.
		this.isExit = isExit;
	}

	public void setLogining() {
		// Shows the logging-in text and hides rename and logout until refreshUI redraws; it is
		// skipped once the fragment is detached.
		if(activity != null){
			userNameTv.setText(activity.getResources().getString(R.string.usercenter_logining));
			modify_name.setVisibility(View.GONE);
			lo_exit.setVisibility(View.GONE);
		}
	}

	public void setModifyGone(){
		// Returns from the rename editor to the normal name row and clears the editing flag.
		modifyNamerl.setVisibility(View.GONE);
		modifyNameDef.setVisibility(View.VISIBLE);
		this.isModifyName = false;
	}

	@Override
	public
	void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void showLoadingDialog() {
		// Shows the bar only while a user-info request started by getUserInfo has not yet been
		// followed by refreshUI.
		if (loading) {
			loadingPb.setVisibility(View.VISIBLE);
		}
	}

}
