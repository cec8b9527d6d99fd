/*
 * Tests the partner-app download grid, which passes its downloads to AppService and
 * DownloadManager, and the About screen's page links and update check. Each test queues service
 * starts and activities through the UI, then runs or builds them itself from the queued intents.
 * Completion is broadcast by the test, and storage is mounted with ShadowEnvironment only once a
 * test has checked the no-SD-card path. Dialog and toast texts are read through Robolectric's
 * shadows.
 */
package com.evrotia.bookv4.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.evrotia.bookv4.AppService;
import com.evrotia.bookv4.AppTestBase;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppPrefs;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Partner app downloads, and About with its pages and the update check, against the stand-in server. */
public class DownloadsAndUpdateJobsTest extends AppTestBase {

	/**
	 * Reads the download button text of grid row i from its child view, so it works only for rows
	 * that are laid out.
	 */
	private static String label(GridView grid, int i) {
		return ((Button) grid.getChildAt(i).findViewById(R.id.app_download_view)).getText().toString();
	}

	/**
	 * The host's DownloadManager.Request as a device treats an app of targetSdk 22 (legacy storage:
	 * any public directory); Robolectric's own shadow takes only the standard ones at sdk 29 and up.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		/**
		 * The real Request, returned so that chained builder calls keep working.
		 */
		@RealObject DownloadManager.Request request;

		@Override
		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// Creates the public directory before setting the destination in it.
			// setDestinationFromBase is the parent shadow's method.
			File dir = Environment.getExternalStoragePublicDirectory(dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			return request;
		}
	}

	/**
	 * Registers LegacyStorageRequest for this test only.
	 */
	@Test
	@Config(shadows = LegacyStorageRequest.class)
	public void partnerAppsDownloadFinishAndCancel() throws Exception {
		DownLoadCPActivity d = Robolectric.buildActivity(DownLoadCPActivity.class, new Intent(app, DownLoadCPActivity.class)).setup().get();
		GridView grid = (GridView) d.findViewById(R.id.down_loadcp);
		assertTrue(waitFor(() -> grid.getChildCount() == 2));
		assertEquals("记事本", ((TextView) grid.getChildAt(1).findViewById(R.id.app_name)).getText().toString());
		// no SD card: the app's own message
		grid.getChildAt(0).findViewById(R.id.app_download_view).performClick();
		// External storage is not mounted yet, so the click only toasts the no-SD-card message.
		assertEquals(app.getString(R.string.device_no_sdcard), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		grid.getChildAt(0).findViewById(R.id.app_download_view).performClick();
		assertEquals(app.getString(R.string.tx_downloading), label(grid, 0));
		// The click queues a service start of type 1001. The test runs AppService itself with
		// startId 1.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(1001, start.getIntExtra("type", 0));
		Robolectric.buildService(AppService.class, start).create().startCommand(0, 1);
		// downloadIds maps each DownloadManager id to the grid row's app id, for example "2" for
		// the second app.
		assertEquals(1, AppService.downloadIds.size());
		long id = AppService.downloadIds.keySet().iterator().next();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = shadowOf(dm).getRequest(id);
		assertTrue(shadowOf(request).getUri().toString().endsWith("/files/apk/app1.apk"));
		// The file is named after the app and goes into 3GBOOK/download.
		assertTrue(shadowOf(request).getDestination().getPath().endsWith("3GBOOK/download/天气助手.apk"));
		// DownloadManager reports it complete: the row can download again
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// settle gives the completion receiver time to remove the id and reset the label.
		settle(200);
		assertTrue(AppService.downloadIds.isEmpty());
		assertEquals(app.getString(R.string.tx_download), label(grid, 0));

		// the second app: started, then cancelled with a second tap
		grid.getChildAt(1).findViewById(R.id.app_download_view).performClick();
		Robolectric.buildService(AppService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
		long second = AppService.downloadIds.keySet().iterator().next();
		assertEquals("2", AppService.downloadIds.get(second));
		// A second tap on a running row cancels it. The id leaves downloadIds, and DownloadManager
		// no longer has the request.
		grid.getChildAt(1).findViewById(R.id.app_download_view).performClick();
		assertTrue(AppService.downloadIds.isEmpty());
		assertEquals(null, shadowOf(dm).getRequest(second));
		assertEquals(app.getString(R.string.tx_download), label(grid, 1));
	}

	@Test
	public void aboutPagesAndUpdateCheck() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
		about.findViewById(R.id.terms_button).performClick();
		// Terms and privacy each open a WebActivity, and loadedUrl shows which detail page id it
		// loads.
		assertTrue(loadedUrl(shadowOf(about).getNextStartedActivity()).endsWith("a=detail&id=696"));
		about.findViewById(R.id.privacy_button).performClick();
		assertTrue(loadedUrl(shadowOf(about).getNextStartedActivity()).endsWith("a=detail&id=686"));

		// no newer version on the server: the app's own message
		about.findViewById(R.id.update_layout).performClick();
		// text returns "" when the dialog or view is absent, so polling before the dialog exists
		// does not throw.
		assertTrue(waitFor(() -> app.getString(R.string.text_update_failed).equals(text(ShadowDialog.getLatestDialog(), R.id.description))));
		ShadowDialog.getLatestDialog().dismiss();

		// a newer version: the dialog shows its log; "later" stores the check time
		server.release(41, "4.1", "修复若干问题§新增夜间模式");
		about.findViewById(R.id.update_layout).performClick();
		assertTrue(waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.two_button_description).equals("修复若干问题\n新增夜间模式")));
		// The UpdateManager key stays empty until "later" is chosen, and then it holds a
		// yyyy-MM-dd HH:mm:ss timestamp.
		assertEquals("", AppPrefs.getInstance(app).getString2("UpdateManager", ""));
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertTrue(AppPrefs.getInstance(app).getString2("UpdateManager", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// "update now" without an SD card: the app's own message, nothing to install
		about.findViewById(R.id.update_layout).performClick();
		assertTrue(waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.two_button_description).startsWith("修复")));
		// Without storage, "update now" only toasts and starts no installer.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(waitFor(() -> app.getString(R.string.text_update_noexist).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, shadowOf(about).getNextStartedActivity());

		// again with the SD card: downloaded there, then the installer is asked (file:// URI)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		about.findViewById(R.id.update_layout).performClick();
		assertTrue(waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.two_button_description).startsWith("修复")));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(waitFor(() -> shadowOf(about).peekNextStartedActivity() != null));
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file", install.getData().getScheme());
		assertTrue(install.getData().getPath().endsWith("3GBOOK/Update/BookAPP_0v41.apk"));
	}

	/**
	 * Builds the WebActivity from the intent and returns the last URL its WebView loaded.
	 */
	private String loadedUrl(Intent page) {
		WebActivity w = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		return shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static String text(Dialog d, int id) {
		TextView t = d == null ? null : (TextView) d.findViewById(id);
		return t == null ? "" : t.getText().toString();
	}
}
