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

	public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	public void onResult(String fromtarget, String cmd, byte[] body) {
	}

	public String getCmdClassName() {
		return getClass().getName();
	}

	public byte[] requestPause(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	public byte[] requestResume(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	public byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	public void onCmdConnectorInit() {
	}
}
