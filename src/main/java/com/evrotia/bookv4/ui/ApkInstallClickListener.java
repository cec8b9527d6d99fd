package com.evrotia.bookv4.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.pay.apk.tools.FileUtil;
import com.pay.apk.tools.PayApkPaths;

class ApkInstallClickListener implements
		DialogInterface.OnClickListener {
	
	QifuWebActivity activity;
	
	Context context;
	
	ApkInstallClickListener(QifuWebActivity atv,Context context){
		this.activity = atv;
		this.context = context;
	}


	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// The mode change comes first so that the installer, running as a different process, can
		// read the file when it opens it.
		FileUtil.chmod("644", PayApkPaths.apkPath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is set because the context used to start the installer need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://"+PayApkPaths.apkPath), 
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

}
