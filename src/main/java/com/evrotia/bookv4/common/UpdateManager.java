/*
 * Runs the in-app update flow as one shared instance whose package-private fields the helper
 * classes read and write. checkUpdate stores its arguments, reads the installed version and starts
 * UpdateCheckThread. UpdateCheckHandler calls showUpdateDialog, UpdateChoiceListener calls
 * showDownloadDialog, which starts DownloadApkTask on a worker thread, and UpdateMessageHandler
 * updates the popup and calls installApk. checkUpdate must run first, because it sets the context
 * and anchorView the dialogs use.
 */
package com.evrotia.bookv4.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.model.VersionInfo;
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateManager {
	String updateLog = "";
	String downloadUrl = "";
	String updateDir = "";
	String apkPath = "";
	String tmpPath = "";
	boolean exitOnFinish = false;
	/**
	 * volatile so the download thread sees a cancel set on the UI thread at its next chunk.
	 */
	volatile boolean cancelled;
	Context context;
	/**
	 * 应用程序ID
	 */
	int appId;
	/**
	 * 书籍编码
	 */
	String bookKey;
	/**
	 * 下载渠道
	 */
	int channel;
	
	/**
	 * Percent from 0 to 100, written by the download thread and shown on message 1.
	 */
	int progress;
	String totalSizeText;
	String downloadedSizeText;
	
	private View anchorView;
	// 检查结果的提示对话框
	private CommonDialog loadingDialog;
	// 进行检查中的对话框 
	CommonDialog checkingDialog;
	// 提示是否更新的对话框 
	CommonDialog updateDialog;
	private Thread downloadThread;

	ProgressBar progressBar;
	TextView progressText;
	PopupWindow popupWindow;
	private static UpdateManager instance;
	
	
	String versionName = "";
	int versionCode;
	/**
	 * 0 means the versionCode from versionInfo names the download file.
	 */
	int apkVersion = 0;

	VersionInfo versionInfo;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
	 * that thread needs one.
	 */
	Handler handler = new UpdateMessageHandler(this);
	
	DialogClickListener updateChoiceListener = new UpdateChoiceListener(this);
	DialogClickListener cancelListener = new CancelDownloadDialogListener(this);
	
	
	private Runnable downloadTask = new DownloadApkTask(this);
	
	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		// Each lookup clears an earlier cancel, so a new download can run.
		instance.cancelled = false;
		return instance;
	}
	
	/**
	 * 出错对话框
	 * @param type 0 升级失败  1网络连接失败
	 */
	final void showErrorDialog(int type){
		if(loadingDialog != null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		String msg = "";
		if(type == 0){
			msg = context.getString(R.string.text_update_failed);
		}else if(type == 1){
			msg = context.getString(R.string.text_update_network_failed);
		}
		
		// Any earlier result dialog was dismissed above, so only one is shown at a time.
		loadingDialog = new CommonDialog(context,R.style.Common_Dialog,CommonDialog.DIALOG_TEXT_ONE_BUTTON,context.getString(R.string.text_update_network),msg);
		loadingDialog.show();
	}
	
	private void loadVersionInfo() {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

	}
	
	final void showUpdateDialog(){
		// The server log uses § as its line separator, and each one becomes a newline.
		updateDialog = new CommonDialog(context,R.style.Common_Dialog,CommonDialog.DIALOG_TEXT_TWO_TEXT_BUTTON,context.getString(R.string.text_update_new),
				updateLog.replace("§", "\n"),context.getString(R.string.text_update_true),context.getString(R.string.text_update_next),updateChoiceListener);
		updateDialog.show();
	}
	

	
	final void showDownloadDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.show_update_progress, null);
		
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		// Needs the anchorView from checkUpdate to find the window to show in.
		popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
		popupWindow.setOutsideTouchable(false);
		
		// Views are bound before the download thread starts, so progress messages find them set.
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		progressText = (TextView) view.findViewById(R.id.tv_progress);
		TextView textView = (TextView) view.findViewById(R.id.update_text);
		textView.setText(context.getString(R.string.text_update_middle));
		
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new CancelDownloadClickListener(this));
		
		startDownloadThread();
	}
	
	private void startDownloadThread() {
		downloadThread = new Thread(downloadTask);
		// 开启线程下载
		downloadThread.start();
	}
	
	final void installApk() {
		File apkfile = new File(apkPath);
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type hands the APK to the system installer.
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	/**
	 * 记录检查的时间
	 */
	final void recordCheckTime(){
		SimpleDateFormat simDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Saves the current time as yyyy-MM-dd HH:mm:ss text under the key UpdateManager.
		AppPrefs.getInstance(context).saveString("UpdateManager", simDateFormat.format(new Date()));
	}


	/**
	 * 异步查询新版本信息
	 * 主线程(UI线程)
	 * @param manualCheck 是否手工检查版本更新
	 */
	public void checkUpdate(Context ctx, boolean manualCheck,int appId,String bookKey,int channel,View anchorView) {
		// Reset for each check: no exit after finishing, and apkVersion 0 so the file name comes
		// from the next server reply.
		exitOnFinish = false;
		apkVersion = 0;
		context = ctx;
		this.appId = appId;
		this.bookKey = bookKey;
		this.channel = channel;
		this.anchorView = anchorView;
		
		// Without a connection the user gets a short toast, and no thread starts.
		if(!AppEnvironment.getInstance().isNetworkConnected()){
			Toast.makeText(context, context.getString(R.string.text_update_network_unenable), Toast.LENGTH_SHORT).show();
		}else{
			loadVersionInfo();
			if(manualCheck){
				if(checkingDialog == null){
					// 进行检查的对话框为空,则重新new一个
					checkingDialog = new CommonDialog(context,R.style.Common_Dialog,CommonDialog.DIALOG_LOADING,context.getResources().getString(R.string.text_update_checking));
				}else if(checkingDialog.isShowing() || (loadingDialog!= null && loadingDialog.isShowing())){
					// A check already running or a result still on screen blocks a second manual
					// check.
					return;
				}
				checkingDialog.show();
			}
			
			// Built on the calling thread, so the result is delivered back to that thread's
			// Looper.
			UpdateCheckHandler updateCheckHandler = new UpdateCheckHandler(this,manualCheck);
			UpdateCheckThread updateCheckThread = new UpdateCheckThread(this,updateCheckHandler);
			updateCheckThread.start();
		}
	}


}
