/*
 * Callback for AppService's handler that turns background task results into service actions,
 * dispatching on msg.what. For 3000 it compares the pid in the new launch-image config with the
 * stored one and either stops the service or downloads the new image; for 1000 it saves that JSON
 * under launchImage and stops. Other codes record an event, delete the splash file, replace the
 * domain list, start an APK download or store the picture size. Returning false lets the Handler's
 * own handleMessage run afterwards.
 */
package com.evrotia.bookv4;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.SplashDownloadTask;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.PayParams;
import com.payment.sdk.core.ApkDownloader;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ServiceMessageHandler
    implements Handler.Callback
{
  final AppService service;

  ServiceMessageHandler(AppService service)
  {
    this.service = service;
  }

  public boolean handleMessage(Message msg)
  {
    switch (msg.what) {
    case 3000:
        this.service.responseJson = (String)msg.obj;
        System.out.println("后台得到了json--->" + this.service.responseJson);
        try {
            String oldJson = this.service.preferenceStore.getString("launchImage");
            // Reads pid and imgurl from the first data entry, e.g.
            // {"data":[{"hvalue":{"pid":"7","imgurl":"..."}}]} gives pid 7. A missing key or an
            // empty array throws JSONException, which is printed, and then the service neither
            // stops nor downloads.
            JSONObject json = new JSONObject(this.service.responseJson);
            JSONArray jsonArr1 = new JSONArray(json.get("data").toString());
            String newSP = jsonArr1.getJSONObject(0).getJSONObject("hvalue").getString("pid");
            String newIMGURL = jsonArr1.getJSONObject(0).getJSONObject("hvalue").getString("imgurl");
            if (!TextUtils.isEmpty(oldJson)) {
                JSONObject oldJSON = new JSONObject(oldJson);
                JSONArray jsonArr = new JSONArray(oldJSON.get("data").toString());
                String oldSP = jsonArr.getJSONObject(0).getJSONObject("hvalue").getString("pid");
                // The same pid means the stored image is current; the JSON is saved only in case
                // 1000, never here.
                if (newSP.equals(oldSP)) {
                    this.service.stopSelf();
                }
                else {
                    this.service.downloadLaunchImage(newIMGURL);
                }
            }
            else
                this.service.downloadLaunchImage(newIMGURL);
        }
        catch (JSONException e1) {
            e1.printStackTrace();
        }
        break;
    case 1000: 
        // Stores the JSON from the latest 3000 message; if none has arrived, responseJson is still
        // null.
        this.service.preferenceStore.putString("launchImage", this.service.responseJson);
        this.service.stopSelf();
        break;
    case 1003:
        UserSession.recordEvent("tours_book_collect");
        break;
    case 4000:
        File file = new File(SplashDownloadTask.splashImagePath);
        if (file.exists())
            file.delete();
        break;
    case 1001:
        // A null or empty list keeps the current domain list.
        if( null != msg.obj && !((List)msg.obj).isEmpty()){
            ReaderApplication.domainList=(List)msg.obj;
            for(int i=0;i<ReaderApplication.domainList.size();i++){
                Log.i("domain", ReaderApplication.domainList.get(i).domain_name);
            }
        }
        break;
    case 10005:
        PayParams params = (PayParams)msg.obj;
        if (null != params){
            new ApkDownloader(this.service,service.handler).download(null==params?"":params.mer_code);
        }
        break;
    case 1006:
        if(msg.obj != null){
            ApiResponse response = (ApiResponse)msg.obj;
            if(response.Success && null != response.Content && !response.Content.equals("")){
                ReaderApplication.getInstance();
                // The size is kept both in memory and in preferences under bigPicSize.
                ReaderApplication.picConfig.size = response.Content;
                PrefsUtil.putStringByName(service, "bigPicSize", response.Content);
            }
        }
        break;
    }

    return false;
  }
}
