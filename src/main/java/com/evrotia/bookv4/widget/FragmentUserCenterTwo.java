/*
 * Runs the user-centre page shown inside a parent fragment: the user's name, two balances, avatar,
 * VIP level and gift state, plus buttons that open other screens. showData hides the content,
 * binds views and listeners in init, then fires the user-info and activity-list requests. hasShow
 * reveals the content once count reaches 2. Screens are started through the parent fragment, and
 * their results are matched in onActivityResult: a camera or gallery pick leads to the crop
 * screen, the crop leads to setAvatar, and login reloads everything. State shared with the other
 * user-centre fragment goes through ReaderApplication's readerData and userCenterFragment.
 */
package com.evrotia.bookv4.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.bitmap.DisplayOptions;
import com.evrotia.bookv4.bitmap.ImageLoader;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppCommon;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.PhotoUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ActivityInfo;
import com.evrotia.bookv4.task.GroupTopicsTask;
import com.evrotia.bookv4.task.NickNameTask;
import com.evrotia.bookv4.task.UploadImageTask;
import com.evrotia.bookv4.task.UserInfoTask;
import com.evrotia.bookv4.ui.ConsumerRechargeActivity;
import com.evrotia.bookv4.ui.GiftActivity;
import com.evrotia.bookv4.ui.ImageViewZoomActivity;
import com.evrotia.bookv4.ui.MessageActivity;
import com.evrotia.bookv4.ui.QifuWebActivity;
import com.evrotia.bookv4.ui.ReadSettingActivity;
import com.evrotia.bookv4.ui.UserAttendanceActivity;
import com.evrotia.bookv4.ui.UserLoginActivity;
import com.evrotia.bookv4.ui.VIPActivity;
import com.evrotia.bookv4.ui.WebActivity;

import java.io.File;
import java.util.List;

