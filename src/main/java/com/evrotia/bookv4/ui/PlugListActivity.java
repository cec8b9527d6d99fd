/*
 * Lists reader plugins. PluginListTask loads the catalogue and answers through this activity's
 * Handler.Callback with message 32. Visible entries plus one trailing entry go into the shared
 * plugins list. The adapter is built once from that list and from the installed packages that
 * share the "com.evrotia" user id. It is refreshed on every later resume so install state stays
 * current. Back reports whether a requested package is now installed, and an import result from
 * request 3 can send the user to the bookshelf.
 */
package com.evrotia.bookv4.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.adapter.BookRackAdapter;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.DownloadItem;
import com.evrotia.bookv4.model.PackageLabel;
import com.evrotia.bookv4.task.PluginListTask;

import java.util.ArrayList;
import java.util.List;

public class PlugListActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener {
	private final static String TAG = PlugListActivity.class.getSimpleName();

	private ListView pluginListView;

	/**
	 * Owned here and handed to the adapter, which reads the same list; additions show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<DownloadItem> plugins;
	private Handler handler;

	private BookRackAdapter pluginAdapter;
	private ProgressBar progressBar;
	private PluginListTask loadTask;

	private TextView emptyText;
	private String backPackageName = "";

	private void initViews() {
		handler = new Handler(this);
		plugins = new ArrayList<DownloadItem>();

		pluginListView = (ListView) findViewById(R.id.plugin_listview);

		ImageView back = (ImageView) findViewById(R.id.plugin_back);
		progressBar = (ProgressBar) findViewById(R.id.plugin_progress);
		emptyText = (TextView) findViewById(R.id.plugin_empty);

		back.setOnClickListener(this);

		View view = new View(this);

		pluginListView.addFooterView(view);
		backPackageName = getIntent().getStringExtra("backPackageName");
	}

	/**
	 * The loaded list arrives later in handleMessage, which also hides this progress bar.
	 */
	private void loadPlugins() {
		progressBar.setVisibility(View.VISIBLE);

		loadTask = new PluginListTask(handler);
		loadTask.execute();

	}

	// Installed plugins share the host app's user id.
	private List<PackageLabel> listInstalledPlugins() {
		// Only installed packages are listed. The host package is excluded, and only package names
		// are kept.
		final List<PackageInfo> packages = getPackageManager()
				.getInstalledPackages(0);
		List<PackageLabel> pls = new ArrayList<PackageLabel>();
		for (PackageInfo pi : packages) {
			String packageName = pi.packageName;
			// The constant is compared first, so a package with no shared user id simply fails the
			// test.
			if ("com.evrotia".equals(pi.sharedUserId)
					&& !"com.evrotia.bookv4".equals(packageName)) {
				PackageLabel pl = new PackageLabel();
				pl.setPakageName(packageName);
				pls.add(pl);
			}
		}
		return pls;
	}

	/**
	 * Installed packages are read only when the adapter is first built; onResume refreshes them
	 * afterwards.
	 */
	private void updateList() {
		if (pluginAdapter == null) {
			pluginAdapter = new BookRackAdapter(this, plugins,
					listInstalledPlugins());
			pluginListView.setAdapter(pluginAdapter);
		} else {
			pluginAdapter.notifyDataSetChanged();
		}
		emptyText.setVisibility(plugins.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returning false lets the Handler's own handleMessage run after this callback.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 32:
			// A null payload leaves the list unchanged but still hides the progress bar.
			if (msg.obj != null) {
				@SuppressWarnings("unchecked")
				ArrayList<DownloadItem> myPlugins = (ArrayList<DownloadItem>) msg.obj;
				for (DownloadItem item : myPlugins) {
					// Only entries with isHide "0" are shown; three entries marked "0", "1", "0"
					// yield two rows plus the trailing one.
					if (item.isHide.equals("0")) {
						plugins.add(item);
					}
				}
				// A title-only entry is appended after the catalogue on each message.
				DownloadItem item = new DownloadItem();
				item.Title = getString(2131362335);
				plugins.add(item);
				updateList();
			}
			progressBar.setVisibility(View.GONE);
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 3 may return a new storage path, kept in AppPrefs.pluginPath when non-empty. If
		// hasImport is true, it flags the bookrack for refresh and opens MainActivity on the
		// bookshelf, closing this screen.
		case 3:
			if (data != null) {
				String path = data.getStringExtra("SDPATH");
				if (!StringUtils.isEmpty(path)) {
					AppPrefs.pluginPath = path;
				}
				boolean hasImport = data.getBooleanExtra("hasImport", false);
				if (hasImport) {
					PrefsUtil.putBoolean2(this.getApplicationContext(),
							"bookrack", "refresh_bookrack", true);
					Intent intent = new Intent(PlugListActivity.this,
							MainActivity.class);
					intent.putExtra("onbookshelf", 1);
					startActivity(intent);
					finish();
				}
			}
			break;

		}
	}

	@Override
	public void onBackPressed() {
		// With no back package given, no explicit result is set; otherwise RESULT_OK means it is
		// installed and -2 means it is not.
		if (!StringUtils.isEmpty(backPackageName)) {
			if (ReaderApplication.getInstance().isPackageInstalled(
					backPackageName)) {
				setResult(Activity.RESULT_OK);
			} else {
				setResult(-2);
			}
		}
		finish();
		overridePendingTransition(2130968576, 2130968593);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plugin_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903062);
		initViews();

		AppLog.debug(TAG, "savedInstanceState:" + savedInstanceState);

		loadPlugins();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped until the first list has loaded. Later resumes, such as returning from an
		// install, refresh the installed packages and the bookshelf's plugin view.
		if (pluginAdapter != null) {
			pluginAdapter.updatePlugins(listInstalledPlugins());
			if (ReaderApplication.getInstance().bookshelfFragment != null) {
				ReaderApplication.getInstance().bookshelfFragment
						.updatePluginUI();
			}
		}
	}

}
