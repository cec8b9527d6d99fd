/*
 * Tests the start-up sync and the crash report against the local API server that AppTestBase
 * starts. Each test seeds files and preferences, launches WelcomeActivity or builds AppService,
 * runs the main looper until the background work is done, and then checks preferences, the log
 * file and dialogs. The "appexception" flag and the log file together mark a crash report to send:
 * a successful sync clears both and a failed upload keeps both. ExitRecorder counts the app's exit
 * calls instead of letting them end the JVM.
 */
package com.evrotia.bookv4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ActivityStack;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.SplashDownloadTask;
import com.evrotia.bookv4.ui.WelcomeActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start-up sync (AppService) and the crash report. */
public class StartSyncCrashJobsTest extends AppTestBase {

	/**
	 * The full crash-log path, used both to check the file and to match the dialog's message.
	 */
	private static final String LOG = ApiException.logDir + ApiException.logFileName;

	/** The app's exit stops here: it would kill the test's JVM. */
	@Implements(ActivityStack.class)
	public static class ExitRecorder {
		/**
		 * Counts exitApp calls; the crash test expects 1 after the first dialog and 2 after the
		 * second.
		 */
		static int exits;

		@Implementation
		protected void exitApp() {
			exits++;
		}
	}

	/**
	 * The app's main preferences file in private mode (0), where the "appexception" flag is kept.
	 */
	private SharedPreferences appPrefs() {
		return app.getSharedPreferences("com.evrotia.bookv4", 0);
	}

	private WelcomeActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class);
		return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
	}

	@Test
	public void startSyncTakesDomainsCoverSizeLaunchImageAndSendsTheLastCrashLog() throws Exception {
		// Deleting the splash file first means the byte comparison below can pass only if this
		// sync downloaded the image again.
		new File(SplashDownloadTask.splashImagePath).delete();
		FileUtils.writeFile(ApiException.logDir, ApiException.logFileName, "java.lang.IllegalStateException: last run", false);
		appPrefs().edit().putBoolean("appexception", true).commit();

		WelcomeActivity first = launch();
		// Robolectric records the service start instead of running it, so the test builds
		// AppService from that same intent and delivers one start command.
		Intent sync = shadowOf(app).getNextStartedService();
		assertEquals(AppService.class.getName(), sync.getComponent().getClassName());
		AppService service = Robolectric.buildService(AppService.class, sync).create().startCommand(0, 1).get();
		// Waits until the service stops itself, the domain list is loaded and the bigPicSize
		// preference has been saved.
		assertTrue(waitFor(() -> shadowOf(service).isStoppedBySelf() && ReaderApplication.domainList != null
				&& !PrefsUtil.getStringWithDefault(app, "bigPicSize", "", true).isEmpty()));
		assertEquals(server.baseUrl() + "apkinfo/", ReaderApplication.domainList.get(0).domain_name);
		assertTrue(UserSession.getInstance().getString("launchImage").contains("launch.png"));
		byte[] image;
		// Fetches the served launch image so that the saved splash file can be compared with it
		// byte for byte.
		try (InputStream in = new URL(server.baseUrl() + "files/img/launch.png").openStream()) {
			image = in.readAllBytes();
		}
		assertArrayEquals(image, Files.readAllBytes(new File(SplashDownloadTask.splashImagePath).toPath()));
		// The default is true, so this passes only if the flag was explicitly stored as false.
		assertFalse(appPrefs().getBoolean("appexception", true));
		assertFalse(new File(LOG).exists());

		// the next start shows the launch image
		WelcomeActivity next = launch();
		// The second start shows the saved file as the splash background, which is checked through
		// the bitmap's width.
		assertEquals(120, ((BitmapDrawable) next.findViewById(R.id.splashView).getBackground()).getBitmap().getWidth());
	}

	@Test
	public void anUnreadableStartBannerCacheIsFetchedAgain() throws Exception {
		// An empty JSON list in the cache counts as unreadable, so the launch must fetch the
		// banners again until the cache holds start.png.
		UserSession.getInstance().putString("cache_startdisplay", "[]");
		launch();
		assertTrue(waitFor(() -> UserSession.getInstance().getString("cache_startdisplay").contains("start.png")));
		assertTrue(awaitBackground());
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no crash dialog
	}

	@Test
	public void aCrashLogAnsweredByAGatewayErrorPageStaysForTheNextStart() throws Exception {
		FileUtils.writeFile(ApiException.logDir, ApiException.logFileName, "java.lang.IllegalStateException: last run", false);
		appPrefs().edit().putBoolean("appexception", true).commit();
		// A local server on a free port (0) answers every path with a 502 status and an HTML page
		// in place of the expected reply.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", ex -> {
			byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(502, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		gateway.start();
		try {
			ApiConstants.apkInfoBaseUrl = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/apkinfo/";
			// Creating the service starts its sync against the gateway.
			Robolectric.buildService(AppService.class).create();
			assertTrue(awaitBackground());
			assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no crash dialog
			// The failed upload keeps both the flag and the log for the next start.
			assertTrue(appPrefs().getBoolean("appexception", false));
			assertTrue(new File(LOG).exists());
		} finally {
			gateway.stop(0);
		}
	}

	@Test
	@Config(shadows = ExitRecorder.class)
	public void crashWritesTheLogAndTheDialogMarksItForSendingOrDeletesIt() throws Exception {
		// Removing any earlier log means the content check sees only this crash.
		new File(LOG).delete();
		crash("page 12 of 3");
		assertTrue(FileUtils.readFile(LOG).contains("page 12 of 3"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(LOG));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> ExitRecorder.exits == 1));
		assertTrue(appPrefs().getBoolean("appexception", false));
		assertTrue(new File(LOG).exists());

		// Clearing the preferences resets the flag so the negative button's effect can be seen:
		// the log is deleted, the flag stays false and the exit count reaches 2.
		appPrefs().edit().clear().commit();
		crash("no chapter 0");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(waitFor(() -> ExitRecorder.exits == 2));
		assertFalse(new File(LOG).exists());
		assertFalse(appPrefs().getBoolean("appexception", false));
	}

	/**
	 * Throws an uncaught exception on a separate thread and joins it, then runs the looper until
	 * the newest dialog differs from the one before. Comparing with the earlier dialog lets the
	 * second crash be detected while the first dialog still exists.
	 */
	private static void crash(final String message) throws Exception {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		thread.start();
		thread.join();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
	}
}
