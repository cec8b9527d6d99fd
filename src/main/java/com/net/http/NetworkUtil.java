/*
 * Returns the active network info from the connectivity service, or null when the service is
 * missing, no network is active, or the lookup throws; the exception is logged.
 */
package com.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	
	public static NetworkInfo getNetworkInfo(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                info = cm.getActiveNetworkInfo();
            } else {
                info = null;
            }
        } catch (Exception e) {
            info = null;
            AppLog.logException("FrameworkUtil", "Exception", e);
        }
        return info;
	}
}
