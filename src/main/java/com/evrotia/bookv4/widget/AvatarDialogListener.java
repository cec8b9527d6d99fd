/*
 * Reacts to the avatar dialog's two buttons. Confirm opens the camera and has it write to a new
 * timestamped JPEG path. Cancel opens a picker for any image. Both requests go through the hosting
 * activity's startActivityForResult, so their results come back to the activity under
 * FragmentUserCenter's GET_USER_CAMERA or GET_USER_GALLERY request code.
 */
package com.evrotia.bookv4.widget;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.evrotia.bookv4.R;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.AppPrefs;

import java.io.File;

class AvatarDialogListener implements DialogClickListener {
	
	final FragmentUserCenter fragment;

	AvatarDialogListener(FragmentUserCenter fragment) {
		this.fragment=fragment;
	}
	
	@Override
	public void onDialogClick(int which) {
		// The path is built and stored under the "avtarO" preference on every click, before the
		// button is checked, so a gallery pick also overwrites the stored path.
		String imagePath = Environment.getExternalStorageDirectory().getPath()+ "/3GBOOK/user/images/" + System.currentTimeMillis() + ".jpg";
		AppPrefs.getInstance(fragment.activity).saveString("avtarO", imagePath);

		// 0:摄像头
		if (which == CommonDialog.DIALOG_CONFIRM) {
			fragment.imageDialog.dismiss();
			// Without a camera feature only a toast appears, and the dialog has already been
			// dismissed.
			if (fragment.context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA)) {
				// 有摄像头
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera app write the full image to imagePath instead of
				// returning a thumbnail.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(imagePath)));
				fragment.activity.startActivityForResult(intent, FragmentUserCenter.GET_USER_CAMERA);
			} else {
				Toast toast = Toast.makeText(fragment.context,
						fragment.context.getResources().getString(
								R.string.usercenter_notcamera),
						Toast.LENGTH_LONG);
				toast.show();
			}
			// 1:本地图片添加
		} else if (which == CommonDialog.DIALOG_CANCEL) {
			AppLog.debug(fragment.TAG, "DIALOG  GET_USER_GALLERY");
			fragment.imageDialog.dismiss();

			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			fragment.activity.startActivityForResult(intent,
					FragmentUserCenter.GET_USER_GALLERY);
		}

	}
	
}
