/*
 * Backs the plugin list, where each DownloadItem row shows whether its plugin is installed and
 * then either opens it or offers to download it. The constructor records which plugin packages are
 * present through checkPlugins, which also stores them in preferences, and loads the row status
 * icons; updatePlugins repeats the check and redraws. Taps go through small listener classes back
 * into this adapter: an installed row opens its plugin, and a missing one calls
 * showDownloadDialog, whose confirm reaches onDialogClick and starts a BookDownloadTask. That task
 * is given this adapter's Handler, and handleMessage reacts to what 22 with a toast and to what 24
 * by renaming the finished download and launching the package installer.
 */
package com.evrotia.bookv4.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.DownloadItem;
import com.evrotia.bookv4.model.PackageLabel;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.common.PrefsUtil;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.task.BookDownloadTask;
import com.evrotia.bookv4.ui.BookSearchActivity;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.ProgressDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookRackAdapter extends BaseAdapter implements Handler.Callback, ProgressDialogListener {

	/**
	 * Rows in display order. The last entry is always drawn as the add row, and each other entry's
	 * Id must parse to 1 to 6, which picks both its icon and its plugin type.
	 */
	private ArrayList<DownloadItem> books;
	private LayoutInflater inflater;

	private Context context;
	/**
	 * Created on the constructing thread with this adapter as its callback, so messages sent to it
	 * by the download task arrive in handleMessage.
	 */
	private Handler handler;

	/**
	 * Six row icons, indexed by item Id minus one; loadDrawables fixes the order.
	 */
	private List<Drawable> statusDrawables;
	/**
	 * Set by checkPlugins from the installed package list. getView reads the voice, native and
	 * transcoding flags, while the font and theme flags are only written to preferences.
	 */
	private boolean hasVoicePlugin = false;
	private boolean hasNativePlugin = false;
	private boolean hasFontPlugin = false;
	private boolean hasThemePlugin = false;
	private boolean hasTranscodingPlugin = false;
	/**
	 * The dialog that is currently open; showDownloadDialog cancels it before creating the next
	 * one.
	 */
	private CommonDialog dialog;

	/**
	 * context must be an Activity, because the open methods cast it. checkPlugins runs before any
	 * row is drawn, so the flags are valid on the first getView.
	 */
	public BookRackAdapter(Context context, ArrayList<DownloadItem> books, List<PackageLabel> listPackage){
		this.books = books;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handler = new Handler(this);
		checkPlugins(listPackage);
		loadDrawables();
	}

	/**
	 * Bounds are set to each drawable's minimum size because setCompoundDrawables, unlike its
	 * WithIntrinsicBounds variant, draws nothing without bounds. The list order is the Id mapping:
	 * Id 1 hot, 2 new, 3 top, 4 free, 5 editor, 6 recommend.
	 */
	private void loadDrawables() {
		statusDrawables = new ArrayList<Drawable>();

		Drawable hot = context.getResources().getDrawable(R.drawable.book_store_hot1);
		hot.setBounds(0, 0, hot.getMinimumWidth(), hot.getMinimumHeight());
		statusDrawables.add(hot);

		Drawable newL = context.getResources().getDrawable(R.drawable.book_store_new);
		newL.setBounds(0, 0, newL.getMinimumWidth(), newL.getMinimumHeight());
		statusDrawables.add(newL);

		Drawable top = context.getResources().getDrawable(R.drawable.book_store_top);
		top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
		statusDrawables.add(top);

		Drawable free = context.getResources().getDrawable(R.drawable.book_store_free);
		free.setBounds(0, 0, free.getMinimumWidth(), free.getMinimumHeight());
		statusDrawables.add(free);

		Drawable editor = context.getResources().getDrawable(R.drawable.book_store_editor);
		editor.setBounds(0, 0, editor.getMinimumWidth(), editor.getMinimumHeight());
		statusDrawables.add(editor);

		Drawable recommend = context.getResources().getDrawable(R.drawable.book_store_recommend);
		recommend.setBounds(0, 0, recommend.getMinimumWidth(), recommend.getMinimumHeight());
		statusDrawables.add(recommend);
	}

	/**
	 * Shows a one-button prompt for plugin action 1 (native reader), 2 (transcoding) or 3 (voice
	 * book); any other value leaves the title and message empty. position is that action number,
	 * not a list index. A non-null progressBar switches the button to the retry label and is what
	 * lets onDialogClick start a download on confirm; ButtonClickListener passes null.
	 */
	void showDownloadDialog(final int position, final ProgressBar progressBar) {
		if (dialog != null) {
			dialog.cancel();
		}
		String message = "";
		String title = "";
		switch (position) {
			case 1 :
				message = context.getResources().getString(R.string.need_download_nativereaderplugin_message);
				title = context.getResources().getString(R.string.need_download_nativereaderplugin_title);
				break;
			case 2 :
				message = context.getResources().getString(R.string.need_download_transcodingplugin_message);
				title = context.getResources().getString(R.string.need_download_transcodingplugin_title);
				break;
			case 3 :
				message = context.getResources().getString(R.string.download_soundbook_content_tips);
				title = context.getResources().getString(R.string.download_soundbook_title_tips);
				break;
		}
		String confirm = context.getResources().getString(R.string.need_download_plugin_confirm);
		if(progressBar!=null)
			confirm = context.getResources().getString(R.string.need_download_retryplugin_confirm);
		dialog = new CommonDialog(context, R.style.customerDialog, CommonDialog.DIALOG_TEXT_ONE_BUTTON_ONCLICK, R.drawable.check_dialog, title, message, confirm, this, position,progressBar);
		dialog.show();
	}

	/**
	 * Installed plugin: plain background, the given status text in black and the check mark shown;
	 * tapping the row opens the plugin, and tapping the icon opens the dialog without a bar.
	 * Missing plugin: white button background, gray not-installed text (statusMsg is ignored) and
	 * the check mark hidden; both the row and the icon open the dialog with the row's progress
	 * bar, so confirming downloads. Listeners are replaced on every bind because rows are
	 * recycled.
	 */
	private void bindItemState(boolean enabled, final int action, BookRackViewHolder viewHolder, ProgressBar progressBar,
			String statusMsg) {
		if (enabled) {
			viewHolder.actionLayout.setBackgroundResource(0);
			viewHolder.statusText.setText(statusMsg);
			viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.black));
			viewHolder.checkIcon.setVisibility(View.VISIBLE);
			viewHolder.actionLayout.setOnClickListener(new ActionClickListener(this, action));
			viewHolder.actionIcon.setOnClickListener(new ButtonClickListener(this, action));
		} else {
			viewHolder.actionLayout.setBackgroundResource(R.drawable.common_btn_white);
			viewHolder.statusText.setText(context.getResources().getString(R.string.plugin_not_installed));
			viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.cs_font_gray));
			viewHolder.checkIcon.setVisibility(View.INVISIBLE);
			viewHolder.actionLayout.setOnClickListener(new ProgressClickListener(this, action, progressBar));
			viewHolder.actionIcon.setOnClickListener(new ProgressRetryListener(this, action, progressBar));
		}
	}

	/**
	 * Starts the native reader plugin by its action string, with the session's ggid as an extra
	 * and request code 3 for the result. It then applies the zoom transition;
	 * overridePendingTransition must follow the start call to affect it.
	 */
	void openReader() {
		Intent intent = new Intent("com.evrotia.nativereaderplugin.BookREActivity");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("ggid", UserSession.getInstance().getValue("ggid"));
		intent.setAction("com.evrotia.nativereaderplugin.BookREActivity");
		((Activity) context).startActivityForResult(intent, 3);
		((Activity) context).overridePendingTransition(R.anim.zoomin_without_alpha, R.anim.zoomout_without_alpha);
	}

	/**
	 * A null list changes nothing, neither the flags nor the preferences. Otherwise all five flags
	 * are reset first, so a plugin missing from the new list reads as absent, and then each flag
	 * is stored under the bookrack preferences with its own key. Package names must match exactly,
	 * and unknown packages are ignored.
	 */
	private void checkPlugins(List<PackageLabel> listPackage) {
		if (listPackage != null) {
			hasNativePlugin = hasFontPlugin = hasThemePlugin = hasVoicePlugin = hasTranscodingPlugin = false;
			for (PackageLabel PackageLabel : listPackage) {
				if ("com.evrotia.nativereaderplugin".equals(PackageLabel.getPakageName())) {
					hasNativePlugin = true;
				} else if ("com.evrotia.fontplugin".equals(PackageLabel.getPakageName())) {
					hasFontPlugin = true;
				} else if ("com.evrotia.themeplugin".equals(PackageLabel.getPakageName())) {
					hasThemePlugin = true;
				} else if ("com.evrotia.voicebookplugin".equals(PackageLabel.getPakageName())) {
					hasVoicePlugin = true;
				} else if ("com.evrotia.transcodingplugin".equals(PackageLabel.getPakageName())) {
					hasTranscodingPlugin = true;
				}
			}
			if (hasNativePlugin) {
				PrefsUtil.putBoolean(context, "bookrack", "native_plug", true);
			} else {
				PrefsUtil.putBoolean(context, "bookrack", "native_plug", false);
			}
			if (hasFontPlugin) {
				PrefsUtil.putBoolean(context, "bookrack", "font_plug", true);
			} else {
				PrefsUtil.putBoolean(context, "bookrack", "font_plug", false);
			}
			if (hasThemePlugin) {
				PrefsUtil.putBoolean(context, "bookrack", "theme_plug", true);
			} else {
				PrefsUtil.putBoolean(context, "bookrack", "theme_plug", false);
			}
			if (hasVoicePlugin) {
				PrefsUtil.putBoolean(context, "bookrack", "voicebook_plug", true);
			} else {
				PrefsUtil.putBoolean(context, "bookrack", "voicebook_plug", false);
			}
			if (hasTranscodingPlugin) {
				PrefsUtil.putBoolean(context, "bookrack", "transcoding_plug", true);
			} else {
				PrefsUtil.putBoolean(context, "bookrack", "transcoding_plug", false);
			}
		}
	}

	/**
	 * Opens the in-app book search screen with the same zoom transition as the reader.
	 */
	void openBookSearch() {
		((Activity) context).startActivity(new Intent(context, BookSearchActivity.class));
		((Activity) context).overridePendingTransition(R.anim.zoomin_without_alpha, R.anim.zoomout_without_alpha);
	}

	/**
	 * Starts the voice book plugin by implicit action; unlike openReader, it passes no extras and
	 * asks for no result.
	 */
	void openVoiceBook() {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setAction("com.evrotia.voicebook.main");
		((Activity) context).startActivity(intent);
	}

	/**
	 * Call this after the set of installed packages changes; the redraw rebinds every row against
	 * the new flags.
	 */
	public void updatePlugins(List<PackageLabel> listPackage) {
		checkPlugins(listPackage);
		notifyDataSetChanged();
	}

	/**
	 * Returning false lets the Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 22 :
				Toast.makeText(context, R.string.tip_downloaded, Toast.LENGTH_SHORT).show();
				break;
			case 24 :
					// the finished ".t" download is renamed to ".apk" and handed to the installer
					if(msg.obj != null){
						// Index 1 holds the name of the downloaded file inside the download
						// folder.
						Object[] result = (Object[]) msg.obj;
						if(result.length>1){
							String bookName = (String) result[1];
							String originName = AppPrefs.sdcardBookPath + "download" + File.separator + bookName;
							// Example: the name voice.t becomes voice, so download/voice.t is
							// renamed to download/voice.apk. The name must contain .t, and
							// everything from its first occurrence onward is dropped.
							String replaceName = bookName.substring(0, bookName.indexOf(".t"));
							String installPath = AppPrefs.sdcardBookPath + "download" + File.separator + replaceName+".apk";
							File apkFile = new File(installPath);
							File download = new File(originName);
							// If the file does not exist, nothing is installed and no message is
							// shown.
							if(download.exists()){
								download.renameTo(apkFile);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								// NEW_TASK lets the installer start from a context that is not an
								// Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
								context.startActivity(intent);
							}
						}
					}
				break;
		}
		return false;
	}

	@Override
	@SuppressLint("NewApi")
	public void onDialogClick(int dialogBtn,int position,ProgressBar progressBar) {
		if(dialogBtn==CommonDialog.DIALOG_CONFIRM){
			if(progressBar!=null){
				String url = "";
				String path = "";
				String operation = "-1";
				// Takes the first matching item. Example: a DownUrl ending in /voice.apk gives the
				// path voice.t, the name that handleMessage later renames to .apk; an empty url
				// leaves the path empty. If no item matches, url and path stay empty and operation
				// stays -1.
				for(DownloadItem item:books){
					if(item.Id.equals(""+position)){
						url = item.DownUrl;
						if(!StringUtils.isEmpty(url)){
							path = url.substring(url.lastIndexOf("/")+1, url.indexOf(".apk"))+".t";
						}
						operation = item.Size;
						break;
					}
				}
				// Shows the bar, then hands the url, the file name and the item's Size string to
				// the task along with this adapter's handler.
				progressBar.setVisibility(View.VISIBLE);
				new BookDownloadTask(handler, position, progressBar).execute(url,path,operation);
			}
		}
	}


	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so every view state set in one branch is reset in the others. The last
	 * row gets the add icon and type 0, which falls to the default coming-soon state. Every other
	 * row parses its Id as the type, 1 to 6, and takes statusDrawables[type - 1] as its icon; for
	 * example, Id 3 gives the top icon and the voice book plugin state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BookRackViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new BookRackViewHolder();
			convertView = inflater.inflate(R.layout.item_download, null);
			viewHolder.statusText = (TextView) convertView.findViewById(R.id.status_text);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.title_text);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);
			viewHolder.actionIcon = (ImageView) convertView.findViewById(R.id.action_icon);
			viewHolder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.item_action_btn);
			viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.check_icon);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (BookRackViewHolder) convertView.getTag();
		}
		DownloadItem item = books.get(position);
		viewHolder.titleText.setText(item.Title);
		int type = 0;
		// the last row is the "add" entry; the others show the icon of their plugin type
		if (position == books.size() - 1) {
			Drawable add = context.getResources().getDrawable(R.drawable.book_rack_add_icon);
			add.setBounds(0, 0, add.getMinimumWidth(), add.getMinimumHeight());
			viewHolder.titleText.setCompoundDrawables(add, null, null, null);
		} else {
			type = Integer.valueOf(item.Id);
			Drawable status = statusDrawables.get(type - 1);
			viewHolder.titleText.setCompoundDrawables(status, null, null, null);
		}
		String msg = null;
		// Reset here because the default branch hides the icon, and a recycled row may carry that
		// state.
		viewHolder.actionIcon.setVisibility(View.VISIBLE);

		switch (type) {
			case 1 :
				if (hasNativePlugin) {
					msg = context.getResources().getString(R.string.plugin_installed);
					viewHolder.progressBar.setVisibility(View.GONE);
					bindItemState(true, 1, viewHolder, null, msg);
				} else {
					// The bar is visible on rows whose plugin is missing and hidden on installed
					// ones.
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					bindItemState(false, 1, viewHolder, viewHolder.progressBar, "");
				}
				break;
			case 2 :
				if (hasTranscodingPlugin) {
					msg = context.getResources().getString(R.string.plugin_transcodeing_installed);
					viewHolder.progressBar.setVisibility(View.GONE);
					bindItemState(true, 2, viewHolder, null, msg);
				} else {
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					bindItemState(false, 2, viewHolder, viewHolder.progressBar, "");
				}
				break;
			case 3 :
				if (hasVoicePlugin) {
					msg = context.getResources().getString(R.string.plugin_voicebook_installed);
					viewHolder.progressBar.setVisibility(View.GONE);
					bindItemState(true, 3, viewHolder, null, msg);
				} else {
					viewHolder.progressBar.setVisibility(View.VISIBLE);
					bindItemState(false, 3, viewHolder, viewHolder.progressBar, "");
				}
				break;
			// Types 0 and 4 to 6 have no plugin, so they show no bar and no icon, with coming-soon
			// text in gray.
			default :
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.actionIcon.setVisibility(View.GONE);
				viewHolder.statusText.setText(context.getResources().getString(R.string.coming_soon));
				viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.grey));
				viewHolder.checkIcon.setVisibility(View.INVISIBLE);
				break;
		}
		return convertView;

	}

}
