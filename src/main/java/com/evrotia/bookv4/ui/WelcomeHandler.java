/*
 * Drives WelcomeActivity's splash flow from two message codes. Code 40 chooses the splash art: in
 * the promotion period the bundled first_logo.png goes on the ad view, otherwise a cached banner
 * may replace the splash background; in both cases handleLaunchIntent runs 2000 ms later through
 * ShowWelcomeAdRunnable. Code 10001 chooses the next screen: a single_book or collection_book
 * launch opens BookDetailActivity with book info read from assets, and any other launch goes to
 * the main page. Returning false lets the Handler's own handling run too.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.image.ImageCallback;
import com.evrotia.bookv4.image.ImageManager;
import com.evrotia.bookv4.model.ActivityBanner;
import com.evrotia.bookv4.task.BookShelfTask;

class WelcomeHandler
    implements Handler.Callback
{
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity welcomeactivity)
    {
        activity = welcomeactivity;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        default:
            break;

        case 40:
            boolean firstPromotion = false;
            if(activity.isInPromotionPeriod())
            {
                firstPromotion = true;
                Bitmap bm = ImageManager.getInstance().loadFromAssets("first_logo.png");
                if(bm != null)
                    activity.adView.setBackgroundDrawable(new BitmapDrawable(bm));
            }
            AppLog.debug(WelcomeActivity.TAG, (new StringBuilder("firstDisplay:")).append(firstPromotion).append("      ").append(message.obj).toString());
            if(message.obj != null)
            {
                ActivityBanner activityBanner = (ActivityBanner)message.obj;
                // A banner needs an image and both times set; a zero start or end time disables
                // it.
                if(!TextUtils.isEmpty(activityBanner.img) && 0L != activityBanner.start_time && 0L != activityBanner.end_time)
                {
                    // Banner times are in seconds, so the millisecond clock is divided by 1000.
                    long now = System.currentTimeMillis() / 1000L;
                    AppLog.debug(WelcomeActivity.TAG, (new StringBuilder(String.valueOf(now))).append("  ").append(activityBanner.start_time).append("   ").append(activityBanner.end_time).toString());
                    // The window excludes its start and includes its end: with start 100 and end
                    // 200, now 100 shows nothing, while 150 and 200 show the banner. In the
                    // promotion period the banner never replaces the promotion image.
                    if(now > activityBanner.start_time && now <= activityBanner.end_time && !firstPromotion)
                    {
                        Bitmap bitmap = ImageManager.getInstance().loadFromDisk(activityBanner.img);
                        AppLog.debug(WelcomeActivity.TAG, (new StringBuilder("\u7F13\u5B58\u542F\u52A8\u56FE:")).append(bitmap).toString());
                        if(bitmap != null)
                        {
                            BitmapDrawable bg = new BitmapDrawable(bitmap);
                            activity.splashView.setBackgroundDrawable(bg);
                        } else
                        {
                            // On a cache miss the image is requested with no callback, so this
                            // splash is not updated when it arrives.
                            ImageManager.getInstance().loadImage(activityBanner.img, (ImageCallback)null);
                        }
                    }
                }
            }
            (new Handler()).postDelayed(new ShowWelcomeAdRunnable(this), 2000L);
            break;
        case 10001: 
            // A null or empty launchType fails both checks and goes to the main page.
            if(!StringUtils.isEmpty(activity.launchType) && activity.launchType.equals("single_book") || !StringUtils.isEmpty(activity.launchType) && activity.launchType.equals("collection_book"))
            {
                Intent intent = new Intent(activity, BookDetailActivity.class);
                intent.putExtra("from", "single_fisrt");
                intent.putExtra("bookInfo", (new BookShelfTask()).readBookInfoAsset(activity));
                activity.startActivity(intent);
                activity.finish();
                // The transition pair follows finish so that it applies to this switch.
                activity.overridePendingTransition(0x7f040002, 0x7f040003);
            } else
            {
                activity.goToMainPage();
            }
            break;
        }
        return false;
    }
}
