/*
 * Downloads a range of chapters of one book on a background thread, saves each chapter's text
 * under a per-book folder, and reports progress by broadcast. run passes the constructor's string
 * array to downloadBook. downloadBook may first send a pre-download request, then loops over menu
 * ids calling fetchMenuContent, and ends by posting a result message to the handler, recording the
 * book on the shelf through saveBookRecord and setting bookrack preference flags. Another thread
 * can stop the loop through setCancelled, and setBook must be called before start for the shelf
 * record to be written.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BookDownloadThread extends Thread {
    private com.evrotia.bookv4.common.AppEnvironment config;

    /**
     * Device id from AppEnvironment; together with platformId it is mixed into the
     * fetchMenuContent signature.
     */
    private String channelId;

    private int platformId;

    /**
     * Root folder for chapter files: fetchMenuContent writes book 12, chapter 3 to bookCacheDir +
     * "12/3.t".
     */
    public static final String bookCacheDir = AppPrefs.sdcardBookPath + "bookcon/";

    public static int defaultIndex = -1;

    /**
     * Volatile because setCancelled is called from another thread while the chapter loop reads
     * this flag before each chapter.
     */
    private volatile boolean cancelled = false;

    /**
     * Book to record on the shelf after the download; while it is null, saveBookRecord does
     * nothing.
     */
    private com.evrotia.bookv4.model.BookInfo book;

    /**
     * Overwritten by params[6] in downloadBook, and only the value "1" triggers the pre-download
     * request.
     */
    private String downloadMode = "1";

    private Handler handler;

    /**
     * Expected layout: begin index, end index, ggid, book id, type, message object, download mode.
     * Indexes 0, 1 and 3 must parse as ints.
     */
    private String[] params;

    private Context context;

    public BookDownloadThread(Context context, Handler handler, String[] params) {
        this.params = params;
        config = com.evrotia.bookv4.common.AppEnvironment.getInstance();
        channelId = config.getAndroidId(0);
        platformId = config.getAppId();
        this.handler = handler;
        this.context = context;
    }

    // 保存本地书架数据
    private void saveBookRecord() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Without a book from setBook nothing is saved; otherwise the book is stamped with the
        // current time, marked not deleted and synced to the server as a one-item list.
        if (book != null) {
            book.CollectTime = sdf.format(new Date());
            book.isDelete = false;
            List<com.evrotia.bookv4.model.BookInfo> bookInfos = new ArrayList<com.evrotia.bookv4.model.BookInfo>();
            bookInfos.add(book);
            String ggid = UserSession.getInstance().getValue("ggid");
            // A missing or empty ggid falls back to the "tourist" account, so the sync still has
            // an owner id.
            if (ggid == null || ggid.equals("")) {
                ggid = "tourist";
            }
            CollectionSync sync = new CollectionSync(context, ggid);
            // 是否使用bookinfo缓存
            sync.setUseBookInfoCache(true);
            sync.syncToServer(bookInfos);
        }
    }

    /**
     * The signature hashes bookid, menuid, channelId, platformId and a salt joined as plain text,
     * so bookid 12 and menuid 3 start the string with "123". The content is written to disk only
     * on success with a non-empty body, but the response is returned either way, and it is null
     * when ApiException is thrown.
     */
    public com.evrotia.bookv4.model.ApiResponse fetchMenuContent(String ggid, int bookid, int menuid) {
        com.evrotia.bookv4.model.ApiResponse apiRet = null;
        String sign = new HashUtil().hash("" + bookid + menuid + channelId
                + platformId + "YOUR_SIGN_SALT");
        Map<String, Object> params = com.evrotia.bookv4.api.ApiRequest.buildCommonParams();
        params.put("ggid", ggid);
        params.put("bookid", bookid);
        params.put("menuid", menuid);
        params.put(ApiConstants.passKey, sign);
        try {
            apiRet = com.evrotia.bookv4.api.BookRequest.getRequest(ApiConstants.menuContentByDownPath, params,
                    true, false);
        } catch (com.evrotia.bookv4.common.ApiException e) {
            e.printStackTrace();
        }
        if (apiRet != null) {
            if (apiRet.Success && !StringUtils.isEmpty(apiRet.Content)) {
                FileUtils.writeFile(bookCacheDir + bookid + "/", menuid + ".t", apiRet.Content, false);
            }
        }
        return apiRet;
    }

    /**
     * Sends the pre-download request for the starting chapter with ggid URL-encoded and isDown and
     * doudou set to 1. It returns null if ApiException is thrown, which downloadBook treats as
     * failure.
     */
    public com.evrotia.bookv4.model.ApiResponse requestDownloadInfo(String ggid, int bookid, int menuid,
            String type) {
        com.evrotia.bookv4.model.ApiResponse apiRet = null;
        Map<String, Object> params = com.evrotia.bookv4.api.ApiRequest.buildCommonParams();
        try {
            params.put("ggid", URLEncoder.encode(ggid, "utf-8"));
            params.put("book_id", bookid);
            params.put("menu_id", menuid);
            params.put("type", type);
            params.put("isDown", 1);
            params.put("doudou", 1);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            apiRet = com.evrotia.bookv4.api.BookRequest.getRequest(ApiConstants.orderPayNoQPath, params, true, false);
        } catch (com.evrotia.bookv4.common.ApiException e) {
            e.printStackTrace();
        }
        return apiRet;
    }

    public void setBook(com.evrotia.bookv4.model.BookInfo book) {
        this.book = book;
    }

    /**
     * Stops the chapter loop: the chapter being fetched still completes, and the loop exits before
     * the next index.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    protected void downloadBook(String... params) {
        int begin = Integer.parseInt(params[0]);
        int end = Integer.parseInt(params[1]);
        String ggid = params[2];
        int bookid = Integer.parseInt(params[3]);
        String type = params[4];
        downloadMode = params[6];
        // If the pre-request fails, the thread marks itself cancelled, sends what -2 with
        // params[5] and returns early, skipping the shelf record and the bookrack flags below.
        if (downloadMode.equals("1")) {
            // 下载前先向服务器请求一次，失败则终止下载
            com.evrotia.bookv4.model.ApiResponse rs = requestDownloadInfo(params[2], bookid, begin, type);
            System.out.println((rs != null && rs.Success) + "-------------------ssssss");
            if (rs == null || !rs.Success) {
                cancelled = true;
                Message msg = new Message();
                msg.obj = params[5];
                msg.what = -2;
                handler.sendMessage(msg);
                return;
            }
        }
        int index = begin;
        // End is inclusive, so begin 3 and end 5 fetch chapters 3, 4 and 5 and send three progress
        // broadcasts on the "download" + bookid action. A failed fetch is not retried, and its
        // index is still broadcast.
        while ((index <= end) && !cancelled) {
            fetchMenuContent(ggid, bookid, index);
            Intent intent = new Intent("download" + bookid);
            intent.putExtra("index", index);
            intent.putExtra("bookid", bookid);
            intent.putExtra("downFinish", false);
            ReaderApplication.getInstance().sendBroadcast(intent);
            index++;
        }
        // These completion steps run only if the loop was not cancelled: the menu is loaded
        // through BookMenuTask, what -1 is sent, a downFinish broadcast goes out, and the
        // entry-map and AppPrefs entries keyed by the book id are removed.
        if (!cancelled) {
            new BookMenuTask(context, bookid, handler, true).run();
            Message msg = new Message();
            msg.obj = params[5];
            msg.what = -1;
            handler.sendMessage(msg);
            Intent intent = new Intent("download" + bookid);
            intent.putExtra("bookid", bookid);
            intent.putExtra("downFinish", true);
            ReaderApplication.getInstance().sendBroadcast(intent);
            ReaderApplication.getInstance().getEntryMap().remove(Integer.valueOf(params[3]));
            AppPrefs.getInstance(context).removeKey(params[3] + "");
        }
        // 保存记录到本地书架
        saveBookRecord();
        // Reached after a cancelled loop as well as a finished one, so the shelf record and
        // download_action broadcast happen either way; only the early return on a failed
        // pre-request skips them.
        Intent intent = new Intent("download_action");
        ReaderApplication.getInstance().sendBroadcast(intent);
        // 首次下载后，设置书架引导提示标记
        if (!PrefsUtil.getBoolean3(ReaderApplication.getInstance(),
                "bookrack", "first_3_2")) {
            // first_3_2 records that a first download has happened, so refresh_lead_tips is raised
            // only once.
            PrefsUtil.putBoolean2(ReaderApplication.getInstance(),
                    "bookrack", "first_3_2", true);
            PrefsUtil.putBoolean2(ReaderApplication.getInstance(),
                    "bookrack", "refresh_lead_tips", true);
        }
        // refresh_bookrack is set after every download that gets past the pre-request.
        PrefsUtil.putBoolean2(ReaderApplication.getInstance(),
                "bookrack", "refresh_bookrack", true);

    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        // Thread.run does nothing here because no Runnable was passed to the constructor; the
        // actual work is downloadBook.
        super.run();
        downloadBook(params);
    }

}
