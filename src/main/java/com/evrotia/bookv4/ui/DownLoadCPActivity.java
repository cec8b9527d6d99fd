/*
 * Shows a grid of GiftItem entries. onCreate wires the back button and starts CacheDeleteTask with
 * a handler that passes its messages to DownLoadCallback, showing the progress bar while it runs.
 * showList binds items to a SoftAdapter, creating it on the first call and notifying it on later
 * ones, then registers a receiver for DownloadManager's download-complete broadcast.
 */
package com.evrotia.bookv4.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.SoftAdapter;
import com.evrotia.bookv4.model.GiftItem;
import com.evrotia.bookv4.task.CacheDeleteTask;

import java.util.List;

public class DownLoadCPActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private GridView gridView;
    ProgressBar progressBar;
    /**
     * Shared with SoftAdapter; it must be set before showList first runs, since the adapter is
     * built around it.
     */
    List<GiftItem> items;
    SoftAdapter adapter;
    private CacheDeleteTask loadTask;

    /**
     * Created on the main thread during construction, so the task's messages are handled on the UI
     * thread by DownLoadCallback.
     */
    private Handler handler = new Handler(new DownLoadCallback(this));

    private BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        gridView = (GridView) findViewById(R.id.down_loadcp);
        progressBar = (ProgressBar) findViewById(R.id.downcp_progressbar);
        backButton.setOnClickListener(this);

    }

    private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        loadTask = new CacheDeleteTask(this, handler);
        loadTask.execute();
    }

    /**
     * Every call registers downloadReceiver for ACTION_DOWNLOAD_COMPLETE, including calls that
     * only refresh an existing adapter.
     */
    final void showList() {
        if (adapter == null) {
            adapter = new SoftAdapter(this, items);
            gridView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        registerReceiver(downloadReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.ybq_in_fromleft, R.anim.ybq_out_fromright);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:// 返回
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_mycp);
        initViews();
        loadData();
    }

}
