/*
 * Handles the avatar dialog for FragmentUserCenterTwo. Confirm starts the camera, writing to a new
 * timestamped JPEG, and cancel opens an image picker. Both requests go through the parent
 * fragment's startActivityForResult, so their results arrive in the parent fragment under
 * USER_CAMERA or USER_GALLERY.
 */
package com.evrotia.bookv4.widget;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppPrefs;

import java.io.File;

class UserCenterTwoAvatarListener implements DialogClickListener {
	
	final FragmentUserCenterTwo fragment;

	UserCenterTwoAvatarListener(FragmentUserCenterTwo fragment) {
		this.fragment=fragment;
	}

	@Override
	public void onDialogClick(int which) {
		// The path is saved under "avtarO" on every click, before the button check, so a gallery
		// pick replaces the stored path too.
		String imagePath = Environment.getExternalStorageDirectory().getPath()+ "/3GBOOK/user/images/" + System.currentTimeMillis() + ".jpg";
		AppPrefs.getInstance(fragment.activity).saveString("avtarO", imagePath);

		// 0:拍照
		if (which == CommonDialog.DIALOG_CONFIRM) {
			fragment.imageDialog.dismiss();
			// The camera check uses the activity's package manager. Without a camera only a toast
			// shows, after the dialog has already been dismissed.
			if (fragment.activity.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA)) {
				// 有摄像头
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(imagePath)));
				fragment.getParentFragment().startActivityForResult(intent, FragmentUserCenterTwo.USER_CAMERA);
			} else {
				Toast toast = Toast.makeText(fragment.activity,
						fragment.getResources().getString(
								R.string.usercenter_notcamera),
						Toast.LENGTH_LONG);
				toast.show();
			}
			// 1:相册选取
		} else if (which == CommonDialog.DIALOG_CANCEL) {
			fragment.imageDialog.dismiss();
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			fragment.getParentFragment().startActivityForResult(intent,
					FragmentUserCenterTwo.USER_GALLERY);
		}

	}
	
}
