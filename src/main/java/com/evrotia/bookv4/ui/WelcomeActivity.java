package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.evrotia.bookv4.AppService;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.SplashDownloadTask;
import com.evrotia.bookv4.task.StartDisplayTask;

/**
 * The launcher. Shows the splash (the launch image an earlier start downloaded), starts the
 * start-up sync (AppService) and the start banner (StartDisplayTask, message 40 to
 * WelcomeHandler), which after 2 s calls handleLaunchIntent; that goes on to the edition's first
 * screen, or straight to the main page when the app already runs.
 */
public class WelcomeActivity extends BaseActivity {
	static final String TAG = WelcomeActivity.class.getSimpleName();
	/** The first-release logo shows for this many days after the app is installed. */
	private static final long PROMOTION_DAYS = 7;

	View splashView;
	View adView;
	/** The edition: "single_book", "collection_book" or a full book store. */
	String launchType;
	Handler callbackHandler;

	boolean isInPromotionPeriod() {
		try {
			long installed = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
			return System.currentTimeMillis() - installed < PROMOTION_DAYS * 24 * 3600 * 1000L;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * A launch on top of a running app goes straight to the main page; a fresh start packs the
	 * collection edition's books (off the main thread) and then opens the edition's first screen.
	 */
	void handleLaunchIntent() {
		if (!isTaskRoot() && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
			callbackHandler.post(new WelcomeNextRunnable(this));
		} else {
			new Thread(new WelcomeNavigateRunnable(this)).start();
		}
	}

	void goToMainPage() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
		overridePendingTransition(0x7f040002, 0x7f040003);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		splashView = findViewById(R.id.splashView);
		// the launch image AppService downloaded on an earlier start
		Bitmap launchImage = BitmapFactory.decodeFile(SplashDownloadTask.splashImagePath);
		if (launchImage != null) {
			splashView.setBackgroundDrawable(new BitmapDrawable(getResources(), launchImage));
		}
		adView = findViewById(R.id.adView);
		launchType = getString(R.string.edition_type);
		callbackHandler = new Handler(new WelcomeHandler(this));
		startService(new Intent(this, AppService.class));
		new StartDisplayTask(callbackHandler).execute();
	}
}
