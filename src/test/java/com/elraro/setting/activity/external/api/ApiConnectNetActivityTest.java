/*
 * Tests the flow that asks for a network before an API-driven action. The flow goes from the
 * prompt in ApiConnectNetActivity to ConnectSettingForApi, and then either straight to ethernet or
 * out to WifiActivity and back. The tests check that a connection shows a "Connected" window
 * toast, and that after about three seconds every page has closed. It also covers backing out
 * without a network, a cold start with the connected extras already set, and a disconnect
 * broadcast sent while the toast is showing.
 */
package com.elraro.setting.activity.external.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elraro.net.command.TCNetworkBroadcast;
import com.elraro.net.define.NetworkDefs;
import com.elraro.setting.TvHost;
import com.elraro.setting.connectsetting.net.wifi.WifiActivity;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiConnectNetActivityTest {

	private final TvHost host = new TvHost();

	/**
	 * Returns the text shown right after a label, which is how a row's value is read; the label
	 * must be among the texts.
	 */
	private static String after(List<String> texts, String label) {
		return texts.get(texts.indexOf(label) + 1);
	}

	/**
	 * Each flow starts here: the prompt must show its question, and ENTER on its default button
	 * opens the connect page.
	 */
	private void openPrompt() {
		host.start(TvHost.intentFor(ApiConnectNetActivity.class.getName()));
		assertTrue(host.texts().contains("This needs a network connection. Set up the network now?"));
		host.keys("ENTER"); // set up
		assertTrue(host.top() instanceof ConnectSettingForApi);
	}

	@Test
	public void ethernetConnectsThenThePageAndThePromptClose() {
		openPrompt();
		// DPAD_DOWN moves from the first row to the ethernet row, which connects at once while the
		// page stays open under the toast.
		host.keys("DPAD_DOWN", "ENTER");
		assertTrue(host.top() instanceof ConnectSettingForApi);
		assertEquals(List.of("Connected"), host.windowToasts());
		// 3100 ms is just past the wait before the page and the prompt close together.
		host.keys("wait:3100");
		assertNull(host.top());
	}

	@Test
	public void wifiPageComesBackWithAutoFinishAndClosesAll() {
		openPrompt();
		// ENTER on the first row opens the Wi-Fi page, and the 200 ms wait lets that start
		// complete.
		host.keys("ENTER", "wait:200");
		assertTrue(host.top() instanceof WifiActivity);
		// The Wi-Fi page is asked with autoFinish to return once it has connected.
		assertTrue(host.started.get(host.started.size() - 1).getBooleanExtra("autoFinish", false));
		host.keys("ENTER"); // the open network CafeFree
		// The Wi-Fi page answers by starting ConnectSettingForApi again with isNetConnected set,
		// which is what shows the toast.
		Intent back = host.started.get(host.started.size() - 1);
		assertEquals(ConnectSettingForApi.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("isNetConnected", false));
		assertEquals(List.of("Connected"), host.windowToasts());
		host.keys("wait:3100");
		assertNull(host.top());
	}

	@Test
	public void backWithoutANetworkShowsThePromptAgainAndCancelCloses() {
		openPrompt();
		// Before any connection the ethernet row reads "Not connected".
		assertEquals("Not connected", after(host.texts(), "Ethernet"));
		// BACK from the connect page with no network brings back the prompt, with its set-up
		// button shown again.
		host.keys("BACK");
		assertTrue(host.top() instanceof ApiConnectNetActivity);
		assertTrue(host.texts().contains("Set up"));
		// DPAD_RIGHT moves focus from set-up to cancel, and cancel closes the prompt.
		host.keys("DPAD_RIGHT", "ENTER"); // cancel
		assertNull(host.top());
	}

	@Test
	public void connectedReturnOnAColdStartShowsTheToastWithoutTheConnector() {
		// Starting the page with isNetConnected and isInnerNet already set skips the connector and
		// goes straight to the toast.
		host.start(TvHost.withExtras(TvHost.intentFor(ConnectSettingForApi.class.getName()),
				"isNetConnected=true,isInnerNet=true"));
		assertTrue(host.top() instanceof ConnectSettingForApi);
		assertEquals(List.of("Connected"), host.windowToasts());
		host.keys("wait:3100");
		assertNull(host.top());
	}

	@Test
	public void aDisconnectWhileTheConnectedToastShowsStillCloses() {
		host.start(TvHost.withExtras(TvHost.intentFor(ConnectSettingForApi.class.getName()),
				"isNetConnected=true,isInnerNet=true"));
		// A Wi-Fi disconnect event is serialized and broadcast while the toast shows, and the page
		// must still close on its timer.
		SkyApplication.broadcast("com.elraro.net", TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_EVENT.toString(),
				SkyObjectByteSerialzie.toBytes(NetworkDefs.WifiEvent.EVENT_WIFI_CONNECT_DISCONNECTED));
		host.keys("wait:3100");
		assertNull(host.top());
	}
}
