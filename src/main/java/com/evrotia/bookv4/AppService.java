/*
 * Runs the app's start-up background work and on-demand APK downloads. onCreate posts two
 * runnables on the handler: the book-list sync plus collection merge after 3000 ms, and the
 * launch-image config fetch after 6000 ms. It also starts a thread running ServiceBackgroundTask
 * at once. The async tasks receive this same handler, so their results reach
 * ServiceMessageHandler, which reads responseJson and preferenceStore here and may call
 * downloadLaunchImage or stopSelf. onStartCommand queues APK downloads through DownloadManager and
 * records each id in the static downloadIds map.
 */
package com.evrotia.bookv4;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.FileUtils;
import com.evrotia.bookv4.common.SplashDownloadTask;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.GiftItem;
import com.evrotia.bookv4.task.BookListTask;
import com.evrotia.bookv4.task.CollectionSync;
import com.evrotia.bookv4.task.ConfigFetchTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppService extends Service
{

  private static final String TAG = AppService.class.getSimpleName();
  public static DownloadManager downloadManager;
  private AppEnvironment appInfo;
  private int versionCode;
  UserSession preferenceStore;
  /**
   * Maps each id returned by enqueue to the GiftItem id it was queued for; filled only by
   * downloadApk and static, so it is shared across instances.
   */
  public static Map<Long, String> downloadIds;
  /**
   * Created with no Looper argument, so it uses the looper of the thread that builds the service;
   * posted runnables and task results are handled on that thread.
   */
  Handler handler = new Handler(new ServiceMessageHandler(this));
  /**
   * Set by the handler's 3000 case and saved to preferences by its 1000 case, carrying the latest
   * config JSON between the two messages.
   */
  String responseJson;

  static
  {
    downloadIds = new HashMap();
  }

  public IBinder onBind(Intent intent)
  {
    return null;
  }

  public void onCreate()
  {
    super.onCreate();
    this.appInfo = AppEnvironment.getInstance();
    this.versionCode = this.appInfo.getPackageInfo2().versionCode;
    this.preferenceStore = UserSession.getInstance();
    // Both delayed runnables run on the handler's thread, not on the background thread started
    // below.
    this.handler.postDelayed(new AppServiceStartTask(this), 3000L);
    this.handler.postDelayed(new DelayedReportTask(this), 6000L);
    new Thread(new ServiceBackgroundTask(this)).start();
  }

  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // Acts only on intents whose type extra is 1001; such an intent must carry a GiftItem under
    // soft, and an item with a null or empty url is skipped.
    if ((intent != null) && (intent.hasExtra("type")) && (intent.getIntExtra("type", 0) == 1001))
    {
      GiftItem item = (GiftItem)intent.getSerializableExtra("soft");
      if ((item.url != null) && (!item.url.equals("")))
      {
        Log.i("download", "id--" + item.id + ",url--" + item.url + ",name--" + item.name);
        downloadApk(item);
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @TargetApi(11)
  private void downloadApk(GiftItem item)
  {
    downloadManager = (DownloadManager)getSystemService("download");
    Uri uri = Uri.parse(item.url);
    DownloadManager.Request request = new DownloadManager.Request(uri);
    // Only the last path segment of name is kept, e.g. name a/b/Reader gives Reader.apk under
    // 3GBOOK/download in public external storage.
    String fileName = new File(item.name).getName();
    request.setDestinationInExternalPublicDir("3GBOOK/download", fileName + ".apk");
    if (Integer.parseInt(Build.VERSION.SDK) >= 11)
    {
      request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
      // This call replaces the previous visibility, so the notification stays after the download
      // finishes.
      request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    }
    request.setTitle(item.name);
    request.setMimeType("application/vnd.android.package-archive");
    if (Integer.parseInt(Build.VERSION.SDK) <= 9)
    {
      request.setDestinationUri(uri);
      request.setShowRunningNotification(true);
      request.setVisibleInDownloadsUi(true);
    }
    // enqueue returns the id at once while the system carries out the transfer; mapping it to
    // item.id lets code holding only the id find the item.
    long l = downloadManager.enqueue(request);
    downloadIds.put(Long.valueOf(l), item.id);
  }

  void downloadLaunchImage(String pic)
  {
    new SplashDownloadTask(pic, this.handler).execute(new Void[0]);
  }

  final void fetchLaunchImage()
  {
    new ConfigFetchTask(this, this.handler).execute(new Void[0]);
  }

  final void startDataSync()
  {
    new BookListTask(this, this.handler).execute(new Void[0]);
  }

  /**
   * Uploads a saved crash log when the appexception flag is set. The flag is cleared after a
   * successful upload or when no log file exists; an empty file or a failed request leaves it set,
   * so the next call tries again. The request blocks the calling thread until it returns.
   */
  final void submitAppException()
  {
    SharedPreferences sp = getSharedPreferences("com.evrotia.bookv4", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    boolean hasLog = sp.getBoolean("appexception", false);
    if (hasLog)
    {
      boolean hasFile = false;
      File myFile = null;
      try
      {
        myFile = new File(ApiException.logDir);
        if (myFile.exists())
        {
          myFile = new File(ApiException.logDir + ApiException.logFileName);
          if (myFile.exists())
            hasFile = true;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if (hasFile)
      {
        String logInfo = FileUtils.readFile(ApiException.logDir + ApiException.logFileName);
        if (!StringUtils.isEmpty(logInfo))
        {
          TelephonyManager tm = (TelephonyManager)getSystemService("phone");
          String tel = "";
          // The device's number is sent only when it reports a non-empty one; otherwise mobile is
          // an empty string.
          if ((tm.getLine1Number() != null) && (!tm.getLine1Number().equals("")))
            tel = tm.getLine1Number();
          Map<String, Object> params = ApiRequest.buildSignedParams();
          params.put("suggest", "GlobalError");
          params.put("mobile", tel);
          params.put("ggid", preferenceStore.getString("ggid"));
          params.put("log", logInfo.trim());
          ApiResponse res = ApiRequest.requestWithCacheAndFiles(ApiConstants.suggestionPath, params, null, false, null);
          if ((res != null) && (res.Success))
          {
            AppLog.debug(TAG, "submitLog Success");
            // The flag is committed before the delete, so a failed delete does not lead to a
            // second upload.
            editor.putBoolean("appexception", false).commit();
            try
            {
              myFile.delete();
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        }
      }
      else
      {
        editor.putBoolean("appexception", false).commit();
      }
    }
  }

  /**
   * Appends the tourist collection to the ggid user's list, drops books marked as deleted, and
   * starts a CollectionSync with the result. If the user's list is null nothing happens, including
   * no merge of tourist entries.
   */
  public void mergeBookCollections(Context context)
  {
    List touristList = new CollectionSync(context, "tourist").getCollectionList();
    String ggid = UserSession.getInstance().getString("ggid");
    List userList = new CollectionSync(context, ggid).getCollectionList();
    if (null != userList)
    {
      if ((null != touristList) && (!touristList.isEmpty()))
        userList.addAll(touristList);
      // Iterates a copy because userList changes inside the loop; removing from the list being
      // iterated would throw ConcurrentModificationException.
      List tmpList = new ArrayList();
      tmpList.addAll(userList);
      Iterator iterator = tmpList.iterator();
      while (iterator.hasNext())
      {
        BookInfo nowBookInfo = (BookInfo)iterator.next();
        if (!nowBookInfo.isDelete)
          continue;
        // Removes only the first entry with the same BookId, then breaks so this iterator is not
        // used after the removal. Example: user [A(1), B(2, deleted)] plus tourist [C(2)] gives
        // [A, B, C]; B's pass removes B, leaving [A, C].
        Iterator innerIterator = userList.iterator();
        while (innerIterator.hasNext())
        {
          BookInfo oldBookInfo = (BookInfo)innerIterator.next();
          if (oldBookInfo.BookId != nowBookInfo.BookId)
            continue;
          userList.remove(oldBookInfo);
          break;
        }
      }
      AppLog.info(TAG, "进来就要同步数据收藏数据");
      new CollectionSync(context, userList, ggid, this.handler).execute(new Integer[] { Integer.valueOf(1) });
    }
  }
}
