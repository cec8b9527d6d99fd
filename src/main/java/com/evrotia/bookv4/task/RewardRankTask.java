/*
 * Loads a book's fans ranking and posts it to a Handler as message 1002, possibly twice.
 * loadRewardRank first posts any non-empty list cached under "intro_reward_rank_3.6" plus the book
 * id. It then asks session.shouldRefresh(cacheKey, 10); when that returns false, it cancels the
 * task and returns the cached list. Otherwise it requests ApiConstants.bookFansListPath, parses
 * the reply and caches it only when the list is non-empty. onPostExecute forwards the result to
 * deliverResult, which posts it again.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.UserProfile;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class RewardRankTask extends BaseTask {

    private UserSession session;
    private int bookId;
    private Handler handler;

    public RewardRankTask(Context context, Handler handler, int id) {
        session = UserSession.getInstance();
        this.bookId = id;
        this.handler = handler;
    }

    protected List<UserProfile> loadRewardRank(Void... params) {
        System.out.println("请求榜单进来了");
        List<UserProfile> rank = null;
        Gson gson = null;
        // The id is appended directly, so bookId 7 gives "intro_reward_rank_3.67".
        String cacheKey = "intro_reward_rank_3.6" + bookId;
        String cacheData = session.get(cacheKey);
        try {
            cacheData = session.get(cacheKey);
            if (cacheData != null && !(cacheData.equals(""))) {
                Type JsonToken = new RewardRankCacheToken().getType();
                gson = new GsonBuilder().create();
                rank = gson.fromJson(cacheData, JsonToken);
                if (rank != null && !rank.isEmpty()) {
                    // The cached list is posted at once, so the UI has data before the network
                    // step.
                    Message msg = handler.obtainMessage(1002, rank);
                    msg.sendToTarget();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the session reports that no refresh is due for this key, the task cancels itself
        // and skips the network call.
        if (session.shouldRefresh(cacheKey,10) == false) {
            cancel(true);
            return rank;
        }
        Map<String, Object> V = ApiRequest.buildCommonParams();
        V.put("book_id", bookId);
        V.put("ggid", session.get("ggid"));
        ApiResponse APIR = null;
        try {
            APIR = BookRequest.getRequest(ApiConstants.bookFansListPath, V,
                    true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or empty reply returns null, not the cached list.
        if (APIR == null || StringUtils.isEmpty(APIR.Content)) {
            return null;
        }

        try {
            Type jsonToken = new RewardRankResponseToken().getType();
            gson = new GsonBuilder().create();
            rank = gson.fromJson(APIR.Content, jsonToken);
            // An empty list or a parse error leaves the existing cache untouched.
            if (rank != null && !rank.isEmpty()) {
                session.save(cacheKey, APIR.Content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rank;
    }

    protected void deliverResult(List<UserProfile> recentUserList) {
        super.onPostExecute(recentUserList);

        Message msg = handler.obtainMessage(1002, recentUserList);
        msg.sendToTarget();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadRewardRank((Void[]) params);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        deliverResult((List<UserProfile>) result);
    }

}
