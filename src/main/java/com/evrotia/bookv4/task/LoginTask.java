/*
 * Logs a user in with a name and password and, on success, stores the returned ggid in
 * UserSession, where the other tasks read it. runLogin takes the name first and the password
 * second. The response, or null, goes to the Handler as message 1000.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;

import java.io.IOException;
import java.util.Map;

/**
 * 登录
 */
public class LoginTask extends BaseTask {
    private Handler handler;

    private UserSession cache = UserSession.getInstance();

    public LoginTask(Context context, Handler handler) {
        this.handler = handler;
    }

    private ApiResponse login(String username, String password) {
        Map<String, Object> params = ApiRequest.buildCommonParams();
        params.put("login_name", username);
        params.put("login_pwd", password);

        ApiResponse ret = ApiRequest.requestWithCacheLenient(ApiConstants.loginNewPath, params,
                false, "ggid");
        if (ret == null) {
            return null;
        }
        // Only a successful response with non-empty Content overwrites the stored ggid, so a
        // failed login keeps the previous value. An IOException from the store is printed and the
        // response is still returned.
        if (ret != null && ret.Success && !StringUtils.isEmpty(ret.Content)) {
            try {
                cache.put("ggid", ret.Content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    protected Object doInBackground(Object[] objs) {
        return runLogin((String[]) objs);
    }

    protected ApiResponse runLogin(String... values) {
        return login(values[0].toString(), values[1].toString());
    }

    @Override
    protected void onPostExecute(Object obj) {
        postResult((ApiResponse) obj);
    }

    protected void postResult(ApiResponse res) {
        super.onPostExecute(res);
        handler.obtainMessage(1000, res).sendToTarget();
    }
}
