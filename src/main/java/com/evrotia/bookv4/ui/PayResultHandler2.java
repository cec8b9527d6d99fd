/*
 * Turns payment results into UI actions for WebActivity. For code 1 it parses the raw string from
 * AlipayPayRunnable with AlipayResult and branches on the status: 9000 toasts and opens page 5,
 * 8000 only toasts, 4000 alternates between a WebView retry and going back, 6001 goes back, and
 * any other status toasts, logs and closes the activity. Code 2 toasts a fixed prefix followed by
 * message.obj.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.common.AppLog;

class PayResultHandler2 extends Handler
{
    final WebActivity activity;

    PayResultHandler2(WebActivity webactivity)
    {
        activity = webactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
        {
            AlipayResult alipayresult = new AlipayResult(activity, (String)message.obj);
            alipayresult.parseResult();
            String s = alipayresult.getResultStatus();
            // TextUtils.equals accepts a null status, and a null status falls through to the final
            // else.
            if(TextUtils.equals(s, "9000"))
            {
                Toast.makeText(activity, "\u652F\u4ED8\u6210\u529F", 0).show();
                activity.openRelatedPage(5);
            } else
            if(TextUtils.equals(s, "8000"))
                Toast.makeText(activity, "\u652F\u4ED8\u7ED3\u679C\u786E\u8BA4\u4E2D", 0).show();
            else
            if(TextUtils.equals(s, "4000"))
            {
                // payPending makes 4000 alternate. The first 4000 sets it and loads
                // ApiConstants.alipayReqUrl plus the returnUrl that WebPageViewClient captured; a
                // second 4000 while it is set clears it and backs out instead of retrying again.
                if(activity.payPending)
                {
                    activity.payPending = false;
                    activity.onBackPressed();
                } else
                {
                    activity.payPending = true;
                    activity.webView.loadUrl((new StringBuilder(String.valueOf(ApiConstants.alipayReqUrl))).append(activity.returnUrl).toString());
                }
            } else
            if(TextUtils.equals(s, "6001"))
                activity.onBackPressed();
            else
            {
                Toast.makeText(activity, "\u652F\u4ED8\u5931\u8D25", 0).show();
                AppLog.error(activity.TAG, (new StringBuilder("resultInfo:")).append(alipayresult).toString());
                activity.finish();
                // The transition pair is set right after finish so that it applies to this exit.
                activity.overridePendingTransition(0x7f040000, 0x7f040011);
            }
            break;
        }
        case 2:
            Toast.makeText(activity, (new StringBuilder("\u68C0\u67E5\u7ED3\u679C\u4E3A\uFF1A")).append(message.obj).toString(), 0).show();
            break;
        default:
            break;
        }
    }
}
