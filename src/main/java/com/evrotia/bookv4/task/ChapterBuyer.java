/*
 * Orders chapters through BookRepository, either on demand from a reading screen or ahead of the
 * reader on a background queue. Both paths first try downloadChapter, which succeeds on an
 * existing file or a single-book asset. They then call requestOrder with the per-book auto-buy
 * setting from "USER_CONFIG"/"IS_AUTO_BUY<bookId>", which defaults to "2". Background purchases
 * record "<bookId>_<chapter>" in the static boughtChapters map, which PreloadTask checks before
 * buying, and every successful server order flags the chapter in the cached menu through
 * markOrdered.
 */
package com.evrotia.bookv4.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.status.ResultCode;
import com.evrotia.bookv4.ui.UserLoginActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChapterBuyer {
	/**
	 * A single worker is shared by all instances, so queued preloads run one at a time in
	 * submission order.
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(1);
	Context context;
	/**
	 * Keys are "<bookId>_<chapterIndex>" and values are bookId; only buyChapter fills it, on a
	 * local file hit or a successful order.
	 */
	public static HashMap<String, Integer> boughtChapters = new HashMap<>();

	public ChapterBuyer(Context context) {
		this.context = context;
	}

	/**
	 * Background purchase. A file or asset hit is recorded and returns at once. Otherwise the
	 * order is sent with puired false and isUseDouDou "1", and only a successful response is
	 * recorded, so failed chapters are tried again by later preloads.
	 */
	final void buyChapter(int bookId, int chapterIndex, int versionCode,
			boolean isOnline, String deviceId, int appId, String imeiKey,
			String sk) {
		BookRepository bookRepository = new BookRepository();
		boolean hasDownload = bookRepository.downloadChapter(context, bookId,
				chapterIndex);
		if (hasDownload) {
			ChapterBuyer.boughtChapters
					.put(bookId + "_" + chapterIndex, bookId);
			return;
		}

		String ggid = "";
		try {
			// If the session lookup or the encoding throws, ggid stays the empty string.
			ggid = URLEncoder.encode(
					UserSession.getInstance().getString("ggid"), "utf-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String isAutoBuy = PrefsUtil.getStringOrNull(context, "USER_CONFIG",
				"IS_AUTO_BUY" + bookId);
		if (StringUtils.isEmpty(isAutoBuy)) {
			isAutoBuy = "2";
		}
		Log.i("buy", "is_auto_buy--->" + isAutoBuy);
		ApiResponse apiResponse = bookRepository.requestOrder(false, imeiKey,
				versionCode, bookId, chapterIndex, isOnline, deviceId, appId,
				ggid, isAutoBuy, "1");
		if (apiResponse != null && apiResponse.Success) {
			boughtChapters.put(bookId + "_" + chapterIndex, bookId);
			bookRepository.markOrdered(context, bookId, chapterIndex);
		}
	}

    /**
     * forceOrder skips the local download check and is passed as puired, so the server is asked
     * even when the file exists. A null response gives Error, and success marks the menu and gives
     * SUCESS. On failure, ErrorMsg "nonet", "noorder" and "no_money" map to their codes and
     * anything else to Error.
     */
    public ResultCode orderChapter(Activity acty, BookInfo bookInfo,
                                   boolean forceOrder, int chapterIndex, String ggid, int requestCode) {

        AppEnvironment env = AppEnvironment.getInstance();
        PackageInfo info = env.getPackageInfo2();
        int versionCode = info.versionCode;
        String deviceId = env.getAndroidId(0);
        String imeiKey = env.getDeviceId2();
        int appId = env.getAppId();
        if (!forceOrder) {
            BookRepository bookRepository = new BookRepository();
            Boolean hasDownload = bookRepository.downloadChapter(acty,
                    bookInfo.BookId, chapterIndex);
            if (hasDownload) {
                return ResultCode.SUCESS;
            }
        }

        String isAutoBuy = PrefsUtil.getStringOrNull(acty, "USER_CONFIG",
                "IS_AUTO_BUY" + bookInfo.BookId);
        if (StringUtils.isEmpty(isAutoBuy)) {
            isAutoBuy = "2";
        }
        BookRepository bookRepository = new BookRepository();
        // Connectivity is checked here; when offline, requestOrder answers "nonet", which maps to
        // NO_Net.
        ApiResponse apiResponse = bookRepository.requestOrder(forceOrder, imeiKey,
                versionCode, bookInfo.BookId, chapterIndex, env.isNetworkConnected(), deviceId,
                appId, ggid, isAutoBuy, "1");

        if (apiResponse == null) {
            return ResultCode.Error;
        }

        if (!apiResponse.Success) {
            // After starting the login screen, the method still falls through to the error mapping
            // below, so the caller also gets a failure code.
            if (apiResponse.Content.equals("no_login")) {
                Intent intent = new Intent(acty, UserLoginActivity.class);
                intent.putExtra("bookInfo", bookInfo);
                intent.putExtra("frompage", "read");
                acty.startActivityForResult(intent, requestCode);
                acty.overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_right);
            }
        }

        if (apiResponse.Success) {
            bookRepository.markOrdered(acty, bookInfo.BookId, chapterIndex);
            return ResultCode.SUCESS;
        } else {
            Log.i("order", "订阅失败信息--->" + apiResponse.ErrorMsg);
            if (apiResponse.ErrorMsg.equals("nonet")) {
                return ResultCode.NO_Net;
            } else if (apiResponse.ErrorMsg.equals("noorder")) {
                return ResultCode.NO_ORDER;
            } else if (apiResponse.ErrorMsg.equals("no_money")){
                return ResultCode.NO_MONEY;
            } else {
                return ResultCode.Error;
            }
        }
    }

	public void submitPreload(int bookId, int chapterIndex, int versionCode,
			boolean isOnline, String deviceId, int appId, String imeiKey,
			String sk) {
		// Arguments follow the order of PreloadTask's constructor: the chapter comes before the
		// book, then deviceId, appId, imeiKey and sk fill its four tag fields.
		executor.submit(new PreloadTask(this, chapterIndex, bookId,
				versionCode, isOnline, deviceId, appId, imeiKey, sk));
	}

	public void preloadNext(int bookId, int chapterIndex, boolean isOnline) {
		AppEnvironment env = AppEnvironment.getInstance();
		PackageInfo info = env.getPackageInfo2();
		int versionCode = info.versionCode;
		String deviceId = env.getAndroidId(0);
		String imeiKey = env.getDeviceId2();
		// sk is the device model; the other values come from AppEnvironment as in orderChapter.
		String sk = env.getDeviceModel();
		int appId = env.getAppId();
		submitPreload(bookId, chapterIndex, versionCode, isOnline, deviceId,
				appId, imeiKey, sk);
	}
}