public class FragmentUserCenterTwo extends BaseFragment implements
		View.OnClickListener {

	private final String TAG = FragmentUserCenterTwo.class.getSimpleName();

	private ImageView userIcon;
	
	TextView userNameTv;
	private TextView modify_name;
	private TextView guliTv;
	private TextView doudouTv;
	private TextView tv_VIP;
	
	String cacheRefresh = "";

	EditText usernameET;
	ImageView modifyNameIv;
	RelativeLayout modifyNamerl;
	RelativeLayout modifyNameDef;
	/**
	 * Set true when the name editor opens, and cleared when a new name is submitted or
	 * setModifyGone restores the default row.
	 */
	public boolean isModifyName = false;
	/**
	 * Built once in the constructor and passed to both NickNameTask and UploadImageTask, so both
	 * results go to the same UserCenterTwoNameHandler.
	 */
	private Handler handler;

	ReaderApplication readerApplication;
	private LinearLayout bt_msg_center;

	CommonDialog imageDialog;
	/**
	 * Request codes passed to startActivityForResult and matched by the switch in
	 * onActivityResult.
	 */
	public static final int USER_CAMERA = 40;
	public static final int USER_GALLERY = 41;
	public static final int ATTEND_MONEY = 48;
	public static final int IMAGECROP = 49;
	public static final int RESULT_LOGIN = 50;
	public static final int GIFT_RESULT = 51;

	private ImageLoader bitmapLoader;
	private DisplayOptions bitmapDisplayConfig;
	List<ActivityInfo> activityGiftList;

	TextView tv_gift;
	ImageView iv_gift;
	LinearLayout giftBt;
	/**
	 * When true, the avatar and name taps go to login even if readerData holds a ggid.
	 */
	private boolean isExit;

	private View mainView = null;
	Activity activity;
	/**
	 * Session id cached by getUserInfo and btnUploadPicture. It is sent with the nickname request
	 * and forms the avatar preference key ggid+"avtar".
	 */
	private String ggid;

	/**
	 * Counts the initial loading steps that have reported; it is volatile because it is read
	 * inside the synchronized hasShow.
	 */
	volatile int count = 0;
	/**
	 * True until the first reveal, so only the first round of getUserInfo/getActivityList calls
	 * adds to count.
	 */
	boolean hasInit = true;

	public FragmentUserCenterTwo() {
		handler = new Handler(new UserCenterTwoNameHandler(this));
	}

	/**
	 * Example: when logged out, getUserInfo raises count to 1 and getActivityList raises it to 2,
	 * so the content is shown. count then resets to 0 and hasInit turns false, so later reloads
	 * such as RESULT_LOGIN never touch count again.
	 */
	final synchronized void hasShow() {
		if (count == 2) {
			setContentShown(true);
			count = 0;
			hasInit = false;
		}
	}

	/**
	 * Needs mainView from onCreateView and activity from onAttach, so it may only run after both.
	 * It finishes by registering this fragment in readerApplication.userCenterTwoFragment.
	 */
	private void init() {
		readerApplication = ReaderApplication.getInstance();
		if (readerApplication.userCenterFragment != null) {
			// isExit is copied here and again after login, and not re-read on later clicks.
			isExit = readerApplication.userCenterFragment.getHasExit();
		}

		bitmapLoader = ImageLoader.getInstance(activity);

		userIcon = (ImageView) mainView.findViewById(R.id.user_icon);
		modifyNameIv = (ImageView) mainView.findViewById(R.id.modify_name_iv);
		userNameTv = (TextView) mainView.findViewById(R.id.tv_user_name);
		guliTv = (TextView) mainView.findViewById(R.id.tv_gulidou);
		doudouTv = (TextView) mainView.findViewById(R.id.tv_doudou);

		modify_name = (TextView) mainView.findViewById(R.id.modify_name);
		usernameET = (EditText) mainView
				.findViewById(R.id.user_body_et_user_name);

		LinearLayout bt_qifu = (LinearLayout) mainView
				.findViewById(R.id.user_center_qifu);
		LinearLayout bt_attendance = (LinearLayout) mainView
				.findViewById(R.id.user_center_attendance);
		bt_msg_center = (LinearLayout) mainView
				.findViewById(R.id.bt_msg_center);
		LinearLayout bt_money = (LinearLayout) mainView
				.findViewById(R.id.user_center_money);
		LinearLayout bt_setting = (LinearLayout) mainView
				.findViewById(R.id.user_center_setting);
		giftBt = (LinearLayout) mainView
				.findViewById(R.id.user_center_gift);
		tv_VIP = (TextView) mainView.findViewById(R.id.tv_VIP);

		modifyNamerl = (RelativeLayout) mainView
				.findViewById(R.id.user_body_rl);
		modifyNameDef = (RelativeLayout) mainView
				.findViewById(R.id.user_body_rl_default);
		tv_gift = (TextView) mainView.findViewById(R.id.gift_tip);
		iv_gift = (ImageView) mainView.findViewById(R.id.gift_icon);

		userIcon.setOnClickListener(this);
		modifyNameIv.setOnClickListener(this);
		modify_name.setOnClickListener(this);
		bt_qifu.setOnClickListener(this);
		bt_attendance.setOnClickListener(this);
		bt_msg_center.setOnClickListener(this);
		bt_money.setOnClickListener(this);
		bt_setting.setOnClickListener(this);
		giftBt.setOnClickListener(this);
		userNameTv.setOnClickListener(this);
		tv_VIP.setOnClickListener(this);

		// The loading image and the failure image are both the default user icon, and the
		// animation is cleared.
		bitmapDisplayConfig = new DisplayOptions();
		bitmapDisplayConfig.setAnimation((Animation) null);
		bitmapDisplayConfig.setAnimationType(1);
		bitmapDisplayConfig.setLoadingBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.user_center_def_icon));
		bitmapDisplayConfig.setLoadFailedBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.user_center_def_icon));

		readerApplication.userCenterTwoFragment = this;

	}

	/**
	 * setLogining runs first, so the name row shows the logging-in text until the user-info
	 * request answers.
	 */
	private void requestData() {
		setLogining();
		getUserInfo();
		getActivityList();
	}

	private void skipLogin() {
		Intent intent = new Intent(activity, UserLoginActivity.class);
		intent.putExtra("frompage", "usercenter_activity");
		// Started from the parent fragment with RESULT_LOGIN, whose result is handled in
		// onActivityResult by a full reload.
		getParentFragment().startActivityForResult(intent, RESULT_LOGIN);
		activity.overridePendingTransition(R.anim.activity_zoom_in,
				R.anim.activity_alpha_out);// 实现转场动画
	}

	/**
	 * 上传图片
	 */
	public void btnUploadPicture(View v) {
		// 检查SD卡是否准备完毕
		if (PhotoUtil.isSDCardReady()) {
			// Refreshes the cached ggid before the picker opens. An exception here is printed and
			// the previous ggid is kept.
			try {
				ggid = UserSession.getInstance().getValue("ggid");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The three folders are created one level at a time because File.mkdir creates no
			// missing parents. A failed mkdir is ignored.
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/3GBOOK";
			File filePath = new File(path);
			if (!filePath.exists()) { // 文件存储路径不存在,就创建
				if (!filePath.mkdir()) {
				}
			}
			path = Environment.getExternalStorageDirectory().getPath()
					+ "/3GBOOK/user";
			filePath = new File(path);
			if (!filePath.exists()) { // 文件存储路径不存在,就创建
				if (!filePath.mkdir()) {
				}
			}
			path = Environment.getExternalStorageDirectory().getPath()
					+ "/3GBOOK/user/images";
			filePath = new File(path);
			if (!filePath.exists()) { // 文件存储路径不存在,就创建
				if (!filePath.mkdir()) {
				}
			}
			// The dialog's listener holds this fragment; the dialog closes when the user touches
			// outside it.
			UserCenterTwoAvatarListener listener = new UserCenterTwoAvatarListener(
					this);
			imageDialog = new CommonDialog(activity, R.style.MyDialogNoTitle,
					CommonDialog.DIALOG_CAMERA_GALLERY, getResources().getString(R.string.user_load_pic_tip),
					R.drawable.user_custom_dialog_left_button, "", listener);
			imageDialog.setCanceledOnTouchOutside(true);
			imageDialog.show();

		} else {
			Toast.makeText(activity,
					getResources().getString(R.string.user_sd_not_ready),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void getActivityList() {
		
		// This local ggid shadows the field, so this method leaves the cached ggid as it was.
		String ggid = UserSession.getInstance().getValue("ggid");

		if (ggid != null && !ggid.equals("")) {
			GroupTopicsTask activityTopicsTask = new GroupTopicsTask(activity,
					new Handler(new UserCenterTwoGiftHandler(this)));
			activityTopicsTask.execute(ggid);
		} else {
			// Logged out: the gift row is greyed and shows the not-available icon. The button
			// stays enabled, so a tap reaches the login branch in onClick.
			tv_gift.setTextColor(activity.getResources().getColor(R.color.color_wifi_grey));
			iv_gift.setBackgroundResource(R.drawable.user_center_icon_gift_not);
			giftBt.setEnabled(true);
			if (hasInit) {
				count++;
				hasShow();
			}
		}
	}

	public void getUserInfo() {
		// Updates the field that setAvatar and the nickname request use later.
		ggid = UserSession.getInstance().getValue("ggid");
		AppLog.debug(TAG, "ggid:" + ggid);
		if (ggid != null && !ggid.equals("")) {
			UserInfoTask userInfoTask = new UserInfoTask(activity, new Handler(
					new UserCenterTwoUserInfoHandler(this)),false);
			userInfoTask.execute(ggid, cacheRefresh);
		} else {
			
			// Logged-out defaults: the login prompt and zero balances, with the rename and VIP
			// views hidden.
			userNameTv.setText(getResources().getString(R.string.user_click_login));
			modify_name.setVisibility(View.GONE);
			tv_VIP.setVisibility(View.GONE);
			guliTv.setText("0");
			doudouTv.setText("0");
			userIcon.setImageResource(R.drawable.user_center_def_icon);
			if (hasInit) {
				count++;
				hasShow();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case USER_CAMERA:
			// The camera image path is stored under the "avtarO" preference. The image is
			// compressed in place at quality 100 before the crop screen opens.
			String imagePath = AppPrefs.getInstance(activity).getString2(
					"avtarO", "");
			if (resultCode == Activity.RESULT_OK && imagePath != null) {
				PhotoUtil.compressImage(imagePath, 100,
						activity.getWindowManager().getDefaultDisplay());
				Intent intent = new Intent();
				intent.setClass(activity, ImageViewZoomActivity.class);
				intent.putExtra("imagePath", imagePath);
				getParentFragment().startActivityForResult(intent, IMAGECROP);
			}
			break;
		case USER_GALLERY: {
			// A gallery pick is copied into the same "avtarO" file, so both sources hand the crop
			// screen one path.
			String imagePath1 = AppPrefs.getInstance(activity).getString2(
					"avtarO", "");
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri originalUri = data.getData(); 
				Display display = activity.getWindowManager()
						.getDefaultDisplay();

				String pathString = AppCommon.getPathFromUri(activity,
						originalUri); // 用户图片路径
				Bitmap bitmap = PhotoUtil.getBitpMap(activity, pathString, display);
				if (bitmap != null) {

					Matrix matrix = new Matrix();
					// Rotates by the angle readPictureDegree reports for the picked image.
					// createBitmap with this matrix returns a new bitmap, so the source is
					// recycled only after the rotated copy is written.
					matrix.setRotate(PhotoUtil.readPictureDegree(PhotoUtil.getPath(activity,originalUri)));
					Bitmap cropedBitmap = Bitmap.createBitmap(bitmap,
							0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix,true);
					PhotoUtil.writeToFile(imagePath1, cropedBitmap, 100);
					bitmap.recycle();

					Intent intent1 = new Intent(activity,
							ImageViewZoomActivity.class);
					intent1.putExtra("imagePath", imagePath1);
					getParentFragment().startActivityForResult(intent1, IMAGECROP);
				}
			}
		}
			break;
		case IMAGECROP: {
			// Only result code 11000 leads to setAvatar; any other code from the crop screen
			// leaves the avatar unchanged.
			if (resultCode == 11000) {
				setAvatar();
			}
		}
			break;
		case ATTEND_MONEY: {
			// money_kind 1 adds to balance, shown in guliTv; kind 2 adds to doudou. Example:
			// balance 30 with money_count 5 becomes 35. Other kinds are ignored.
			if (resultCode == FragmentUserCenter.RESULT_ATTEND_MONEY) {
				int money_kind = data.getExtras().getInt("money_kind");
				int money_count = data.getExtras().getInt("money_count");
				if (money_kind == 1) {
					ReaderApplication.getInstance().readerData.balance += money_count;
					guliTv.setText(ReaderApplication.getInstance().readerData.balance
							+ "");
				} else if (money_kind == 2) {
					ReaderApplication.getInstance().readerData.doudou += money_count;
					doudouTv.setText(ReaderApplication.getInstance().readerData.doudou
							+ "");
				}

			}
		}
			break;
		// Handled whatever the resultCode is. It reloads this page, re-reads isExit and refreshes
		// the other fragment's activity list.
		case RESULT_LOGIN: {
			setLogining();
			getUserInfo();
			getActivityList();
			if (readerApplication.userCenterFragment != null) {
				isExit = readerApplication.userCenterFragment.getHasExit();
				readerApplication.userCenterFragment.getActivityList();
			}
			break;
		}
		case GIFT_RESULT:
			// This page reloads its gift list only when the "result" extra is true, but the other
			// fragment is always refreshed.
			if (data != null && data.getBooleanExtra("result", false)) {
				getActivityList();
			}
			if (readerApplication.userCenterFragment != null) {
				readerApplication.userCenterFragment.getActivityList();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// Kept for dialogs, toasts and tasks; onDetach clears it again.
		this.activity = activity;

	}

	@Override
	public void onClick(View v) {
		if (R.id.user_icon == v.getId()) {
			// Without a ggid, or when isExit is set, the tap goes to login. Otherwise the other
			// fragment is flagged to update its icon and the picker dialog opens.
			if (readerApplication.readerData == null
					|| readerApplication.readerData.ggid == null
					|| readerApplication.readerData.ggid.equals("") || isExit) {
				skipLogin();
			} else {
				if (readerApplication.userCenterFragment != null) {
					readerApplication.userCenterFragment.isNeedUpdateIcon = true;
				}
				this.btnUploadPicture(userIcon);
			}
		} else if (R.id.modify_name == v.getId()) {
			isModifyName = true;
			// Prefills the nickname unless it is empty or equals the ggid; in that case the edit
			// text is the tip text followed by the ggid. The cursor is placed at the end.
			if (!TextUtils.isEmpty(readerApplication.readerData.site_nick_name)
					&& !readerApplication.readerData.site_nick_name
							.equals(readerApplication.readerData.ggid)) {
				usernameET.setText(readerApplication.readerData.site_nick_name);
				usernameET
						.setSelection(readerApplication.readerData.site_nick_name
								.length());
			} else {
				String userName = getResources().getString(R.string.user_modify_tip)
						+ readerApplication.readerData.ggid;
				usernameET.setText(userName);
				usernameET.setSelection(userName.length());
			}

			modifyNameDef.setVisibility(View.GONE);
			modifyNamerl.setVisibility(View.VISIBLE);
			usernameET.requestFocus();
		} else if (R.id.tv_user_name == v.getId()) {
			// A name tap only leads to login when there is no readerData or isExit is set;
			// otherwise it does nothing.
			if (readerApplication.readerData == null || isExit) {
				skipLogin();
			}
		} else if (R.id.modify_name_iv == v.getId()) {

			// Blank names and names over 10 characters are rejected with a toast before any
			// request. Example: an 11-character name stops at the second check.
			if (StringUtils.isBlank(usernameET.getText().toString())) {
				Toast.makeText(
						activity,
						getResources().getString(R.string.modify_name_empty_tip)
								,
						Toast.LENGTH_SHORT).show();
				return;
			} else if (usernameET.getText().toString().length() > 10) {
				Toast.makeText(
						activity,
						getResources().getString(
								R.string.modify_name_not_tip),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabled before the request so repeated taps can't start a second NickNameTask while
			// one runs.
			modifyNameIv.setEnabled(false);
			

			isModifyName = false;
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			NickNameTask nickNameTask = new NickNameTask(activity, handler);
			// Uses the ggid field, so getUserInfo must have run before a rename.
			nickNameTask.execute(ggid, usernameET.getText().toString());
		} else if (R.id.user_center_qifu == v.getId()) {
			// The provinceid resource selects the page. For "100" or "116" QifuWebActivity is
			// started from the grandparent fragment; otherwise WebActivity is started from the
			// parent fragment. Both use pageid 4.
			String siteid = activity.getResources().getString(R.string.provinceid);
            if (siteid.equals("100") || siteid.equals("116")) {
				Intent intent = new Intent(activity, QifuWebActivity.class);
				Bundle args = new Bundle();
				args.putInt("pageid", 4);
				intent.putExtras(args);
				getParentFragment().getParentFragment().startActivity(intent);
				activity.overridePendingTransition(
						R.anim.activity_zoom_in, R.anim.activity_alpha_out);// 实现转场动画
			} else	{
				Intent intent = new Intent(activity, WebActivity.class);
				Bundle args = new Bundle();
				args.putInt("pageid", 4);
				args.putString("from", "usercenter_activity");
				intent.putExtras(args);
				getParentFragment().startActivity(intent);
				activity.overridePendingTransition(R.anim.activity_zoom_in,
						R.anim.activity_alpha_out);// 实现转场动画
			}
		} else if (R.id.user_center_attendance == v.getId()) {
			// Check-in needs a logged-in user; its reward comes back as ATTEND_MONEY.
			if (readerApplication.readerData == null
					|| readerApplication.readerData.ggid == null
					|| readerApplication.readerData.ggid.equals("")) {
				skipLogin();
			} else {
				Intent intent = new Intent(activity, UserAttendanceActivity.class);
				getParentFragment().startActivityForResult(intent, ATTEND_MONEY);
				activity.overridePendingTransition(R.anim.activity_zoom_in,
						R.anim.activity_alpha_out);// 实现转场动画
			}
		}else if (R.id.bt_msg_center == v.getId()) {
			System.out.println("iv_notice");
			Intent intent = new Intent(activity, MessageActivity.class);
			getParentFragment().startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_zoom_in,
					R.anim.activity_alpha_out);// 实现转场动画
			
		}  else if (R.id.user_center_money == v.getId()) {
			// The recharge screen is opened only when readerData holds a non-empty ggid; otherwise
			// the tap goes to login.
			if (readerApplication.readerData == null
					|| readerApplication.readerData.ggid == null
					|| readerApplication.readerData.ggid.equals("")) {
				skipLogin();
			} else {
				Intent intent = new Intent(activity, ConsumerRechargeActivity.class);
				getParentFragment().startActivity(intent);
				activity.overridePendingTransition(
						R.anim.activity_zoom_in, R.anim.activity_alpha_out);// 实现转场动画
			}
			activity.overridePendingTransition(
					R.anim.activity_zoom_in, R.anim.activity_alpha_out);// 实现转场动画
		} else if (R.id.user_center_setting == v.getId()) {
			Intent intent = new Intent(activity, ReadSettingActivity.class);

			getParentFragment().startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_zoom_in,
					R.anim.activity_alpha_out);// 实现转场动画
		} else if (R.id.user_center_gift == v.getId()) {
			// The gift screen reports back as GIFT_RESULT, which refreshes the gift state on both
			// pages.
			if (readerApplication.readerData == null
					|| readerApplication.readerData.ggid == null
					|| readerApplication.readerData.ggid.equals("")) {
				skipLogin();
			} else {
				Intent intent = new Intent(activity, GiftActivity.class);
				getParentFragment().startActivityForResult(intent, GIFT_RESULT);
				activity.overridePendingTransition(R.anim.activity_zoom_in,
						R.anim.activity_alpha_out);// 实现转场动画
			}
		} else if(R.id.tv_VIP==v.getId()){
			Intent intent = new Intent(activity,VIPActivity.class);
			getParentFragment().startActivity(intent);
			activity.overridePendingTransition(R.anim.activity_zoom_in,
					R.anim.activity_alpha_out);// 实现转场动画
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent and kept in mainView. The base class builds the returned view,
		// and onViewCreated puts mainView into it through setContentView.
		mainView = inflater.inflate(R.layout.user_main, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDetach() {
		activity = null;
		super.onDetach();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setContentView(mainView);
	}

	/**
	 * Logged in: shows the nickname, or the custom prefix plus the ggid when the nickname is empty
	 * or equals the ggid; then the balances, avatar and VIP label. Logged out: shows the login
	 * prompt with blank balances.
	 */
	@SuppressWarnings("deprecation")
	public void refreshUI() {
		if (readerApplication.readerData != null) {

			String custom = getResources().getString(R.string.user_custom);
			if (!TextUtils.isEmpty(readerApplication.readerData.site_nick_name)
					&& !readerApplication.readerData.site_nick_name
							.equals(readerApplication.readerData.ggid)) {
				userNameTv.setText(readerApplication.readerData.site_nick_name);
			} else {
				userNameTv.setText(custom + readerApplication.readerData.ggid);
			}
			guliTv.setText("" + readerApplication.readerData.balance);
			doudouTv.setText("" + readerApplication.readerData.doudou);

			// Key example: ggid "u1" reads the preference "u1avtar".
			String path = AppPrefs.getInstance(activity).getString2(ggid+"avtar", "");

			// a local avatar older than 1440 is discarded
			if (UserSession.getInstance().isFileExpired(path, 1440)) {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				AppPrefs.getInstance(activity).removeKey(ggid+"avtar");
			}

			// The same path is checked a second time. When the first block has just deleted an
			// expired file, this check is still expired, so the server picture face_pic is shown
			// instead.
			if (!UserSession.getInstance().isFileExpired(path, 1440)) {
				File file = new File(path);
				if (file.exists()) {

					bitmapLoader.display(userIcon, path,
							bitmapDisplayConfig, true);
				}
			} else {
				// No local avatar is shown. An empty face_pic gives the default icon; otherwise
				// the server picture is loaded.
				if (readerApplication.readerData.face_pic.equals("")) {
					userIcon.setImageResource(R.drawable.user_center_def_icon);
				} else {
					bitmapLoader.display(userIcon,
							readerApplication.readerData.face_pic,
							bitmapDisplayConfig,
							true);
				}
			}
			// A level above 0 shows the VIP text followed by the level, for example level 3 gives
			// that text plus "3"; level 0 or below hides the label.
			if(readerApplication.readerData.level > 0){
				tv_VIP.setText(getResources().getString(R.string.wap_status_vip)+readerApplication.readerData.level);
				tv_VIP.setVisibility(View.VISIBLE);
				
			}else{
				tv_VIP.setVisibility(View.GONE);
				
				
			}
			modify_name.setVisibility(View.VISIBLE);

		} else {
			
			userNameTv.setText(getString(R.string.user_click_login));
			modify_name.setVisibility(View.GONE);
			tv_VIP.setVisibility(View.GONE);
			guliTv.setText("");
			doudouTv.setText("");
			userIcon.setImageResource(R.drawable.user_center_def_icon);

		}
	}

	/**
	 * 提交修改的头像
	 */
	public void setAvatar() {
		// The cached server picture is cleared so that refreshUI cannot show the old image. The
		// upload reads the file under ggid+"avtar", not the "avtarO" source. refreshUI runs even
		// when that file is missing.
		bitmapLoader.clearCache(readerApplication.readerData.face_pic);

		String path = AppPrefs.getInstance(activity).getString2(ggid+"avtar", "");
		File file = new File(path);
		if (file.exists()) {
			UploadImageTask uploadImageTask = new UploadImageTask(activity,
					handler, ggid, file);
			uploadImageTask.execute();
		}
		refreshUI();
	}

	/**
	 * Placeholder shown while the user data loads; the rename link stays hidden until refreshUI
	 * shows it again.
	 */
	public void setLogining() {
		userNameTv.setText(getResources().getString(R.string.landing_logining_tip));
		modify_name.setVisibility(View.GONE);
	}

	/**
	 * Swaps the edit row back for the default name row and clears the edit flag.
	 */
	public void setModifyGone() {
		modifyNamerl.setVisibility(View.GONE);
		modifyNameDef.setVisibility(View.VISIBLE);
		isModifyName = false;
	}

	@Override
	protected void showData() {
		// The content stays hidden until hasShow reveals it. init must finish before requestData,
		// because the requests write into views that init binds.
		setContentShown(false);
		init();
		requestData();

	}
}
