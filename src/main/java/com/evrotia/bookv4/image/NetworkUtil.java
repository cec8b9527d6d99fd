/*
 * Classifies the active connection as -1, 0, 1 or 2, remembering the last context passed in a
 * static field.
 */
package com.evrotia.bookv4.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public class NetworkUtil {
  private static Context context = null;

  /**
   * 获取网络状态 -1:无网络 0:基于手机卡的直连方式 1:基于手机卡的代理方式 2:基于wifi的联网方式
   * 
   * @return
   */
  public static int getNetworkType(Context applicationContext) {
    int type = -1;
    context = applicationContext;

    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkinfo = manager.getActiveNetworkInfo();

    // A CONNECTING network counts as usable; no network, or any other state, gives -1.
    if (networkinfo == null || (networkinfo.getState() != NetworkInfo.State.CONNECTING && networkinfo.getState() != NetworkInfo.State.CONNECTED)) {
      return type;
    }

    if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
      return 2;
    } else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
      // Mobile gives 1 when either the default or the context's proxy host is set, else 0; types
      // other than Wi-Fi and mobile fall through to -1.
      return Proxy.getDefaultHost() != null || Proxy.getHost(context) != null ? 1 : 0;
    }
    return type;
  }
}
