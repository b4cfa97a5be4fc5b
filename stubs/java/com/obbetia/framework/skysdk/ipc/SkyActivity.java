// Stand-in for the vendor IPC framework's activity: joins the command connector while it lives.
package com.obbetia.framework.skysdk.ipc;

import android.app.Activity;
import android.os.Bundle;

public class SkyActivity extends Activity implements SkyApplication.SkyCmdConnectorListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SkyContext.context == null) {
			SkyContext.context = getApplicationContext();
		}
		SkyApplication.connect(this);
	}

	@Override
	protected void onDestroy() {
		SkyApplication.disconnect(this);
		super.onDestroy();
	}
}
