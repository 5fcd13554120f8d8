package com.adobe.dps.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for the viewer SDK service through which other apps talk to the viewer (outside code
 * that cannot be had here). It can be started and bound; its binder offers nothing.
 */
public class ViewerSdkService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new SdkBinder();
	}

	/**
	 * The binder a bound app receives.
	 */
	public static class SdkBinder extends Binder {
	}
}
