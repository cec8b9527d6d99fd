/*
 * Shows the cached start-screen banner at once and refreshes that cache for the next start.
 * loadStartDisplay parses the JSON stored under "cache_startdisplay" into an ActivityBanner and
 * posts it, or null, to the Handler as message 40. It then requests ApiConstants.startDisplayPath
 * and saves the reply content under the same key. The newly fetched banner is not posted, so it
 * appears only on a later run.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.evrotia.bookv4.R;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.ActivityBanner;
import com.evrotia.bookv4.model.ApiResponse;

import java.io.IOException;
import java.util.Map;

public class StartDisplayTask extends BaseTask {

    private Handler handler;
    private UserSession cache;

    /**
     * These strings load from resources when the class is initialised, so
     * ReaderApplication.getInstance() must be ready before the class is first used.
     */
    public static String startTitle = ReaderApplication.getInstance().getResources().getString(R.string.start_title);

    public static String startSubtitle = ReaderApplication.getInstance().getResources().getString(R.string.start_subtitle);

    private Gson gson;

    public StartDisplayTask(Handler handler) {
        cache = UserSession.getInstance();
        gson = new GsonBuilder().create();
        this.handler = handler;
    }

    protected Void loadStartDisplay(Void... param) {
        ActivityBanner act = null;
        String jsonAct = cache.get("cache_startdisplay");
        if (!TextUtils.isEmpty(jsonAct)) {
            try {
                act = gson.fromJson(jsonAct, new StartDisplayToken().getType());
            } catch (JsonParseException e) {
                // Unparseable cached JSON counts as no banner, and message 40 is still sent with
                // null.
                act = null;
            }
        }

        Message msg = handler.obtainMessage(40, act);
        msg.sendToTarget();

        ApiResponse response;
        Map<String, Object> params = ApiRequest.buildCommonParams();
        response = ApiRequest.requestWithCache(ApiConstants.startDisplayPath, params,
                false, null);
        // Any non-null response is saved, whatever its Success flag, and replaces the cached JSON.
        if (response != null) {
            try {
                cache.save("cache_startdisplay", response.Content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns null; results reach the UI only through the handler message above.
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadStartDisplay((Void[]) params);
    }

}
