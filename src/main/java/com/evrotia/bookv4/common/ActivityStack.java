/*
 * Keeps a process-wide stack of open activities and tears the app down through it. Activities are
 * pushed as they register and are finished one at a time or all together. exitApp stops the app's
 * background service, finishes every tracked activity and then kills the process, in that order.
 */
package com.evrotia.bookv4.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.evrotia.bookv4.AppService;

import java.util.Stack;

public class ActivityStack {
	private final static String TAG = ActivityStack.class.getSimpleName();

	private static ActivityStack instance;

	private static Stack<Activity> activityStack;

	/**
	 * Routes message 1001 to killProcess through ExitMessageCallback; the handler binds to the
	 * Looper of the thread that first calls getInstance.
	 */
	private Handler handler = new Handler(new ExitMessageCallback(this));

	private ActivityStack() {

	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	final void killProcess() {
		AppLog.debug(TAG, "killProcess");
		int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
		System.exit(0);
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity topActivity() {
		// Requires an earlier pushActivity: before any push the stack is null, and an emptied
		// stack makes lastElement throw.
		return activityStack.lastElement();
	}

	/**
	 * 结束指定的Activity
	 */
	public void removeActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivities() {
		if (activityStack != null) {
			int size = activityStack.size();
			for (int i = 0; i < size; i++) {
				if (null != activityStack.get(i)) {
					activityStack.get(i).finish();
				}
			}
			activityStack.clear();
		}
	}

	/**
	 * 退出应用程序
	 */
	public void exitApp() {
		try {
			ReaderApplication.getInstance().stopService(
					new Intent(ReaderApplication.getInstance(), AppService.class));

			finishAllActivities();

			killProcess();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
