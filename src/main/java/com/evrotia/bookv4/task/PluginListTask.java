/*
 * Loads a list of DownloadItem entries, preferring the copy in UserSession under "plugin_list_3.6"
 * while it is not expired, and otherwise requesting pluginIndexPath. The parsed list is sent to
 * the Handler as message 32 from inside fetchPlugins, not from onPostExecute, which posts nothing.
 * Network content is written back to the cache only after it parses. Any exception is printed and
 * the task returns null.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.DownloadItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class PluginListTask extends BaseTask {
    private static final String TAG = PluginListTask.class.getSimpleName();

    private Handler handler;

    private Gson gson = new GsonBuilder().create();

    private UserSession cache = UserSession.getInstance();

    public PluginListTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchPlugins((Void[]) params);
    }

    protected Void fetchPlugins(Void... params) {
        try {
            String content = "";
            boolean fromNetwork = false;
            // The cached string is used only when isExpired(key, 1440) is false; otherwise content
            // stays empty and a request follows.
            if (!cache.isExpired("plugin_list_3.6", 1440)) {
                content = cache.get("plugin_list_3.6");
            }
            if (StringUtils.isEmpty(content)) {
                Map<String, Object> requestParams = ApiRequest.buildCommonParams();
                ApiResponse res = ApiRequest.requestWithCache(ApiConstants.pluginIndexPath,
                        requestParams, false, "plugin_list_3.6");
                // A null response ends the task with no message to the Handler.
                if (res == null) {
                    return null;
                }
                fromNetwork = true;
                content = res.Content;

            }
            ArrayList<DownloadItem> pluginInfos = new ArrayList<DownloadItem>();
            AppLog.debug(TAG, "content:" + content + ";ArrayList<PluginInfo>:" + pluginInfos);
            if (!StringUtils.isEmpty(content)) {
                pluginInfos = gson.fromJson(content, new PluginListTypeToken(this).getType());

                // Only freshly fetched content is saved, so a cache hit leaves the entry
                // untouched. Content that fails to parse has already jumped to the outer catch and
                // is never stored.
                if (fromNetwork) {
                    try {
                        cache.put("plugin_list_3.6", content);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                AppLog.debug(TAG, "handler:" + handler + ";pluginInfos:" + pluginInfos);
                handler.obtainMessage(32, pluginInfos).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        postResult((Void) result);
    }

    protected void postResult(Void result) {
        super.onPostExecute(result);
    }
}
