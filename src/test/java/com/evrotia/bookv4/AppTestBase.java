package com.evrotia.bookv4;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import apistub.ApiServer;

import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.task.ChapterBuyer;

import java.io.File;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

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
		ReaderApplication.domainList = null;
		ReaderApplication.domainIndex = 0;
		// nor the chapters an earlier test's reader bought or preloaded, nor its paused page turn
		ChapterBuyer.boughtChapters.clear();
		com.evrotia.bookv4.ui.BookReadActivity.sPaused = false;
		com.evrotia.bookv4.ui.BookReadActivity.sRecreated = false;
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
	public void stopServer() throws Exception {
		// an earlier test's AsyncTasks, chapter preloads and threads would otherwise write its history, files
		// and preferences into the next test (one JVM holds them all; a new app process would not)
		awaitBackground();
		server.stop();
	}

	/** True when no AsyncTask, chapter preload or thread of the app's own is running or queued. */
	protected static boolean backgroundDone() {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		ThreadPoolExecutor preload = ReflectionHelpers.getStaticField(ChapterBuyer.class, "executor");
		if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || preload.getActiveCount() > 0
				|| !preload.getQueue().isEmpty()) {
			return false;
		}
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			boolean app = false;
			for (StackTraceElement f : t.getValue()) {
				if (f.getMethodName().equals("nativePollOnce")) {
					app = false; // a looper of the app's own (the crash dialog's) waiting for messages
					break;
				}
				app |= f.getClassName().startsWith("com.evrotia.") || f.getClassName().startsWith("com.net.");
			}
			if (app && t.getKey() != Thread.currentThread() && t.getKey().isAlive()) {
				return false;
			}
		}
		return true;
	}

	/** Runs the main looper until the app's background work is done and what it reported has been handled (about 10 s at most). */
	protected static boolean awaitBackground() throws Exception {
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = backgroundDone() ? quiet + 1 : 0;
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return quiet >= 3;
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
