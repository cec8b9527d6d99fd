/*
 * Robolectric tests that drive the user center, both in MainActivity's right menu and on the
 * bookstore page, against the test server reached through the inherited server field. startMain
 * prepares the device (mounted storage, a camera, a media provider). For a logged-in run it writes
 * ggid 20001 into UserSession before the activity is built, then waits until the center shows that
 * user's nickname. Each screen the app opens for a result is caught with
 * getNextStartedActivityForResult, built by hand from that intent, driven, and its result handed
 * back to main with receiveResult. The tests then check toasts, views, preferences, files and what
 * the server returns.
 */
package com.evrotia.bookv4.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.ui.BindPhoneActivity;
import com.evrotia.bookv4.ui.ImageViewZoomActivity;
import com.evrotia.bookv4.ui.MainActivity;
import com.evrotia.bookv4.ui.UserLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user center in the right menu (FragmentUserCenter) and on the bookstore's page. */
public class UserCenterJobsTest extends AppTestBase {

	/**
	 * Rebuilt by every startMain call; infoGiftsAppsNicknameAndLogOut calls startMain twice, so
	 * after the second call it is a new activity.
	 */
	MainActivity main;
	/**
	 * Read from ReaderApplication after the activity is set up, so it is always the fragment of
	 * the latest startMain.
	 */
	FragmentUserCenter center;

	/** Opens the right menu, where the user center is. */
	void openUserCenter() {
		// Tests call this before reading or clicking views inside center.getView().
		main.findViewById(R.id.top_title_right_tv).performClick();
	}

