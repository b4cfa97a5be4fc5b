// Stand-in for the vendor IPC framework's service: joins the command connector while it lives.
package com.obbetia.framework.skysdk.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SkyService extends Service implements SkyApplication.SkyCmdConnectorListener {

	@Override
	public void onCreate() {
		super.onCreate();
		if (SkyContext.context == null) {
			SkyContext.context = getApplicationContext();
		}
		SkyApplication.connect(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		SkyApplication.disconnect(this);
		super.onDestroy();
	}
}
