/*
 * Uploads one image file for a user id as a request with a file part and posts the ApiResponse, or
 * null, to a Handler as message 10004. uploadImage checks connectivity, builds signed parameters
 * plus the ggid, attaches the file under the part name uploadImg, and sends it. doInBackground and
 * onPostExecute route the result to deliverUpload.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.ApiResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UploadImageTask extends BaseTask {
	/**
	 * Set once in the constructor; the Context argument is not kept.
	 */
	private File imageFile;
	private String ggid;
	private Handler handler;
	public UploadImageTask(final Context context, Handler handler, String ggid, File imageFile) {
		this.handler = handler;
		this.imageFile = imageFile;
		this.ggid = ggid;
	}

	/**
	 * Returns null when the device is offline, or when building or sending the request throws; any
	 * exception is logged, not rethrown.
	 */
	public ApiResponse uploadImage() {
		ApiResponse apiresponse = null;
		if (AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())) {
			try {
				// Uses signed parameters, unlike the common parameters used by the read-only tasks
				// in this package.
				Map<String, Object> params = ApiRequest.buildSignedParams();
				params.put(ApiConstants.ggidKey, this.ggid);
				Map<String, File> fileparams = new HashMap<String, File>();
				// A single file part is sent, named uploadImg.
				fileparams.put("uploadImg", imageFile);
				apiresponse = ApiRequest.requestWithCacheAndFiles(ApiConstants.updateUserImgPath, params, fileparams, false, "");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return apiresponse;
	}

	protected ApiResponse uploadInBackground(Void... v) {
		return uploadImage();
	}

	protected void deliverUpload(ApiResponse response) {
		super.onPostExecute(response);
		// Posts message 10004 with the response or null after the BaseTask hook has run.
		handler.obtainMessage(10004, response)
				.sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// params must be a Void[] or null for the cast to succeed.
		return uploadInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverUpload((ApiResponse) result);
	}

}
