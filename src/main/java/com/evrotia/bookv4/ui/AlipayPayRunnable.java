/*
 * Runs Alipay's PayTask.pay with the order string from the bridge, on whatever thread calls run
 * (WebJsBridge starts a new thread for it). It logs the raw result, then sends it to the
 * activity's handler as message code 1, which is the code PayResultHandler2 parses as a payment
 * result.
 */
package com.evrotia.bookv4.ui;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

class AlipayPayRunnable
    implements Runnable
{
    final WebJsBridge bridge;
    final String payInfo;

    AlipayPayRunnable(WebJsBridge webjsbridge, String s)
    {
        bridge = webjsbridge;
        payInfo = s;
    }

    @Override
    public void run()
    {
        String result = (new PayTask(bridge.activity)).pay(payInfo);
        Log.i(bridge.activity.TAG, (new StringBuilder("result:")).append(result).toString());
        // A fresh Message carries code 1 and the unparsed result string as obj.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        bridge.activity.handler.sendMessage(msg);
    }
}
