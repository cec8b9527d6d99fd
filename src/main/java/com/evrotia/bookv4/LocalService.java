/*
 * Bound service for same-process clients; each bind returns the single LocalBinder built around
 * this service instance.
 */
package com.evrotia.bookv4;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 同进程绑定的服务，onBind返回持有本服务的LocalBinder
 */
public class LocalService extends Service {
	private final IBinder binder = new LocalBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
