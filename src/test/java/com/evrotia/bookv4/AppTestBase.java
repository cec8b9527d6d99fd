package com.evrotia.bookv4;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import apistub.ApiServer;

import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.ReaderApplication;

import java.io.File;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Starts the stand-in API server, points the app at it and grants what an installer grants. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ApiServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		// the app keeps its files under one path fixed for the whole JVM: each test starts on an empty one
		deleteTree(new File(AppPrefs.sdcardBookPath));
		server = ApiServer.start();
		server.pointApp();
		app = RuntimeEnvironment.getApplication();
		// AppPrefs keeps the first Application it is given, which is this test's only in the first test
		ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
		AppPrefs.getInstance(app);
		// nor does a new process keep an earlier test's domain list (its servers are gone)
		ReaderApplication.bookList = null;
		ReaderApplication.pendingCount = 0;
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper while background work reports to it, until done says so or 10 s pass. */
	protected static boolean waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Lets background work report and the main looper run for about the given time. */
	protected static void settle(long millis) throws Exception {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}
}