	/** The app's start with the session a former log-in of the data's user left behind. */
	void startMain(boolean loggedIn) throws Exception {
		// Done before the activity is built, so anything the app checks at start sees mounted
		// storage and a camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// Calls the app makes to the media provider are answered by MediaScanner.call below.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		if (loggedIn) {
			// Must be written before buildActivity to start as user 20001; the same id is used in
			// server.credit and in the "20001avtar" preference key.
			UserSession.getInstance().putString("ggid", "20001");
		}
		// setup() runs the activity through create, start and resume, so its views and fragments
		// exist when this returns.
		main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		center = ReaderApplication.getInstance().userCenterFragment;
		if (loggedIn) {
			// The nickname arrives asynchronously; the test expects the server's data to give user
			// 20001 the name "书虫".
			assertTrue(waitFor(() -> "书虫".equals(center.userNameTv.getText().toString())));
		}
	}

	@Test
	public void bindPhone() throws Exception {
		startMain(true);
		openUserCenter();
		View bind = center.getView().findViewById(R.id.bind_phone);
		assertEquals(View.VISIBLE, bind.getVisibility());
		bind.performClick();
		// Each call removes the intent it returns, so a second call gives the next started
		// activity or null.
		ShadowActivity.IntentForResult toBind = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(FragmentUserCenter.BING_PHONE, toBind.requestCode);
		BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, toBind.intent).setup().get();
		EditText phone = screen.findViewById(R.id.phone_input);
		EditText code = screen.findViewById(R.id.code_input);
		phone.setText("13900002222");
		phone.requestFocus();
		code.requestFocus(); // leaving the complete number keeps the send-code button usable
		assertTrue(screen.findViewById(R.id.send_code_button).isEnabled());
		code.setText("123456");
		screen.findViewById(R.id.submit_button).performClick();
		// Submitting before any code was requested is rejected locally with check_verify_code.
		assertEquals(screen.getString(R.string.check_verify_code), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.send_code_button).performClick();
		assertTrue(waitFor(() -> screen.getString(R.string.sms_code_send_succ).equals(ShadowToast.getTextOfLatestToast())));
		code.setText("000000");
		screen.findViewById(R.id.submit_button).performClick();
		// A wrong code reaches the server, and the server's error text is shown as the toast.
		assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// server.smsCode gives the code the server generated for this number, standing in for
		// reading the SMS.
		code.setText(server.smsCode("13900002222"));
		screen.findViewById(R.id.submit_button).performClick();
		assertTrue(waitFor(() -> screen.getString(R.string.bind_success).equals(ShadowToast.getTextOfLatestToast())));
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		// Leaving the bind screen after success returns hasSuccess=true in its result intent.
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("hasSuccess", false));
		// Delivering that result to main is what hides the bind entry.
		shadowOf(main).receiveResult(toBind.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals(View.INVISIBLE, bind.getVisibility());
	}

	@Test
	public void avatarFromCamera() throws Exception {
		startMain(true);
		openUserCenter();
		center.getView().findViewById(R.id.usercenter_head_iv).performClick();
		Button takePic = ShadowDialog.getLatestDialog().findViewById(R.id.button_take_pic);
		assertEquals("Take a photo From gallery", takePic.getText() + " "
				+ ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.button_from_gallery)).getText());
		takePic.performClick();
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent names its output file in EXTRA_OUTPUT; the test writes the photo there
		// as a camera would.
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo(shot, Color.RED);
		// RESULT_OK with no data, as a camera that wrote to EXTRA_OUTPUT answers.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		// The crop step is started with request code 10201; the zoom screen answers with result
		// code 11000.
		assertEquals(10201, crop.requestCode);
		ImageViewZoomActivity zoom = Robolectric.buildActivity(ImageViewZoomActivity.class, crop.intent).setup().get();
		settle(500);
		zoom.findViewById(R.id.ivth_save_id).performClick();
		assertTrue(waitFor(() -> zoom.isFinishing()));
		assertEquals(11000, shadowOf(zoom).getResultCode());
		// The local path of the saved avatar is kept under the key ggid + "avtar".
		String saved = AppPrefs.getInstance(app).getString2("20001avtar", "");
		shadowOf(main).receiveResult(crop.intent, 11000, null);
		assertTrue(waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(new File(saved).exists());
		InputStream face = new URL(server.baseUrl() + "files/face/20001.png").openStream();
		// The bytes the server now serves for user 20001 must equal the saved file, so the upload
		// sent that file unchanged.
		assertArrayEquals(Files.readAllBytes(new File(saved).toPath()), face.readAllBytes());
	}

	@Test
	public void infoGiftsAppsNicknameAndLogOut() throws Exception {
		// A balance of 30 is shown in guliTv; the message below, sent from 20001 to itself, leaves
		// one unread message, which makes iv_notice visible.
		server.credit("20001", 30);
		new URL(server.baseUrl() + "apkinfo/Message/addMessage?ggid=20001&desggid=20001&content=hello").openStream().close();
		startMain(true);
		openUserCenter();
		assertEquals("30", center.guliTv.getText().toString());
		assertEquals("0", center.doudouTv.getText().toString());
		assertTrue(waitFor(() -> center.iv_notice.getVisibility() == View.VISIBLE));
		// Waits until the gift list has loaded and an app logo has been decoded into app_two.
		assertTrue(waitFor(() -> center.activityGiftList != null && center.app_two.getDrawable() instanceof BitmapDrawable));
		center.getView().findViewById(R.id.gift_layout).performClick();
		ListView gifts = ShadowDialog.getLatestDialog().findViewById(R.id.gift_list);
		// Expects the server's data to give two activity gifts.
		assertEquals(2, gifts.getAdapter().getCount());

		center.getView().findViewById(R.id.usercenter_modify_name_tv).performClick();
		assertEquals("书虫", center.usernameET.getText().toString());
		center.usernameET.requestFocus();
		// Makes main.getCurrentFocus() return the name field, as on a device where it took focus.
		shadowOf(main).setCurrentFocus(center.usernameET);
		center.usernameET.setText("");
		// An empty name is rejected with register_username_empty before anything is sent.
		center.modifyNameIv.performClick();
		assertEquals(main.getString(R.string.register_username_empty), ShadowToast.getTextOfLatestToast());
		// Nine characters are rejected with modify_name_length_hint.
		center.usernameET.setText("123456789");
		center.modifyNameIv.performClick();
		assertEquals(main.getString(R.string.modify_name_length_hint), ShadowToast.getTextOfLatestToast());
		center.usernameET.setText("夜读人");
		center.modifyNameIv.performClick();
		// An accepted rename shows the new name as the toast and in userNameTv.
		assertTrue(waitFor(() -> "夜读人".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("夜读人", center.userNameTv.getText().toString());
		settle(1000); // the user info the rename asked for (half a second later) arrives before the user taps log out
		assertTrue(awaitBackground());

		center.getView().findViewById(R.id.usercenter_exit_lo).performClick();
		// Logging out at once puts the name hint back in place of the nickname.
		assertEquals(main.getString(R.string.usercenter_name_hint), center.userNameTv.getText().toString());
		// Started without writing ggid; the hint still showing after a second proves the log-out
		// cleared the session.
		startMain(false);
		settle(1000);
		assertEquals(main.getString(R.string.usercenter_name_hint), center.userNameTv.getText().toString());
		// the logos are in memory now: each goes straight into its own slot
		assertTrue(waitFor(() -> center.app_two.getDrawable() instanceof BitmapDrawable));
	}

	@Test
	public void bookstorePageWithGalleryAvatar() throws Exception {
		// Credited before start so the bookstore page's tv_gulidou reads "12".
		server.credit("20001", 12);
		startMain(true);
		main.findViewById(R.id.topMenu_id).performClick();
		FragmentBookStore store = (FragmentBookStore) main.getSupportFragmentManager().findFragmentById(R.id.bookstore_header);
		// The bookstore's pager gets its adapter asynchronously; tv_personcenter is clicked only
		// after that.
		assertTrue(waitFor(() -> store.getViewPager() != null && store.getViewPager().getAdapter() != null));
		main.findViewById(R.id.tv_personcenter).performClick();
		assertTrue(waitFor(() -> ReaderApplication.getInstance().userCenterTwoFragment != null
				&& "书虫".equals(ReaderApplication.getInstance().userCenterTwoFragment.userNameTv.getText().toString())));
		FragmentUserCenterTwo two = ReaderApplication.getInstance().userCenterTwoFragment;
		assertEquals("12", ((TextView) two.getView().findViewById(R.id.tv_gulidou)).getText().toString());
		two.getView().findViewById(R.id.user_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_from_gallery).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File picked = new File(app.getCacheDir(), "picked.jpg");
		photo(picked, Color.BLUE);
		// The gallery answers with a file Uri of a blue test JPEG in the cache directory.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		// Before cropping, the picked image is available at the path in the imagePath extra.
		assertTrue(new File(crop.intent.getStringExtra("imagePath")).exists());
		ImageViewZoomActivity zoom = Robolectric.buildActivity(ImageViewZoomActivity.class, crop.intent).setup().get();
		settle(500);
		zoom.findViewById(R.id.ivth_save_id).performClick();
		assertTrue(waitFor(() -> zoom.isFinishing()));
		// Forwards whatever result code the zoom screen set, rather than a fixed value.
		shadowOf(main).receiveResult(crop.intent, shadowOf(zoom).getResultCode(), null);
		assertTrue(waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(new File(AppPrefs.getInstance(app).getString2("20001avtar", "")).exists());
	}

	@Test
	public void bookstorePageAvatarAfterLogOutAndLogInAgain() throws Exception {
		startMain(true);
		openUserCenter();
		// Logs out in the right menu first, so the bookstore page's avatar then acts as a log-in
		// button.
		center.getView().findViewById(R.id.usercenter_exit_lo).performClick();
		main.findViewById(R.id.topMenu_id).performClick(); // closes the right menu
		main.findViewById(R.id.topMenu_id).performClick(); // opens the bookstore
		FragmentBookStore store = (FragmentBookStore) main.getSupportFragmentManager().findFragmentById(R.id.bookstore_header);
		assertTrue(waitFor(() -> store.getViewPager() != null && store.getViewPager().getAdapter() != null));
		main.findViewById(R.id.tv_personcenter).performClick();
		assertTrue(waitFor(() -> ReaderApplication.getInstance().userCenterTwoFragment != null));
		View icon = ReaderApplication.getInstance().userCenterTwoFragment.getView().findViewById(R.id.user_icon);
		// logged out: the avatar opens the login screen; log in there
		icon.performClick();
		ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin.intent).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("reader");
		((EditText) login.findViewById(R.id.login_password)).setText("reader123");
		login.findViewById(R.id.login_loginbtn).performClick();
		assertTrue(waitFor(() -> login.isFinishing()));
		shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// readerData becoming non-null marks that the new log-in has been loaded.
		assertTrue(waitFor(() -> ReaderApplication.getInstance().readerData != null));
		// logged in again: the avatar offers the picture choices, not the login screen
		icon.performClick();
		// Null means the second click started no login screen; the picture dialog opened instead.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.button_from_gallery));
	}

	/**
	 * Writes a 400 by 300 JPEG of one solid colour (quality 90), creating missing parent folders
	 * first.
	 */
	static void photo(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** The host's media provider, as far as a file:// camera output needs it (targetSdk < 30): the file stays as given. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answers with a file Uri of the path given in arg, unchanged; the other provider
			// methods return null or 0.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
