/*
 * Main screen built on SlidingFragmentActivity. The content area holds the bookshelf and bookstore
 * fragments, the behind view is user_left_headmenu, and the secondary (right) menu holds the user
 * center fragment. onCreate stores the status bar height, sets the layouts and sliding menu, and
 * either creates the three fragments or, after a restore, finds them by container id. The back key
 * goes through onKeyDown to handleBack. onActivityResult routes results for phone binding, plugin
 * path, camera, gallery, crop and attendance rewards, and changes the shared ReaderApplication
 * totals.
 */
package com.evrotia.bookv4.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppCommon;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.PhotoUtil;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.slidingmenu.SlidingFragmentActivity;
import com.evrotia.bookv4.slidingmenu.SlidingMenu;
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;
import com.evrotia.bookv4.widget.FragmentBookStore;
import com.evrotia.bookv4.widget.FragmentBookself;
import com.evrotia.bookv4.widget.FragmentUserCenter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;

public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener{
	private final String tag = MainActivity.class.getSimpleName();
	protected FragmentBookself bookshelfFragment;
	protected FragmentBookStore bookStoreFragment;
	protected FragmentUserCenter userCenterFragment;
	public SlidingMenu slidingMenu;

	private ImageView leftImageView;
	private TextView rightTextView;
	private ImageView rightImageView;

	private int currentIndex = 0;

	boolean shouldExit = false;
	CommonDialog exitDialog;
	private boolean openRight;

	/** 获取屏幕上面的状态栏高度 **/
	private void setStatusBarHeight() {
		try{
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object obj = clazz.newInstance();
			Field field = clazz.getField("status_bar_height");
			int temp = Integer.parseInt(field.get(obj).toString());
			int statusBarHeight = getResources().getDimensionPixelSize(temp);
			AppPrefs.getInstance(this).saveInt("statusBarHeight", statusBarHeight);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void initSlidingMenu() {
		slidingMenu = getSlidingMenu();
		// Starts in LEFT mode even though a secondary menu is set below. showSecondaryMenu and
		// showDefaultMenu switch to LEFT_RIGHT when the right menu must be reachable.
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowWidthRes(R.dimen.shadowWidth); // 阴影宽度
		slidingMenu.setShadowDrawable(R.drawable.shadow);// 阴影图像
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_sideslipping_width);
		slidingMenu.setFadeDegree(0.0f);
		slidingMenu.setSecondaryMenu(R.layout.user_slidingmenu_layout);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.slidingmenu_selector);
		// Dragging starts only from the margin when a menu is behind, and from anywhere on screen
		// when the content is on top.
		slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setOnOpenListener(new MainMenuOpenListener(this));
		slidingMenu.setOnOpenedListener(new MainMenuShowListener(this));
		slidingMenu.setOnClosedListener(new MainMenuHideListener(this));
		leftImageView = (ImageView) findViewById(R.id.topMenu_id);
		rightTextView = (TextView) findViewById(R.id.top_title_right_tv);
		rightImageView = (ImageView) findViewById(R.id.top_title_right_imgae_id);
		rightImageView.setOnClickListener(this);
		leftImageView.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		// Read once here; showDefaultMenu uses it up on its first call.
		openRight = getIntent().getBooleanExtra("openright", false);
		AppLog.debug(tag, "openright:" + openRight);

	}

	private void handleBack() {
		// An open name editor in the user center takes priority over any menu or dialog.
		// userCenterFragment must already be set by onCreate.
		if (userCenterFragment.isModifyName) {
			userCenterFragment.setModifyGone();
		} else if (!slidingMenu.isMenuShowing() && !slidingMenu.isSecondaryMenuShowing()) {
			// Reached only when neither menu is showing: a visible bookshelf delete view is hidden
			// first; otherwise the exit dialog appears.
			if (bookshelfFragment != null
					&& bookshelfFragment.getDeleteView() != null
					&& bookshelfFragment.getDeleteView().getVisibility() == View.VISIBLE) {
				bookshelfFragment.setDeleteGone();
			} else {
				// Built on the first back press and reused on later ones.
				if (exitDialog == null) {
					exitDialog = new CommonDialog(this, R.style.Dialog,
							CommonDialog.DIALOG_TEXT_TWO_BUTTON,
							getString(R.string.dialog_title),
							R.drawable.ad_dialog_logo, getString(R.string.dialog_content),
							exitDialogListener);
				}
				exitDialog.setCanceledOnTouchOutside(false);
				exitDialog.show();
			}
		} else {
			// With a menu open, back returns to the content instead of leaving.
			closeMenu();
		}
	}

	private DialogClickListener exitDialogListener = new MainDialogClickListener(this);

	@Override
	public SlidingMenu getSlidingMenu() {
		return super.getSlidingMenu();
	}

	public void setBookshelfNewTip(boolean isSet) {
		// Does nothing until onCreate has set bookshelfFragment.
		if (bookshelfFragment != null) {
			bookshelfFragment.setiv_new_tip(isSet);
		}
	}

	public void setCurrentIndex(int index) {
		if (currentIndex != 2) {
		}
		currentIndex = index;
	}

	@Override
	public void showSecondaryMenu() {
		// LEFT_RIGHT is set before showing, so the secondary menu is enabled first.
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.showSecondaryMenu();
	}

	public void showDefaultMenu() {
		// Only the first call after a launch with openright=true enables both menus; every later
		// call sets LEFT only.
		if (openRight) {
			openRight = false;
			slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		} else
			slidingMenu.setMode(SlidingMenu.LEFT);
	}

	/**
	 * The bookshelf's add menu: opens the bookstore (the left menu), where books are added from.
	 */
	public void toggleMenu() {
		toggle();
	}

	public void closeMenu() {
		slidingMenu.showContent();
	}

	/**
	 * True only when neither the left nor the secondary menu is showing.
	 */
	public boolean isMenuIdle() {
		return !slidingMenu.isMenuShowing() && !slidingMenu.isSecondaryMenuShowing();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FragmentUserCenter.BING_PHONE:
			if (null != data) {
				boolean flag = data.getBooleanExtra("hasSuccess", false);
				userCenterFragment.setBindPhone(flag);
			}
			break;
		// A non-empty SDPATH extra becomes AppPrefs.pluginPath. The bookrack refresh flag is set
		// even when data is null.
		case 3:
			if (null != data) {
				String mSDPath = data.getStringExtra("SDPATH");
				if (!StringUtils.isEmpty(mSDPath)) {
					AppPrefs.pluginPath = mSDPath;
				}
			}
			PrefsUtil.putBoolean2(getApplicationContext(),
					"bookrack", "refresh_bookrack", true);
			break;
		// Only result code 20232 restarts MainActivity with index 0; other codes are ignored.
		case 32021:
			if (resultCode == 20232) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, MainActivity.class);
				intent.putExtra("index", 0);
				startActivity(intent);
			}
			break;
		case FragmentUserCenter.GET_USER_CAMERA: // 从相机获取拍照，裁剪后返回
			// The camera writes to the path stored under avtarO. On RESULT_OK that file goes
			// through PhotoUtil.compressImage at 100 for this display, and then to the crop screen
			// with request code 10201.
			String imagePath = AppPrefs.getInstance(this).getString2("avtarO", "");
			AppLog.debug(tag, "GET_USER_CAMERA resultCode："+resultCode);
			if (resultCode == Activity.RESULT_OK && imagePath != null) {
				Display display = getWindowManager().getDefaultDisplay();
				// 压缩头像，减少内存使用
				PhotoUtil.compressImage(imagePath, 100, display);
				AppLog.debug(tag, " Class<?> cls：" + String.valueOf(ImageViewZoomActivity.class));
				Intent intent = new Intent(MainActivity.this,ImageViewZoomActivity.class);
				intent.putExtra("imagePath", imagePath);
				startActivityForResult(intent, 10201);
			}
			break;
		case FragmentUserCenter.GET_USER_GALLERY: // 从画廊获取图片，裁剪后返回
			String imagePath1 = AppPrefs.getInstance(this).getString2("avtarO", "");
			AppLog.debug(tag, "GET_USER_GALLERY resultCode："+resultCode);
			if (resultCode == Activity.RESULT_OK && null != data) {
				// Decodes from the resolved file path, or from the Uri when no path resolves.
				// MediaStore is the last fallback.
				Uri selectedImage = data.getData();
				AppLog.debug(tag, " uri："+selectedImage);
				Display display = getWindowManager().getDefaultDisplay();
				Bitmap bitmap = null;
				String imgPath = AppCommon.getPathFromUri(this,selectedImage);// 图片路径
				AppLog.debug(tag, "imgPath:" + imgPath);
				if (TextUtils.isEmpty(imgPath))
					bitmap = PhotoUtil.getBitpMap(this, selectedImage, display);
				else
					bitmap = PhotoUtil.getBitpMap(this, imgPath, display);
				if (bitmap == null) {
					try {
						bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				AppLog.debug(tag, " bitmap："+bitmap);
				if (bitmap != null) {
					Matrix matrix = new Matrix();
					String path = PhotoUtil.getPath(this, selectedImage);
					matrix.setRotate(PhotoUtil.readPictureDegree(path));
					// Applies the rotation while copying. For example, a reading of 90 degrees
					// turns a 400×300 bitmap into a 300×400 saveBitmap.
					Bitmap saveBitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix,
							true);
					AppLog.debug(tag, "saveBitmap："+saveBitmap+";imagePath1:"+imagePath1);
					// The rotated gallery image overwrites the avtarO path, so the crop screen
					// gets the same kind of input as the camera path.
					PhotoUtil.writeToFile(imagePath1, saveBitmap, 100);
					bitmap.recycle();
					AppLog.debug(tag, " Class<?> cls：" + String.valueOf(ImageViewZoomActivity.class));
					Intent intent = new Intent(MainActivity.this,ImageViewZoomActivity.class);
					intent.putExtra("imagePath", imagePath1);
					startActivityForResult(intent, 10201);
				}
			}
			break;
		case 10201: // 裁剪后头像
			AppLog.debug(tag, "IMAGECROP resultCode："+resultCode);
			// The crop screen reports success with 11000, which makes the user center reload the
			// avatar.
			if (resultCode == 11000) {
				userCenterFragment.setAvatar();
			}
			break;
		case FragmentUserCenter.GET_ATTEND_MONEY:
			// money_kind 1 adds money_count to balance and shows it in guliTv; 2 adds it to doudou
			// and shows it in doudouTv. For example, balance 50 plus count 10 displays 60.
			if (resultCode == FragmentUserCenter.RESULT_ATTEND_MONEY) {
				int money_type = data.getExtras().getInt("money_kind");
				int money_num = data.getExtras().getInt("money_count");
				if (money_type == 1) {
					ReaderApplication.getInstance().readerData.balance += money_num;
					userCenterFragment.guliTv.setText(""+ReaderApplication.getInstance().readerData.balance);
				} else if (money_type == 2) {
					ReaderApplication.getInstance().readerData.doudou += money_num;
					userCenterFragment.doudouTv.setText(""+ReaderApplication.getInstance().readerData.doudou);
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topMenu_id:
			toggle();
			break;
		case R.id.top_title_right_imgae_id:
			// Passes the tapped button to bookshelfFragment.showOrHideMenu.
			bookshelfFragment.showOrHideMenu(rightImageView);
			break;
		case R.id.top_title_right_tv:
			showSecondaryMenu();
			break;
		}

	}


	@Override
	public void onCreate(Bundle bundle) {
		// Must come before super.onCreate and setContentView, because window features have to be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setStatusBarHeight();
		setContentView(R.layout.user_slidingmenu_content);
		this.setTitle("no title");
		initSlidingMenu();
		setBehindContentView(R.layout.user_left_headmenu);
		// A null bundle means a fresh start, so the fragments are created. After recreation the
		// fragment manager has already restored them, so they are looked up by container id rather
		// than added a second time.
		if (bundle == null) {
			userCenterFragment = new FragmentUserCenter();
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			t.replace(R.id.right_menu, userCenterFragment);
			t.commit();

			bookshelfFragment = new FragmentBookself();
			this.getSupportFragmentManager().beginTransaction().replace(R.id.bookself_header, bookshelfFragment).commit();
			bookStoreFragment = new FragmentBookStore();
			this.getSupportFragmentManager().beginTransaction().replace(R.id.bookstore_header, bookStoreFragment).commit();
		} else {
			userCenterFragment = (FragmentUserCenter) this.getSupportFragmentManager()
					.findFragmentById(R.id.right_menu);
			bookshelfFragment = (FragmentBookself) this.getSupportFragmentManager()
					.findFragmentById(R.id.bookself_header);
			bookStoreFragment = (FragmentBookStore) this.getSupportFragmentManager()
					.findFragmentById(R.id.bookstore_header);
		}

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to handleBack; super.onKeyDown is not called for any key, and every key
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		//新的Intent到来时
		super.onNewIntent(intent);
		// Only onbookshelf=1 while a menu is open does anything: it posts MainRefreshRunnable to
		// the sliding menu with a 200 ms delay.
		int index=intent.getIntExtra("onbookshelf", 0);
		if(index==1 && (slidingMenu.isSecondaryMenuShowing() || slidingMenu.isMenuShowing())){
			slidingMenu.postDelayed(new MainRefreshRunnable(this), 200);
		}
	}



	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (openRight) {
		}
	}

}
