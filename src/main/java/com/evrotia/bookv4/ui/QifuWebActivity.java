/*
 * Shows a web page for a book inside a WebView and holds the helpers for a payment flow started
 * from that page. onCreate runs initViews, then loadPayData, then setupWebView, and that order is
 * needed: initViews reads the launch extras and finds the views that loadPayData uses. loadPayData
 * builds a hashed request URL and loads it for page id 4, or sends the user to login when no ggid
 * is cached. The package-visible methods (launchPayApp, createPayOrder, verifySign, submitOrder,
 * registerPayReceiver, showPayToast, hideProgress) take no part in that path. They are open to the
 * handler, listener, client and bridge objects that are built with this activity.
 */
package com.evrotia.bookv4.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.PayParams;
import com.evrotia.bookv4.task.RechargeTask;
import com.evrotia.bookv4.widget.ErrMsgView;
import com.net.http.AppLog;
import com.net.http.HttpMethod;
import com.net.http.HttpRequestFactory;
import com.net.http.HttpRequestThread;
import com.net.http.JsonCallback;
import com.net.http.Md5Util;
import com.payment.apk.loader.ApkDownloader;
import com.payment.apk.loader.PayApkPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"SetJavaScriptEnabled", "DefaultLocale"})
public class QifuWebActivity extends BaseActivity implements View.OnClickListener
{

    WebView webView;

    // Created only in setupWebView, so it stays null until onCreate has finished.
    Handler handler;

    ReaderApplication app;

    Context context;

    private ProgressDialog progressDialog;

    // Null by default; verifySign and launchPayApp check it for null before reading sec_key or
    // mer_code.
    PayParams merchantInfo = null;

    ProgressBar progressBar;

    // Keeps the POST thread started by createPayOrder.
    private HttpRequestThread payRequest;

    // Chooses the branch in loadPayData; only 4 loads a page, and any other value leaves the
    // WebView empty.
    private int pageId;
    // Starts as the launch extra, and loadPayData replaces it with the built URL. The retry button
    // and onActivityResult reload whatever it holds.
    private String payUrl;

    private TextView titleView;

    private ImageView backButton;

    private ErrMsgView errorView;

    private int bookId;
    private int menuId = 0;

    private AppEnvironment userSession;
    private String userId;
    private String deviceId;
    private String appVersion;
    private int channelId;
    String ggId = "";

    // Held so that onDestroy can unregister the receiver that registerPayReceiver created.
    private PayStateReceiver payResultReceiver;

    boolean payAvailable = true;

    // Built once, when the activity is constructed, and given to each create-order request as its
    // response callback.
    private JsonCallback payCallback = new OrderResultCallback(this);

    /** The 360-pay billing service's order request. */
    public static String createOrderUrl = "https://api.360pay.cn/securePay/createOrder";

    // Extras missing from the bundle fall back to 0. If the launch intent has no extras at all,
    // every id stays 0 and payUrl stays null.
    private void initViews()
    {

        backButton = (ImageView)findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.title);
        webView = (WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        Bundle bd = getIntent().getExtras();
        if (bd != null)
        {
            pageId = bd.getInt("pageid", 0);
            payUrl = bd.getString("url");
            bookId = bd.getInt("bookid", 0);
            menuId = bd.getInt("menuid", 0);
        }
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        errorView = (ErrMsgView)findViewById(R.id.errview);
        errorView.setOnClickListener(this);
        errorView.refreshBt.setOnClickListener(this);
        errorView.netSetBt.setOnClickListener(this);
    }

    // Only action 4 does anything. It opens UserLoginActivity with a BookInfo that carries bookId,
    // then finishes this activity, so returning from login does not land back here.
    private void handleAction(int action)
    {
        Intent intent;
        switch (action)
        {
            case 4:
            {
                BookInfo bookInfo = new BookInfo();
                bookInfo.BookId = bookId;
                intent = new Intent(QifuWebActivity.this, UserLoginActivity.class);
                intent.putExtra("bookInfo", bookInfo);

                intent.putExtra("bookInfo", bookInfo);
                startActivity(intent);
                finish();
            }
                break;
            default:
                break;
        }

    }

