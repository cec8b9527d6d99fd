/*
 * Handles the avatar source dialog. Confirm starts the camera, writing to a new file path, and
 * cancel opens a picker for any image type; both go through startActivityForResult.
 */
package com.evrotia.bookv4.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppPrefs;
import com.evrotia.bookv4.widget.CommonDialog;
import com.evrotia.bookv4.widget.DialogClickListener;

import java.io.File;

class AvatarPickDialogListener implements DialogClickListener {

	final UserCenterActivity activity;
	
	AvatarPickDialogListener(UserCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDialogClick(int eventId) {
		// A millisecond timestamp names the file, so each click gets a new path under external
		// storage.
		String path = Environment.getExternalStorageDirectory().getPath() + "/3GBOOK/user/images/"
				+ System.currentTimeMillis() + ".jpg";
		// The path is saved under "avtarO" for every event id, before the choice is checked.
		AppPrefs.getInstance(activity).saveString("avtarO", path);
		if (CommonDialog.DIALOG_CONFIRM == eventId) {// 相机
			activity.photoDialog.dismiss();
			PackageManager pm = activity.getPackageManager();
			// Without a camera feature only a toast appears; the dialog is already dismissed.
			if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(path));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				// Request code 40 marks the camera result, and 41 below marks the gallery result.
				activity.startActivityForResult(intent, 40);
			} else {
				Toast.makeText(activity, activity.getResources().getString(R.string.usercenter_str_nocamera), Toast.LENGTH_LONG).show();
			}
		} else if (CommonDialog.DIALOG_CANCEL == eventId) {// 图库
			activity.photoDialog.dismiss();
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT); 
			activity.startActivityForResult(intent, 41);
		}
	}

}
