/*
 * Drives the user account screen: it shows the signed-in reader's nickname, balance, doudou count,
 * VIP level and avatar, and routes taps to login, recharge, attendance, gift, message, settings
 * and web pages. onCreate binds the views, shows guest text, then starts a user-info request and a
 * gift-entry request. Background tasks report back through Handlers that wrap message-handler
 * classes given this activity. Shared state lives in ReaderApplication (readerData,
 * userCenterFragment) and in UserSession's "ggid" value, which decides whether a tap proceeds or
 * redirects to login. Avatar changes chain camera or gallery, then a zoom/crop screen, then
 * uploadAvatar, all through onActivityResult request codes.
 */
package com.evrotia.bookv4.ui;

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
import android.view.View;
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
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.FragmentUserCenter;

import java.io.File;
import java.util.List;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private ImageView avatarView;
	TextView nickNameText;
	private TextView editNickButton;
	private TextView balanceText;
	private TextView doudouText;
	private TextView levelText;
	private LinearLayout noticeLayout;
	LinearLayout giftLayout;
	
	ReaderApplication app;
	/**
	 * Refreshed from UserSession in loadUserInfo and showAvatarDialog; it keys the local avatar
	 * preference (ggid + "avtar") and is passed to the nickname and upload tasks.
	 */
	private String ggid; // 用户ID
	/**
	 * Nothing in this class assigns a value here, so UserInfoTask always receives the empty
	 * string.
	 */
	String token = "";
	CommonDialog photoDialog;
	private DisplayOptions displayConfig;
	private ImageLoader imageLoader;
	List<ActivityInfo> items;
	/**
	 * Set true when the edit row opens and false once a save passes validation; it is not reset
	 * when validation fails.
	 */
	public boolean editingNick = false;
	
	RelativeLayout infoLayout, editLayout;
	EditText nickNameEdit;
	ImageView saveNickButton;
	ProgressBar progressBar;
	
	private TextView levelLabel;
	
	private final String tag = UserCenterActivity.class.getSimpleName();
	/**
	 * Copied once from the fragment in initViews; when true, avatar and nickname taps go to login
	 * even if readerData holds a ggid.
	 */
	private boolean hasExit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_activity);

		this.initViews();
		this.initData();
	}

	@Override
	public void onClick(View arg0) {
		// The avatar dialog needs a non-empty ggid in readerData and hasExit false; the fragment
		// is flagged to refresh its icon before the dialog opens.
		if (R.id.iv_avatar == arg0.getId()) {
			if (app.readerData != null && app.readerData.ggid != null && !app.readerData.ggid.equals("") && !hasExit) {
				if (app.userCenterFragment != null) {
					app.userCenterFragment.isNeedUpdateIcon = true;
				}
				showAvatarDialog(avatarView);
			} else {
				this.gotoLogin();
			}
		} else if (R.id.tv_nick_edit == arg0.getId()) {
			editingNick = true;
			// With no nickname, or a nickname equal to the ggid, the box is prefilled with the
			// default prefix plus the ggid: prefix "User" and ggid "123" give "User123", with the
			// cursor placed at the end.
			if (TextUtils.isEmpty(app.readerData.site_nick_name) || app.readerData.site_nick_name.equals(app.readerData.ggid)) {
				String prefix = getResources().getString(R.string.user_default_nickname);
				final String nick = prefix + app.readerData.ggid;
				nickNameEdit.setText(nick);
				nickNameEdit.setSelection(nick.length());
			} else {
				nickNameEdit.setText(app.readerData.site_nick_name);
				nickNameEdit.setSelection(app.readerData.site_nick_name.length());
			}
			// Swaps the read-only info row for the edit row; they are toggled as a pair.
			infoLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			nickNameEdit.requestFocus();
		} else if (R.id.iv_nick_name == arg0.getId()) {
			// For a logged-in user this tap does nothing here; only logged-out or exited users are
			// sent to login.
			if (app.readerData == null || app.readerData.ggid == null || app.readerData.ggid.equals("") || hasExit) {
				this.gotoLogin();
			}
		} else if (R.id.btn_save == arg0.getId()) {
			// Empty text shows a toast and returns, leaving the edit row open so the user can
			// retry.
			if (StringUtils.isEmpty(nickNameEdit.getText().toString())) {
				Toast.makeText(this, getResources().getString(R.string.user_nickname_toast_none), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The limit is on String.length, so it counts UTF-16 units: an 11-character name is
			// rejected, a 10-character one passes.
			if (nickNameEdit.getText().toString().length() > 10) {
				Toast.makeText(this, getResources().getString(R.string.user_nickname_toast_nick_too_long), Toast.LENGTH_SHORT).show();
				return;
			}
			// The spinner shows and save is disabled before the task starts, so a second tap
			// cannot send a duplicate request; the task reports to the shared handler.
			progressBar.setVisibility(View.VISIBLE);
			saveNickButton.setEnabled(false);
			editingNick = false;
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			new NickNameTask(UserCenterActivity.this, handler).execute(ggid, nickNameEdit.getText().toString());
		} else if (R.id.btn_back == arg0.getId()) {
			finish();
			overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
		} else if (R.id.ll_web == arg0.getId()) {
			// The campaign string resource picks which web activity opens; both get pageid 4, and
			// only the WebActivity path also passes "from".
			String campaign = getResources().getString(R.string.campaign);
			if (campaign.equals("100") || campaign.equals("116")) {
				Intent intent = new Intent(UserCenterActivity.this, QifuWebActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("pageid", 4);
				intent.putExtras(bd);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			} else {
				Intent intent = new Intent(UserCenterActivity.this, WebActivity.class);
				Bundle bd = new Bundle();
				bd.putInt("pageid", 4);
				bd.putString("from", "usercenter_activity");
				intent.putExtras(bd);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			}
			
		} else if (R.id.ll_attendance == arg0.getId()) {
			if (app.readerData != null && app.readerData.ggid != null
					&& !app.readerData.ggid.equals("")) {
				Intent intent = new Intent(this, UserAttendanceActivity.class);
				// Opened for a result so onActivityResult can add the attendance reward to the
				// on-screen totals.
				startActivityForResult(intent, requestAttendance);
				overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			} else {
				this.gotoLogin();
			}
		} else if (R.id.ll_notice == arg0.getId()) {
			System.out.println("iv_notice");
			startActivity(new Intent(this, MessageActivity.class));
			overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
		} else if (R.id.ll_recharge == arg0.getId()) {
			if (app.readerData != null && app.readerData.ggid != null 
					&& !app.readerData.ggid.equals("")) {
				Intent intent = new Intent(this, ConsumerRechargeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			} else {
				this.gotoLogin();
			}
			overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
		} else if (R.id.ll_setting == arg0.getId()) {
			Intent intent = new Intent(this, ReadSettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
		} else if (R.id.tv_vip_level == arg0.getId()) {
			Intent intent = new Intent(this, VIPActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
		} else if (R.id.ll_gift == arg0.getId()) {
			if (app.readerData != null && app.readerData.ggid != null
					&& !app.readerData.ggid.equals("")) {
				Intent intent = new Intent(this, GiftActivity.class);
				// Opened for a result so the gift entry and the fragment's activity list can be
				// refreshed on return.
				startActivityForResult(intent, requestGift);
				overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			} else {
				this.gotoLogin();
			}
		}
	}
	
	/**
	 * hasExit is read before any view is bound, and it is read only when the fragment exists;
	 * otherwise it stays false.
	 */
	private void initViews() {
		app = ReaderApplication.getInstance();
		if (app.userCenterFragment != null) {
			hasExit = app.userCenterFragment.getHasExit();
		}
		imageLoader = ImageLoader.getInstance(this);

		backButton = (ImageView) findViewById(R.id.btn_back);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		
		saveNickButton = (ImageView) findViewById(R.id.btn_save);
		nickNameText = (TextView) findViewById(R.id.iv_nick_name); // 昵称
		balanceText = (TextView) findViewById(R.id.tv_balance); // 余额
		levelText = (TextView) findViewById(R.id.tv_vip_level); // VIP等级
		doudouText = (TextView) findViewById(R.id.tv_doudou); // 斗斗
		editNickButton = (TextView) findViewById(R.id.tv_nick_edit); // 修改昵称功能
		nickNameEdit = (EditText) findViewById(R.id.et_nick_name);
		LinearLayout webLayout = (LinearLayout) findViewById(R.id.ll_web);
		
		LinearLayout attendanceLayout = (LinearLayout) findViewById(R.id.ll_attendance); // 签到入口
		noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
		LinearLayout rechargeLayout = (LinearLayout) findViewById(R.id.ll_recharge); // 充值通道入口
		LinearLayout settingLayout = (LinearLayout) findViewById(R.id.ll_setting); // 阅读设置
		
		giftLayout = (LinearLayout) findViewById(R.id.ll_gift);
		// levelText and levelLabel both resolve tv_vip_level, so the level text and its visibility
		// are set on the same view.
		levelLabel = (TextView) findViewById(R.id.tv_vip_level);
		
		progressBar = (ProgressBar) findViewById(R.id.pb);
		editLayout = (RelativeLayout) findViewById(R.id.rl_info_edit);
		infoLayout = (RelativeLayout) findViewById(R.id.rl_info);
		
		avatarView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		saveNickButton.setOnClickListener(this);
		editNickButton.setOnClickListener(this);
		
		webLayout.setOnClickListener(this);
		
		attendanceLayout.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		nickNameText.setOnClickListener(this);
		levelLabel.setOnClickListener(this);

		// Both the loading and the failed-load images use the default portrait, so the avatar
		// never shows blank; the fade animation is turned off.
		displayConfig = new DisplayOptions();
		displayConfig.setAnimation((Animation) null); // 删除渐显动画
		displayConfig.setDisplayType(1);
		displayConfig.setLoadingBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_portrait));
		displayConfig.setLoadFailedBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.default_portrait));
	}
	
	/**
	 * Guest text is set first, then loadUserInfo overwrites it for a logged-in user; the same
	 * three steps rerun after login returns.
	 */
	private void initData() {
		initWithoutNet();
		this.loadUserInfo();
		loadGiftEntry(); // 初始化礼包入口
	}
	
	/**
	 * 加载用户信息，网络请求
	 */
	final void loadUserInfo() {
		// ggid is read fresh from the session on each load, so a login made elsewhere is picked
		// up.
		ggid = UserSession.getInstance().getValue("ggid");
		AppLog.debug(tag, "ggid:" + ggid);
		// 获取用户信息
		if (ggid != null && !ggid.equals("")) {
			progressBar.setVisibility(View.VISIBLE);
			// The progress bar is shown before the request; the result arrives through a new
			// Handler wrapping UserCenterInfoMessageHandler.
			new UserInfoTask(this, new Handler(new UserCenterInfoMessageHandler(this)), false).execute(ggid, token);
		} else {
			// 清空登录信息
			nickNameText.setText(getResources().getString(R.string.user_login_text));
			editNickButton.setVisibility(View.GONE);
			levelLabel.setVisibility(View.GONE);
			balanceText.setText("0");
			doudouText.setText("0");
			avatarView.setImageResource(R.drawable.default_portrait);
		}
	}
	
	/**
	 * 跳转登录界面
	 */
	private void gotoLogin() {
		// Opened for a result with a frompage marker; the requestLogin branch reloads the whole
		// screen whatever the result code.
		Intent intent = new Intent(this, UserLoginActivity.class);
		intent.putExtra("frompage", "usercenter_activity");
		startActivityForResult(intent, requestLogin);
		overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
	}
	
	/**
	 * Resets the nickname line to the guest welcome and hides the edit button; used before each
	 * network load.
	 */
	public void initWithoutNet() {
		nickNameText.setText(getResources().getString(R.string.user_guest_welcome));
		editNickButton.setVisibility(View.GONE);
	}
	
	public void showAvatarDialog(View v) {
		// The dialog opens only when PhotoUtil reports the SD card ready; otherwise a toast is
		// shown.
		if (PhotoUtil.isSDCardReady()) {
			try {
				ggid = UserSession.getInstance().getValue("ggid");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			String strSDRootPath = Environment.getExternalStorageDirectory()
					.getPath();
			// mkdir creates only the last path segment, so /3GBOOK, /3GBOOK/user and
			// /3GBOOK/user/images must be made in this order, each parent before its child.
			String dir3GBook = strSDRootPath + "/3GBOOK";
			File fdirAvatar = new File(dir3GBook);
			if (!fdirAvatar.exists()) {
				if (fdirAvatar.mkdir()) {

				} else {

				}
			}

			strSDRootPath = Environment.getExternalStorageDirectory()
					.getPath();
			String dirUser = strSDRootPath + "/3GBOOK/user";
			fdirAvatar = new File(dirUser);
			if (!fdirAvatar.exists()) {
				if (fdirAvatar.mkdir()) {

				} else {

				}
			}

			strSDRootPath = Environment.getExternalStorageDirectory()
					.getPath();
			String dirAvatar = strSDRootPath + "/3GBOOK/user/images";
			fdirAvatar = new File(dirAvatar);
			if (!fdirAvatar.exists()) {
				if (fdirAvatar.mkdir()) {

				} else {
				}
			}

			// The listener gets this activity so the camera or gallery choice can act on it;
			// touching outside the dialog cancels it.
			AvatarPickDialogListener nListener = new AvatarPickDialogListener(this);
			photoDialog = new CommonDialog(this,
					R.style.commentClearScreenDialog, CommonDialog.DIALOG_CAMERA_GALLERY,
					getResources().getString(R.string.pick_avatar_image_title),
					R.drawable.ic_launcher, "", nListener);
			photoDialog.setCanceledOnTouchOutside(true);
			photoDialog.show();
		} else {
			Toast.makeText(this, getResources()
					.getString(R.string.SdcardIsUnvailabe), Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * With a session ggid, GroupTopicsTask's result is handled by UserCenterListMessageHandler;
	 * without one, the gift entry is shown directly.
	 */
	public void loadGiftEntry() {
		String sesGgid = UserSession.getInstance().getValue("ggid");
		if(sesGgid != null && !sesGgid.equals("")) {
			new GroupTopicsTask(this, new Handler(new UserCenterListMessageHandler(this))).execute(sesGgid);
		} else {
			giftLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * onActivityResult switches on these codes, so each must stay distinct; being final ints with
	 * initializers makes them constants usable as case labels.
	 */
	private final int requestCamera = 40;
	private final int requestPickPhoto = 41;
	private final int requestAttendance = 48;
	private final int requestCrop = 49;
	private final int requestLogin = 50;
	private final int requestGift = 51;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestAttendance:
			// data is read only when the attendance result code matches; money_kind 1 adds to
			// balance and 2 to doudou, e.g. a balance of 20 plus a count of 5 shows 25.
			if(resultCode == FragmentUserCenter.RESULT_ATTEND_MONEY) {
				int moneykind = data.getExtras().getInt("money_kind");
				int moneycount = data.getExtras().getInt("money_count");
				// 余币、斗币
				if(moneykind == 1) {
					ReaderApplication.getInstance().readerData.balance +=moneycount;
					balanceText
					.setText("" + ReaderApplication.getInstance().readerData.balance);
				} else if (moneykind == 2) {
					ReaderApplication.getInstance().readerData.doudou +=moneycount;
					doudouText
					.setText("" + ReaderApplication.getInstance().readerData.doudou);
				}
			}
			break;
		case requestCrop:
			// Only result code 11000 from the zoom screen triggers an upload; any other code
			// leaves the avatar unchanged.
			if (resultCode == 11000) {
				uploadAvatar();
			}
			break;
		case requestLogin:
			// Runs for any login result code: it reruns the initData steps and asks the fragment,
			// if present, to reload its activity list.
			initWithoutNet();
			this.loadUserInfo();
			loadGiftEntry(); // 初始化礼包入口
			if (app.userCenterFragment != null) {
				app.userCenterFragment.getActivityList();
			}
			break;
		case requestGift:
			// The gift entry reloads only when the "result" extra is true, while the fragment's
			// list is refreshed in every case.
			if (data != null && data.getBooleanExtra("result", false)) {
				loadGiftEntry();
			}
			if (app.userCenterFragment != null) {
				app.userCenterFragment.getActivityList();
			}
			break;
		case requestCamera: {
			// The photo path comes from the "avtarO" preference; the image is compressed in place
			// at quality 100 against the display size, then sent to the zoom screen to crop.
			String strO = AppPrefs.getInstance(this).getString2("avtarO", "");
			if (resultCode == Activity.RESULT_OK) {
				if (strO != null) {
					Display mDisplay = getWindowManager().getDefaultDisplay();
					PhotoUtil.compressImage(strO, 100, mDisplay);
					Intent intent = new Intent(this, ImageViewZoomActivity.class);
					intent.putExtra("imagePath", strO);
					startActivityForResult(intent, requestCrop); 
				}
			}
			break;
		}
		case requestPickPhoto: {
			String strO = AppPrefs.getInstance(this).getString2("avtarO", "");
			if (resultCode == Activity.RESULT_OK) {
				if (null != data) {
					// The gallery URI is resolved to a file path, decoded scaled to the display,
					// rotated by its stored orientation, written to the "avtarO" path, and only
					// then passed to the zoom screen.
					Uri uri = data.getData();

					Display mDisplay = getWindowManager().getDefaultDisplay();
					final String filePath = AppCommon.getPathFromUri(this,uri);
					Bitmap bm = PhotoUtil.getBitpMap(this, filePath, mDisplay);
					
					if (bm != null ) {
						Matrix matrix = new Matrix();
						int pictureDegree = PhotoUtil.readPictureDegree(PhotoUtil.getPath(this, uri));
						// The degree is read from the image file, so a photo stored sideways with
						// 90 degrees comes out upright; the createBitmap call below uses
						// filtering.
						matrix.setRotate(pictureDegree);
						// 创建新的图片
						Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0,
								bm.getWidth(), bm.getHeight(), matrix, true);
						
						PhotoUtil.writeToFile(strO, resizedBitmap, 100);
						// The source bitmap is recycled only after the rotated copy has been
						// written to file.
						bm.recycle();
						Intent intent = new Intent(this, ImageViewZoomActivity.class);
						intent.putExtra("imagePath", strO);
						startActivityForResult(intent, requestCrop); 
					}
				}
			}
			break;
		}

		default:
			break;
		}
	}
	
	public void uploadAvatar() {
		// The old face_pic entry is evicted first so the new avatar is not served from cache; the
		// upload runs only if the cropped file exists, but the info refresh runs either way.
		imageLoader.removeCache(app.readerData.face_pic);
		String strO = AppPrefs.getInstance(this).getString2(ggid + "avtar", "");
		File f = new File(strO);
		if (f.exists()) {
			new UploadImageTask(this, handler, ggid, f).execute();
		}
		showUserInfo();
	}
	

	/**
	 * Shared by NickNameTask and UploadImageTask, so both results arrive in
	 * UserCenterMessageHandler.
	 */
	private Handler handler = new Handler(new UserCenterMessageHandler(this));
	
	/**
	 * 用户登陆 初始化个人信息
	 */
	public void showUserInfo() {
		if (app.readerData != null) {
			String str=getResources().getString(R.string.user_default_nickname);
			// Same nickname rule as the edit prefill: an empty nickname, or one equal to the ggid,
			// shows the default prefix plus the ggid.
			if(TextUtils.isEmpty(app.readerData.site_nick_name) || app.readerData.site_nick_name.equals(app.readerData.ggid)) {
				nickNameText.setText(str +app.readerData.ggid);
			} else {
				nickNameText.setText(app.readerData.site_nick_name);
			}
			balanceText
					.setText(app.readerData.balance + "");
			doudouText
					.setText(app.readerData.doudou + "");
			String localAvatarPath = AppPrefs.getInstance(this).getString2(ggid + "avtar", "");

			// 判断本地头像是否过期 
			if (UserSession.getInstance().isFileExpired(localAvatarPath, 24 * 60)) {
				// 已过期，删除该文件
				File ot = new File(localAvatarPath);
				if (ot.exists()) {
					ot.delete();
				}
				
				AppPrefs.getInstance(this).removeKey(ggid + "avtar");
			}

			// 没有过期
			if (!UserSession.getInstance().isFileExpired(localAvatarPath, 24 * 60)) {
				File file = new File(localAvatarPath);
				if (file.exists()) {
					imageLoader.displayImage(avatarView, localAvatarPath, displayConfig, true);
				}
			} else {
				if (app.readerData.face_pic.equals("")) {
					avatarView.setImageResource(R.drawable.default_portrait);
				} else {
					imageLoader.displayImage(avatarView, app.readerData.face_pic, displayConfig,true);
				}
			}

			// A level above 0 shows the prefix plus the level, e.g. prefix "VIP" and level 3 give
			// "VIP3"; level 0 or below hides it.
			if (app.readerData.level > 0) {
				levelText.setText(getResources().getString(
						R.string.suer_center_vip_level)
						+ app.readerData.level);
				levelLabel.setVisibility(View.VISIBLE);
			} else {
				levelLabel.setVisibility(View.GONE);
			}
			editNickButton.setVisibility(View.VISIBLE);
		} else {
			// With no readerData the level view is INVISIBLE, not GONE, so it keeps its space
			// while the counts are blanked.
			nickNameText.setText(getString(R.string.user_login_text));
			editNickButton.setVisibility(View.GONE);
			levelLabel.setVisibility(View.INVISIBLE);
			balanceText.setText("");
			doudouText.setText("");
			avatarView.setImageResource(R.drawable.default_portrait);
		}
		// Runs on both branches, so the spinner started by loadUserInfo is always cleared.
		hideProgress();
	}
	
	/**
	 * 个人中心加载完成
	 */
	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}
}
