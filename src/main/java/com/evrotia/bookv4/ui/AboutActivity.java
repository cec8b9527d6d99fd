/*
 * Shows the app's version and an about screen, and turns taps into web pages, a feedback screen or
 * an update check. onCreate fetches the AppEnvironment singleton before initViews, because
 * initViews reads the version name from it. Every clickable view is routed to the single onClick
 * switch. The update branch gathers a book id, the device model and the app id, then passes them
 * to UpdateManager together with the update row.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.UpdateManager;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.task.BookShelfTask;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private Button termsButton; // 用户协议
    private Button privacyButton; // 隐私说明
    private Button feedbackButton; // 意见反馈
    private RelativeLayout updateLayout; // 更新
    private TextView versionText;
    private ProgressBar progressBar;
    /**
     * Set in onCreate before initViews runs. initViews and the update branch of onClick both read
     * it, so it must not be assigned after initViews.
     */
    private AppEnvironment appInfo;
    /**
     * Made visible in initViews only when ReaderApplication.hasNewVersion is set at that moment;
     * nothing here changes it again afterwards.
     */
    private ImageView debugBadge;

    private void initViews() {
        debugBadge = (ImageView) findViewById(R.id.dbadge);
        backButton = (ImageView) findViewById(R.id.back_button);
        termsButton = (Button) findViewById(R.id.terms_button);
        privacyButton = (Button) findViewById(R.id.privacy_button);
        feedbackButton = (Button) findViewById(R.id.feedback_button);
        updateLayout = (RelativeLayout) findViewById(R.id.update_layout);
        versionText = (TextView)findViewById(R.id.version_text);
        
        backButton.setOnClickListener(this);
        termsButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        
        versionText.setText("Version " + appInfo.getPackageInfo2().versionName);
        progressBar = (ProgressBar) findViewById(R.id.update_progressBar);
        if(ReaderApplication.hasNewVersion)
            debugBadge.setVisibility(View.VISIBLE);
        
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition override comes after finish so that leaving this screen uses the
        // right-slide animations instead of the default ones.
        this.finish();
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_button:
            this.finish();
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_right);
            break;

        case R.id.terms_button: {
            Intent intent = new Intent(this, WebActivity.class); // 用户协议
            Bundle bundle = new Bundle();
            // The pageid extra is the only thing that differs between this branch (1) and the
            // privacy branch (2).
            bundle.putInt("pageid", 1);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_over, R.anim.back_slide_out_over);
            break;
        }

        case R.id.privacy_button: {
            Intent intent = new Intent(this, WebActivity.class); // 隐私说明
            Bundle bundle = new Bundle();
            bundle.putInt("pageid", 2);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_over, R.anim.back_slide_out_over);
            break;
        }

        case R.id.feedback_button: { // 意见反馈
            Intent intent = new Intent(this, UserFeedbackActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_over, R.anim.back_slide_out_over);
            break;
        }

        case R.id.update_layout: { // 更新
            if(progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // The book id comes from the bundled book-info asset. If reading it yields null,
            // bookid stays 0.
            BookInfo bookInfo = new BookShelfTask(this, 0, null).readBookInfoAsset(this);
            int bookid = 0;
            if (bookInfo != null) {
                bookid = bookInfo.BookId;
            }
            String deviceId = appInfo.getDeviceModel();
            int appid = appInfo.getAppId();
            String appnameString = getString(R.string.bookstore_app_name);
            // When the bookstore app-name string is "all_book", the asset id is discarded and the
            // fixed id 10000000 is sent instead.
            if ("all_book".equals(appnameString)) {
                bookid = 10000000;
            }
            UpdateManager.getInstance().checkUpdate(this, true, bookid, deviceId, appid, updateLayout);
            // The bar is hidden as soon as checkUpdate returns, so it shows only while that call
            // runs on this thread.
            progressBar.setVisibility(View.GONE);
            break;
        }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        appInfo = AppEnvironment.getInstance();
        initViews();
    }
}
