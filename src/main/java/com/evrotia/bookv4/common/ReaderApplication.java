/*
 * Application subclass that holds process-wide state: static configuration such as domains, image
 * size, reader colors and update info, plus references to the main fragments and a map of download
 * threads. onCreate runs before other app components and wires singletons to the application
 * context, so code reading the statics or getInstance() depends on it having run. It also offers
 * package-installed checks and a lazily created TaskObservable.
 */
package com.evrotia.bookv4.common;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.evrotia.bookv4.AppService;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.image.ImageManager;
import com.evrotia.bookv4.image.TaskExecutor;
import com.evrotia.bookv4.model.ChangeState;
import com.evrotia.bookv4.model.DomainInfo;
import com.evrotia.bookv4.model.UserAccount;
import com.evrotia.bookv4.task.BookDownloadThread;
import com.evrotia.bookv4.task.ReadHistoryTask;
import com.evrotia.bookv4.widget.FragmentBookself;
import com.evrotia.bookv4.widget.FragmentGuess;
import com.evrotia.bookv4.widget.FragmentNewTopics;
import com.evrotia.bookv4.widget.FragmentTopicsRing;
import com.evrotia.bookv4.widget.FragmentUserCenter;
import com.evrotia.bookv4.widget.FragmentUserCenterTwo;

import java.util.HashMap;
import java.util.List;

/**
 * 提供全局变量
 */
public class ReaderApplication extends Application {

    public UserAccount readerData;
    public static List<DomainInfo> domainList;
    public static int domainIndex;
    public static ChangeState picConfig;
    public static boolean flag = false;
    public static boolean hasNewVersion = false;
    /**
     * Four background colors; textColors below has five entries, so a shared index must stay below
     * four to reach both arrays.
     */
    public static int[] bgColors = { Color.rgb(250, 247, 239), Color.rgb(240, 222, 200),
            Color.rgb(206, 235, 206), Color.rgb(200, 214, 226) };
    public static int[] textColors = { Color.rgb(71, 71, 71), Color.rgb(61, 52, 43),
            Color.rgb(23, 35, 22), Color.rgb(37, 45, 63), Color.rgb(72, 84, 98) };
    public static String updateUrl = "";
    public static String updateMessage = "";
    public static int updateVersionCode = 0;
    public static ReadHistoryTask sessionStats;
    public int[] themeIds = new int[] { R.drawable.spell_bee, R.drawable.spell_angry_bird,
            R.drawable.spell_crayon, R.drawable.spell_frog, R.drawable.spell_sea_fishing,
            R.drawable.spell_ladybug, R.drawable.spell_fly_animals, R.drawable.spell_olw_autumn,
            R.drawable.spell_pink, R.drawable.spell_pink_panther, R.drawable.spell_steel_robot,
            R.drawable.spell_tom_cat };
    private static ReaderApplication instance;
    public static long startTime;
    private ApiException crashHandler;
    public FragmentBookself bookshelfFragment;
    public FragmentNewTopics newTopicsFragment;
    public FragmentTopicsRing topicsRingFragment;
    public FragmentUserCenter userCenterFragment;
    public FragmentGuess guessFragment;
    public FragmentUserCenterTwo userCenterTwoFragment;
    /**
     * Keyed by an Integer id; getEntryMap hands out this same map, so callers add and remove
     * threads in it directly.
     */
    private HashMap<Integer, BookDownloadThread> entryMap = new HashMap<Integer, BookDownloadThread>();

    public HashMap<Integer, BookDownloadThread> getEntryMap() {
        return entryMap;
    }

    /**
     * @return the instance
     */
    public static ReaderApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    /**
     * Persists the value through UserSession, then rebuilds the book collections only once
     * bookshelfFragment has been set, so nothing is merged before that fragment exists.
     */
    public void saveAndRefresh(String key, int val) {
        UserSession.saveInt(key, val);
        if (bookshelfFragment != null) {
            new AppService().mergeBookCollections(getApplicationContext());
        }
    }

    /**
     * Matches package names exactly, so packagename must not be null.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pkManager = getPackageManager();
        List<PackageInfo> pakageinfos = pkManager.getInstalledPackages(0);
        // An empty or null list falls through to false; otherwise the scan is linear over every
        // installed package.
        if (pakageinfos != null && !pakageinfos.isEmpty()) {
            for (int i = 0; i < pakageinfos.size(); i++) {
                String pakageName = pakageinfos.get(i).packageName;
                if (packagename.equals(pakageName)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
    * 判断转码插件是否已安装
    * @return true表示已安装
    */
    public boolean isTranscodingPluginInstalled() {
        PackageManager pkManager = getPackageManager();
        // GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, so this can
        // return true for such a plugin.
        List<PackageInfo> pakageinfos = pkManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < pakageinfos.size(); i++) {
            String packageName = pakageinfos.get(i).packageName;
            if ("com.evrotia.transcodingplugin".equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private TaskObservable helper;

    /**
     * Created on first call and reused afterwards.
     */
    public TaskObservable getHelper() {
        if (helper == null) {
            helper = new TaskObservable();
        }
        return helper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TaskExecutor.getInstance().setContext(this);
        ImageManager.getInstance().setContext(this);
        sessionStats = new ReadHistoryTask();
        picConfig = new ChangeState();
        // Falls back to 210_280.jpg when the bigPicSize preference is absent.
        picConfig.size = PrefsUtil.getStringWithDefault(this, "bigPicSize", "210_280.jpg", true);
        // Assigned after the setup above, so getInstance() still returns null while those calls
        // run; they receive this directly instead.
        instance = this;
        startTime = System.currentTimeMillis();
        crashHandler = ApiException.getInstance(this);
        // The returned value is discarded; the call binds the AppPrefs singleton to the
        // application context if it was not created earlier.
        AppPrefs.getInstance(this).getString2("rdreadspecialeffects", "0");
    }
}
