/*
 * Handles background-task messages for the web payment screen on the main thread. It holds the
 * activity only through weak references, so a pending message does not keep a destroyed activity
 * alive; once either reference is cleared, messages are dropped. Every handled message first hides
 * the progress indicator. Then what 1 shows the install dialog, 2 and 3 show fixed string toasts
 * read through atv.context, and 4 shows msg.obj's text.
 */
package com.evrotia.bookv4.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class QifuWebHandler extends Handler {

	private WeakReference<QifuWebActivity> activityRef;

	private WeakReference<QifuWebActivity> atvRef;
	
	QifuWebActivity activity;
	
	/**
	 * Both arguments are held weakly, and both must still be reachable for a message to be
	 * handled.
	 */
	public QifuWebHandler(QifuWebActivity atv,QifuWebActivity activity) {
		atvRef = new WeakReference<QifuWebActivity>(atv);
		activityRef = new WeakReference<QifuWebActivity>(activity);
	}

	public void handleMessage(Message msg) {
		QifuWebActivity activity = activityRef.get();
		QifuWebActivity atv = atvRef.get();
		if (activity == null || atv == null) {
			return;
		}
		int what = msg.what;
		// This runs for every message, including what values that have no branch below.
		activity.hideProgress();
		if (what == 1) {
			activity.showInstallDialog(activity);
		} else if (what == 3) {
			
			Toast.makeText(
					activity,
					atv.context.getResources().getString(2131362144),
					Toast.LENGTH_SHORT).show();
		} else if (what == 2) {
			Toast.makeText(
					activity,
					atv.context.getResources().getString(2131362145),
					Toast.LENGTH_SHORT).show();
		}else if (what == 4) {
			// A what-4 message without an object hides the progress indicator and shows no toast.
			if(msg.obj != null){
				Toast.makeText(
						activity,
						msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
