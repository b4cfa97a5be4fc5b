/*
 * Tests the rules the network pages rely on. IpChecker accepts four dot-separated parts from 0 to
 * 255, the IP edit widget returns what it was given, and NetManager reports its events in a fixed
 * order. The recorder listener turns each event into a short string. For any event ending in
 * SUCCEEDED, it adds the connect type and SSID read at that moment. run() clears the log, calls
 * the action, drains the main looper and returns a copy.
 */
package com.elraro.setting.connectsetting.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.elraro.net.data.SkySupplicantInfo;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.setting.TvDevice;
import com.elraro.setting.TvHost;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the network pages rest on: address checks, the IP edit widget, the order of network events. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

	@Test
	public void ipCheckerTakesFourPartsOf0To255() {
		for (String ok : Arrays.asList("192.168.1.100", "0.0.0.0", "255.255.255.255", "10.0.0.01")) {
			assertTrue(ok, IpChecker.check(ok));
		}
		// Rejected inputs cover null and empty strings, parts above 255, three or five parts, an
		// empty part, letters and a minus sign.
		for (String bad : Arrays.asList(null, "", "256.1.1.1", "192.168.1.999", "1.2.3", "1.2.3.4.5", "1..2.3", "a.b.c.d", "-1.2.3.4")) {
			assertFalse(bad, IpChecker.check(bad));
		}
	}

	@Test
	public void ipEditWidgetShowsAndReturnsTheAddressItWasGiven() {
		NetIpInfoItemEditWidgetLayout widget = new NetIpInfoItemEditWidgetLayout(TvHost.app());
		for (String ip : Arrays.asList("192.168.1.100", "10.0.0.5", "255.255.255.0", "0.0.0.0")) {
			// Each address goes through updateContent and getContent, so it must come back
			// unchanged.
			widget.updateContent(ip);
			assertEquals(ip, widget.getContent());
		}
	}

	private final List<String> events = new ArrayList<>();
	/**
	 * The recorder reads from net, so net must be assigned before any event arrives.
	 */
	private NetManager net;

	/** Records each event as it arrives, with the connection state the page would read then. */
	private final SkyApplication.SkyCmdConnectorListener recorder = new SkyApplication.SkyCmdConnectorListener() {
		public byte[] onHandler(String from, String cmd, byte[] body) {
			// An AP list is recorded as its size, supplicant info as its state name, and anything
			// else as String.valueOf.
			Object o = SkyObjectByteSerialzie.toObject(body, Object.class);
			String e = o instanceof List ? ((List<?>) o).size() + " APs"
					: o instanceof SkySupplicantInfo ? ((SkySupplicantInfo) o).state.name() : String.valueOf(o);
			// Reading the type and SSID on SUCCEEDED shows whether the manager updated its state
			// before sending the event.
			events.add(e.endsWith("SUCCEEDED") ? e + " " + net.getConnectType() + " " + net.getWifiSSID() : e);
			return null;
		}

		public void onResult(String from, String cmd, byte[] body) {
		}

		public String getCmdClassName() {
			return "recorder";
		}

		public byte[] requestPause(String from, String cmd, byte[] body) {
			return null;
		}

		public byte[] requestResume(String from, String cmd, byte[] body) {
			return null;
		}

		public byte[] requestRelease(String from, String cmd, byte[] body) {
			return null;
		}

		public byte[] requestStartToVisible(String from, String cmd, byte[] body) {
			return null;
		}

		public byte[] requestStartToForground(String from, String cmd, byte[] body) {
			return null;
		}

		public void onCmdConnectorInit() {
		}
	};

	private List<String> run(Runnable r) {
		events.clear();
		r.run();
		// Events are posted to the main looper, so they must be drained before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		// A copy is returned so that the next run()'s clear cannot change a list that has already
		// been returned.
		return new ArrayList<>(events);
	}

	@Test
	public void networkEventsComeInTheOrderThePagesExpect() {
		TvDevice.apply();
		// The recorder is the listener, so every event the manager sends passes through it.
		net = new NetManager(recorder);
		SkyWifiAPItem home = new SkyWifiAPItem();
		home.ssid = "HomeNet";
		home.capabilities = "[WPA2-PSK-CCMP][ESS]";
		home.encrypt = 1;

		// a scan always answers: with the APs in range, or with a failure
		assertEquals(Arrays.asList("4 APs"), run(net::startWifiScan));
		WifiManager wm = (WifiManager) TvHost.app().getSystemService(Context.WIFI_SERVICE);
		// With startScan set to fail, the scan answers with EVENT_WIFI_SCAN_FAIL instead of an AP
		// list.
		shadowOf(wm).setStartScanSucceeds(false);
		assertEquals(Arrays.asList("EVENT_WIFI_SCAN_FAIL"), run(net::startWifiScan));

		// a wrong password: the supplicant's verdict alone
		home.pwd = "wrongpass";
		assertEquals(Arrays.asList("PWD_ERROR"), run(() -> net.connectWifiByPwd(home)));
		assertFalse(net.isNetConnected());

		// the right one: connected before SUCCEEDED arrives
		home.pwd = "secret123";
		assertEquals(Arrays.asList("COMPLETED", "EVENT_WIFI_CONNECT_SUCCEEDED wifi HomeNet"),
				run(() -> net.connectWifiByPwd(home)));

		// forgetting the connected AP disconnects it
		assertEquals(Arrays.asList("EVENT_WIFI_CONNECT_DISCONNECTED"), run(() -> net.ingoreWifi("HomeNet")));
		assertFalse(net.isNetConnected());

		// ethernet by DHCP: connected with the lease before SUCCEEDED arrives
		assertEquals(Arrays.asList("EVENT_ETH_CONNECT_SUCCEEDED ethernet null"), run(net::connectEthByDhcp));
		assertEquals("192.168.1.100", net.getIpInfo().ip);
	}
}
