/*
 * Walks the first-boot guide, whose pages (welcome, network, account, CA and QR) follow the order
 * SkyGuideClass reads from the guide XML. Each test starts SkyGuide with the done flag removed and
 * drives it with keys and "wait:" steps. It then checks host.top(), the intents recorded in
 * host.started, and the flag file. Completing the last page writes the flag, while SkyGuideQR's
 * static methods create or delete it directly. Every guide page must swallow HOME, MENU and two
 * shortcut key codes.
 */
package com.elraro.setting.guidesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elraro.setting.TvHost;
import com.elraro.setting.activity.AccountPaymentSetting;
import com.elraro.setting.activity.external.ConnectSettingForGuide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkyGuideTest {

	private static final String GUIDE = SkyGuide.class.getName();
	private static final String NET = ConnectSettingForGuide.class.getName();
	private static final String ACCOUNT = AccountPaymentSetting.class.getName();
	private static final String CA = SkyGuideCA.class.getName();
	private static final String QR = SkyGuideQR.class.getName();
	/**
	 * The flag is a fixed absolute path shared by every test, so it is deleted before each guide
	 * start and after each test.
	 */
	private static final File FLAG = new File(SkyGuideQR.START_GUIDE_FILE_ABSOLUTEPATH);

	private final TvHost host = new TvHost();

	@After
	public void removeFlag() {
		FLAG.delete();
	}

	private List<String> startedClasses() {
		List<String> out = new ArrayList<>();
		// Collects the class names of every intent the host started, in order.
		for (Intent i : host.started) {
			out.add(i.getComponent().getClassName());
		}
		return out;
	}

	private void startGuide() {
		FLAG.delete();
		host.start(TvHost.intentFor(GUIDE));
		// The wait lets the welcome page finish before its Begin text is checked.
		host.keys("wait:300");
		assertTrue(host.texts().contains("Begin"));
	}

	@Test
	public void guideWalksEveryPageAndCompleteWritesTheDoneFlag() {
		startGuide();
		host.keys("ENTER", "DPAD_DOWN", "DPAD_DOWN", "ENTER"); // begin, then skip the network step
		assertTrue(host.texts().contains("No network: the account centre needs a network connection."));
		host.keys("DPAD_DOWN", "ENTER", "wait:200"); // skip the account step
		assertTrue(host.texts().contains("Digital TV"));
		host.keys("ENTER", "wait:200"); // next
		assertTrue(host.top() instanceof SkyGuideQR);
		// Reaching the last page does not write the flag on its own; only completing it does.
		assertFalse(FLAG.exists());
		host.keys("ENTER"); // complete
		assertNull(host.top());
		assertTrue(FLAG.exists());
		// This is the same order as in the XML test, and every page after the welcome page was
		// started with from=guide.
		assertEquals(List.of(GUIDE, NET, ACCOUNT, CA, QR), startedClasses());
		for (Intent i : host.started.subList(1, host.started.size())) {
			assertEquals("guide", i.getStringExtra("from"));
		}
	}

	@Test
	public void ethernetConnectsInPlaceAndTheGuideMovesToTheAccountStep() {
		startGuide();
		// ENTER begins the guide, then DOWN and ENTER connect by Ethernet on the network page
		// itself, which hands straight on to the account page.
		host.keys("ENTER", "DPAD_DOWN", "ENTER");
		assertTrue(host.top() instanceof AccountPaymentSetting);
		assertTrue(host.texts().contains("Log in"));
	}

	@Test
	public void wifiPageConnectsAndComesBackToSkipToTheAccountStep() {
		startGuide();
		// RIGHT on the network page opens the Wi-Fi activity.
		host.keys("ENTER", "DPAD_RIGHT", "wait:200");
		assertEquals("com.elraro.setting.connectsetting.net.wifi.WifiActivity", host.top().getClass().getName());
		host.keys("ENTER"); // the open network CafeFree
		assertTrue(host.top() instanceof AccountPaymentSetting);
		// Connecting there restarts the network page with isNetConnected and isInnerNet set, and
		// that page passes straight on to the account page.
		Intent back = host.started.get(host.started.size() - 2);
		assertEquals(NET, back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra("isNetConnected", false));
		assertTrue(back.getBooleanExtra("isInnerNet", false));
	}

	@Test
	public void noNetworkAccountStepGoesBackToTheNetworkPage() {
		startGuide();
		// The network step is skipped with no connection, so the account page shows its no-network
		// state.
		host.keys("ENTER", "DPAD_DOWN", "DPAD_DOWN", "ENTER");
		host.keys("ENTER"); // go to network
		assertTrue(host.top() instanceof ConnectSettingForGuide);
		host.keys("BACK"); // network page: back to the welcome page
		assertTrue(host.top() instanceof SkyGuide);
	}

	@Test
	public void homeAndShortcutKeysAreSwallowedOnEveryGuidePage() {
		startGuide();
		// The keys that move from each page to the next, comma-separated and matched by index with
		// the page expected after them.
		String[] forward = { "ENTER", "DPAD_DOWN,DPAD_DOWN,ENTER", "DPAD_DOWN,ENTER,wait:200", "ENTER,wait:200" };
		Class<?>[] pages = { ConnectSettingForGuide.class, AccountPaymentSetting.class, SkyGuideCA.class, SkyGuideQR.class };
		Activity page = host.top();
		// i runs up to pages.length, so the last page is checked too, with no move after it.
		for (int i = 0; i <= pages.length; i++) {
			// 178 and 227 are passed as raw key codes.
			host.keys("HOME", "178", "227", "MENU", "wait:200");
			assertTrue(page.getClass().getSimpleName(), host.top() == page && !page.isFinishing());
			if (i < pages.length) {
				host.keys(forward[i].split(","));
				page = host.top();
				assertTrue(pages[i].isInstance(page));
			}
		}
		// the network page reached back from the account page and from the Wi-Fi page stays in guide mode
		host.start(TvHost.intentFor(GUIDE));
		// A second run skips the network step, and ENTER on the no-network account page goes back
		// to the network page.
		host.keys("wait:300", "ENTER", "DPAD_DOWN", "DPAD_DOWN", "ENTER", "ENTER");
		// The first pass checks that page as it was reached; the second pass first visits Wi-Fi
		// and comes back with BACK.
		for (String toWifiAndBack : new String[] { "", "DPAD_RIGHT,wait:200,BACK" }) {
			host.keys(toWifiAndBack.isEmpty() ? new String[0] : toWifiAndBack.split(","));
			page = host.top();
			assertTrue(page instanceof ConnectSettingForGuide);
			host.keys("HOME");
			assertTrue(host.top() == page && !page.isFinishing());
		}
	}

	@Test
	public void pageOrderComesFromTheGuideXml() {
		// dataInit fills the static ClassList that the next line reads.
		new SkyGuideClass(TvHost.app()).dataInit();
		assertEquals(List.of(GUIDE, NET, ACCOUNT, CA, QR), SkyGuideClass.ClassList);
		SkyGuideClass order = new SkyGuideClass(TvHost.app());
		// getFirstClass gives null for the welcome page, and next and previous give null past
		// either end.
		assertNull(order.getFirstClass(GUIDE)); // the welcome page is the first: it stays
		assertEquals(NET, order.getNextClass(GUIDE));
		assertEquals(ACCOUNT, order.getNextClass(NET));
		assertEquals(CA, order.getNextClass(ACCOUNT));
		assertEquals(QR, order.getNextClass(CA));
		assertNull(order.getNextClass(QR));
		assertEquals(GUIDE, order.getPreClass(NET));
		assertEquals(NET, order.getPreClass(ACCOUNT));
		assertEquals(ACCOUNT, order.getPreClass(CA));
		assertNull(order.getPreClass(GUIDE));
	}

	@Test
	public void doneFlagIsWrittenForFalseAndDeletedForTrue() {
		FLAG.delete();
		// false creates the flag as a writable file and true deletes it; both calls return true.
		assertTrue(SkyGuideQR.setNeedShowBootGuide(false));
		assertTrue(FLAG.exists());
		assertTrue(FLAG.canWrite());
		assertTrue(SkyGuideQR.setNeedShowBootGuide(true));
		assertFalse(FLAG.exists());
		// setGuideFile writes the flag again without taking a boolean.
		SkyGuideQR.setGuideFile();
		assertTrue(FLAG.exists());
	}
}