    // The positive button hands off to ApkInstallClickListener, which gets both this activity and
    // the given context. The negative button only closes the dialog.
    void showInstallDialog(final Context context)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getResources().getString(R.string.install_qiku_pay));
        dialog.setMessage(getResources().getString(R.string.install_msg));
        dialog.setPositiveButton(getResources().getString(R.string.ok), new ApkInstallClickListener(this, context));
        dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
        dialog.show();
    }

    // The receiver listens for broadcasts whose action is the merchant code.
    void registerPayReceiver(String mer_code)
    {
        IntentFilter filter = new IntentFilter(mer_code + "");
        payResultReceiver = new PayStateReceiver(this);
        registerReceiver(payResultReceiver, filter);
    }

    void submitOrder(String payCode, int state)
    {

        // Passes the activity's handler, which is null unless setupWebView has already run.
        RechargeTask task = new RechargeTask(this, handler);
        // The task gets its arguments as strings, so the int state is converted here.
        task.execute(payCode, state + "");
    }

    // When no payment app package is found, an APK is offered for install. It comes from the cache
    // directory first, then from a copy of the bundled asset, and finally from a download. When a
    // package is found, an intent carrying the token, the secret key and this app's package name
    // is sent to it.
    void launchPayApp(String token, String seckey)
    {
        String checkPackage = findPayAppPackage();
        if (TextUtils.isEmpty(checkPackage))
        {
            payAvailable = true;
            // Must be set before copyAssetApk runs, because copyAssetApk writes to this shared
            // static path.
            PayApkPaths.apkPath = getCacheDir().getAbsolutePath() + "/tempqihoopay.apk";
            File apkFile = new File(PayApkPaths.apkPath);
            if (apkFile.exists())
            {
                showInstallDialog(this);
            }
            else
            {
                try
                {
                    copyAssetApk("");
                    Log.d("QifuWebActivity", "assets中有捆绑支付Apk可以使用");
                    showInstallDialog(this);
                }
                catch (IOException e)
                {
                    Log.d("QifuWebActivity", "assets中无捆绑支付Apk可以使用，需要联网下载安装支付Apk");
                    // The dialog cannot be cancelled, so something must call hideProgress once the
                    // download handler reports back.
                    showProgress();
                    ApkDownloader downloader = new ApkDownloader(this, new QifuWebHandler(this, this));
                    downloader.download(merchantInfo != null ? merchantInfo.mer_code : "");
                }
            }
        }
        else
        {
            Intent payIntent = new Intent(checkPackage);
            payIntent.setPackage("");
            payIntent.putExtra("token", token);
            payIntent.putExtra("seckey", seckey);
            payIntent.putExtra("pkg", getPackageName());
            startActivity(payIntent);
        }
    }

    // The LinkedHashMap keeps the form fields in the order they are put. rec_amount and bus_amount
    // both carry recAmount. The request runs on its own thread, and the reply goes to payCallback,
    // not back to the caller.
    final void createPayOrder(String merCode, String merTradeCode, String recAmount,
            String productName, String notifyUrl, String signType, String sign, String retParams)
    {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("", merCode);
        map.put("mer_trade_code", merTradeCode);
        map.put("notify_url", notifyUrl);
        map.put("product_name", productName);
        map.put("rec_amount", recAmount + "");
        map.put("sign_type", signType);
        map.put("bus_amount", recAmount + "");
        map.put("ret_params", retParams);
        map.put("sign", sign);

        payRequest = new HttpRequestFactory().createRequest(this, HttpMethod.POST,
                createOrderUrl, map, null, payCallback);
        payRequest.start();
    }

    // Sorts the entries with EntryKeyComparator and sets the "sign" entry aside. It joins the rest
    // as key=value pairs separated by "&", appends the merchant secret key, and compares the MD5
    // of that text with the set-aside sign. Example: entries a=1, b=2, sign=X in sorted order give
    // "a=1&b=2" plus the key, and the result is true only if its MD5 equals X exactly.
    boolean verifySign(HashMap<String, String> orderParams)
    {
        List<Map.Entry<String, String>> infos = new ArrayList<Map.Entry<String, String>>(
                orderParams.entrySet());
        Collections.sort(infos, new EntryKeyComparator(this));
        StringBuilder orderStr = new StringBuilder();
        String sign = "";
        for (Map.Entry<String, String> s : infos)
        {
            if ("sign".equals(s.getKey()))
            {
                sign = s.getValue();
            }
            else
            {
                orderStr.append(s.getKey()).append("=").append(s.getValue()).append("&");
            }
        }
        // Removes the trailing "&". If the map has no entry besides "sign", the builder is empty
        // and this call throws StringIndexOutOfBoundsException.
        orderStr.deleteCharAt(orderStr.length() - 1);
        orderStr.append(merchantInfo != null ? merchantInfo.sec_key : "");
        String signVerify = Md5Util.md5(orderStr.toString());
        AppLog.debug("QifuWebActivity", "sign=" + signVerify + "order.sign=" + sign);
        // String.equals is case-sensitive, so the hex case from Md5Util must match the case of the
        // received sign.
        if (signVerify.equals(sign))
        {
            return true;
        }

        return false;
    }

    private void loadPayData()
    {
        ggId = UserSession.getInstance().get("ggid");
        userSession = AppEnvironment.getInstance();
        userId = userSession.getAndroidId(0);
        deviceId = userSession.getDeviceId2();
        appVersion = userSession.getDeviceModel();
        channelId = userSession.getAppId();
        // The parts are joined with no separator. For example, bookId 12 with menuId 3 and bookId
        // 1 with menuId 23 both start with "123" before userId, channelId and the salt are added.
        String orderStr = bookId + "" + menuId + "" + userId
                + channelId + ApiConstants.saltSuffix;
        // The hash is sent as the pass parameter next to the values it was built from.
        String pass = new HashUtil().hash(orderStr);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put(ApiConstants.bookIdKey, bookId);
        params.put(ApiConstants.midKey, userId);
        params.put(ApiConstants.pidKey, channelId);
        params.put(ApiConstants.passKey, pass);
        params.put(ApiConstants.imeiKey, deviceId);
        params.put(ApiConstants.mVerKey, appVersion);

        switch (pageId)
        {
            case 4:
            {
                titleView.setText(R.string.menu_op);
                // A cached ggid is needed to load the page. Without one the user is sent to login,
                // and this activity closes.
                if (!StringUtils.isEmpty(ggId))
                {

                    params.put("ggid", ggId);
                    payUrl = BookRequest.appendParams(ApiConstants.apkInfoBaseUrl + ApiConstants.qifuPath,
                            params);
                    loadPageUrl(webView, payUrl);
                }
                else
                {
                    handleAction(4);
                }
            }
                break;
            default:
                break;

        }

    }

    // States 2, 3, 4, 5 and -1 each show a long toast; any other value shows nothing.
    void showPayToast(int payState)
    {
        if (payState == 2)
        {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        }
        else if (payState == 3)
        {
            Toast.makeText(this, "超时连接，下订单失败", Toast.LENGTH_LONG).show();
        }
        else if (payState == 5)
        {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        }
        else if (payState == 4)
        {
            Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        }
        else if (payState == -1)
        {
            Toast.makeText(this, "查询订单已经取消", Toast.LENGTH_LONG).show();
        }

    }

    // Opens the asset first, so a missing asset throws before any file is created. The bytes are
    // then copied in 1024-byte chunks to PayApkPaths.apkPath until read returns no more data.
    private void copyAssetApk(String pakeName) throws IOException
    {
        InputStream stream = this.getAssets().open(pakeName);
        File file = new File(PayApkPaths.apkPath);
        file.createNewFile();
        FileOutputStream outputSteam = new FileOutputStream(file);
        byte[] stretcher = new byte[1024];
        int len;
        while ((len = stream.read(stretcher)) > 0)
        {
            outputSteam.write(stretcher, 0, len);
        }
        outputSteam.close();
        stream.close();
    }

    @SuppressLint("HandlerLeak")
    private void setupWebView()
    {
        // The handler is created here, so submitOrder and RechargeTask get null if they are used
        // before this method runs.
        handler = new QifuPayHandler(this);

        webView.setWebViewClient(new QifuWebViewClient(this));

        WebChromeClient webCClient = new QifuChromeClient(this);
        webView.setWebChromeClient(webCClient);
        // Page scripts reach JsOrderBridge under the name "pay".
        webView.addJavascriptInterface(new JsOrderBridge(this), "pay");
    }

    private void unregisterPayReceiver()
    {
        // The null check covers the usual case where no payment receiver was ever registered.
        if (payResultReceiver != null)
        {
            unregisterReceiver(payResultReceiver);
        }
    }

    // Returns null when no installed package matches. launchPayApp counts the result as absent
    // whenever TextUtils.isEmpty is true.
    private String findPayAppPackage()
    {
        String check = null;
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : packageInfos)
        {
            if (info.packageName.equalsIgnoreCase(""))
            {// 先查找是否直接安装了支付的apk可以用，如果有就直接用
                check = "";
                break;
            }
        }

        return check;
    }

    // Builds one indeterminate, non-cancellable dialog the first time and shows that same instance
    // on later calls.
    private void showProgress()
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(QifuWebActivity.this);
            progressDialog.setTitle(getResources().getString(R.string.please_wait));
            progressDialog.setMessage(getResources().getString(R.string.downloading));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    final void hideProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    public void loadPageUrl(WebView webView, String url)
    {
        Log.e("", "url:" + url);
        webView.loadUrl(url);
    }

    // Does nothing while the error view is already showing, so a second error does not replace the
    // first message.
    public void showError(String errorMsg, boolean showsetting)
    {
        if (errorView.getVisibility() == View.GONE)
        {
            errorView.SetMsgText(errorMsg, showsetting);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the current payUrl only for this one pair of request and result codes; any other
        // result is ignored.
        if (requestCode == 13333 && resultCode == 12222)
        {
            loadPageUrl(webView, payUrl);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Steps back through the WebView history, except on a page whose URL contains
        // "paynew/pay_status". From there the activity closes instead, so back never returns to
        // the pages before the status page.
        if (webView.canGoBack())
        {
            if (webView.getUrl().toLowerCase().contains("paynew/pay_status"))
            {
                super.onBackPressed();
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            else
            {
                webView.goBack();
            }
        }
        else
        {
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.errview:
            case R.id.refreshBt:

                // Hides the error view and shows the WebView again before retrying with the
                // current payUrl.
                if (errorView.getVisibility() == View.VISIBLE)
                {
                    errorView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
                loadPageUrl(webView, payUrl);
                break;

            case R.id.setbtn:
            case R.id.netSetBt:
                Intent intent = new Intent();
                // Above API level 10 the system wireless-settings action is used. Older levels
                // target the WirelessSettings component directly.
                if (Build.VERSION.SDK_INT > 10)
                {
                    intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                }
                else
                {
                    ComponentName cp = new ComponentName("com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(cp);
                    intent.setAction("android.intent.action.VIEW");
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_pay);
        app = (ReaderApplication)getApplication();
        context = this;
        initViews();
        loadPayData();
        setupWebView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterPayReceiver();
    }

}
