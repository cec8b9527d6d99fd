/*
 * Completes a QQ login for WebActivity on the UI thread after WebJsBridge.qqLogin posts it. Any
 * ggid other than the literal "failed" is saved in UserSession under "ggid" and reported with the
 * extra success set to true; "failed" is reported with success set to false. Both paths set result
 * code 10001 with that intent and then finish the activity, so the caller reads the outcome from
 * the extra.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.util.Log;

import com.evrotia.bookv4.cache.UserSession;

import java.io.IOException;

class QqLoginRunnable
    implements Runnable
{
    final WebJsBridge bridge;
    final String ggid;

    QqLoginRunnable(WebJsBridge bridge, String ggid)
    {
        this.bridge = bridge;
        this.ggid = ggid;
    }

    @Override
    public void run()
    {
        Log.i("qq_login_ggid--->", ggid);
        try
        {
            // keeps the IOException handler valid for the compiler
            if(false)
                throw (IOException)null;
            Intent intent = new Intent();
            if(!ggid.equals("failed"))
            {
                intent.putExtra("success", true);
                UserSession.getInstance().save("ggid", ggid);
                bridge.activity.setResult(10001, intent);
            } else
            {
                intent.putExtra("success", false);
                bridge.activity.setResult(10001, intent);
            }
            bridge.activity.finish();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
}
