/*
 * Handles server replies for UserRegistActivity, each an ApiResponse in message.obj. Code 22 is
 * the registration reply: it dismisses the loading dialog. On success it clears the user center's
 * exit flag and parses Content as a GgidCode to show the success view; on failure it recolors the
 * phone or code underline by error code and toasts Content. Code 21 is the code-request reply:
 * success stores Content as fromPage, while failure or a null reply forces countdown to 1.
 * Returning false lets the Handler's own handleMessage run too.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.GgidCode;

class UserRegistHandler implements Handler.Callback
{
    final UserRegistActivity activity;

    UserRegistHandler(UserRegistActivity userregistactivity)
    {
        activity = userregistactivity;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 22:
            activity.dismissLoadingDialog();
            if(message.obj != null)
            {
                ApiResponse apiresponse = (ApiResponse)message.obj;
                if(apiresponse.Success)
                {
                    if(activity.app.userCenterFragment != null)
                        activity.app.userCenterFragment.setHasExit(false);
                    if(!TextUtils.isEmpty(apiresponse.Content))
                    {
                        GgidCode ggidcode = null;
                        try
                        {
                            // A malformed Content is only printed and leaves ggidcode null, so no
                            // success view is shown.
                            ggidcode = new GsonBuilder().create().fromJson(apiresponse.Content, GgidCode.class);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        // The success view needs a non-empty ggid; if it is missing, nothing
                        // further happens.
                        if(ggidcode != null && !StringUtils.isEmpty(ggidcode.ggid))
                            activity.showRegisterSuccess(ggidcode.ggid);
                    } else
                    {
                        Toast.makeText(activity, 0x7f0a0082, Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    if(!StringUtils.isEmpty(apiresponse.ErrorMsg))
                    {
                        // 402 and 403 mark the phone field and 404 marks the code field; any other
                        // code leaves both underlines unchanged.
                        if(apiresponse.ErrorMsg.equals("402") || apiresponse.ErrorMsg.equals("403"))
                            activity.phoneUnderline.setBackgroundResource(0x7f070039);
                        else
                        if("404".equals(apiresponse.ErrorMsg))
                            activity.codeUnderline.setBackgroundResource(0x7f070039);
                    }
                    // On failure the toast text comes from Content, not ErrorMsg.
                    if(!StringUtils.isEmpty(apiresponse.Content))
                        Toast.makeText(activity, apiresponse.Content, Toast.LENGTH_LONG).show();
                }
            } else
            {
                Toast.makeText(activity, 0x7f0a0209, Toast.LENGTH_LONG).show();
            }
            break;
        case 21:
            if(message.obj != null)
            {
                ApiResponse response = (ApiResponse)message.obj;
                if(response.Success)
                {
                    // Success with an empty Content toasts the same string resource that the
                    // failure paths use.
                    if(!StringUtils.isEmpty(response.Content))
                    {
                        Toast.makeText(activity, 0x7f0a0207, Toast.LENGTH_LONG).show();
                        activity.fromPage = response.Content;
                    } else
                    {
                        Toast.makeText(activity, 0x7f0a0208, Toast.LENGTH_LONG).show();
                    }
                } else
                {
                    // Setting countdown to 1 makes the next RegistCountdownUpdater tick decrement
                    // it to 0, which resets the button and cancels the timer. For example, with 45
                    // seconds left, a failed request re-enables the button on the next tick.
                    activity.countdown = 1;
                    if(!StringUtils.isEmpty(response.ErrorMsg))
                        Toast.makeText(activity, response.ErrorMsg, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, 0x7f0a0208, Toast.LENGTH_LONG).show();
                }
            } else
            {
                activity.countdown = 1;
                Toast.makeText(activity, 0x7f0a0208, Toast.LENGTH_LONG).show();
            }
            break;
        }
        return false;
    }
}
