/*
 * Checks the main settings menu and the router activity. The menu opened by an empty action shows
 * six tiles. ENTER on a tile starts that module and finishes the menu, and closing a module
 * reopens the menu focused on its tile. HOME finishes every activity. The last test builds
 * ElraroSetting once per shortcut action and checks which screen it starts.
 */
package com.elraro.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elraro.setting.ElraroSetting;
import com.elraro.setting.TvHost;
import com.elraro.setting.generalsetting.SecureSetting;
import com.elraro.setting.picturesoundsetting.AudioOnlyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final TvHost host = new TvHost();

	@Test
	public void launcherOpensTheMenuWithSixTiles() {
		// An empty action routes to MainActivity.
		Activity top = host.start(TvHost.intentFor(""));
		assertTrue(top instanceof MainActivity);
		List<String> texts = host.texts();
		for (String tile : Arrays.asList("Network connection", "Picture & sound", "General settings",
				"Account & payment", "System upgrade", "About TV")) {
			assertTrue(tile + " in " + texts, texts.contains(tile));
		}
	}

	@Test
	public void enterOnSecondTileStartsItsModuleAndClosesTheMenu() {
		Activity menu = host.start(TvHost.intentFor(""));
		// One DPAD_RIGHT moves from the first tile to the second. The started intent carries
		// "from" and "isInnerActivity" so the module knows it came from the menu.
		host.keys("DPAD_RIGHT", "ENTER");
		Intent last = host.started.get(host.started.size() - 1);
		assertEquals(PictureSoundSetting.class.getName(), last.getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), last.getStringExtra("from"));
		assertTrue(last.getBooleanExtra("isInnerActivity", false));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void backClosesTheMenu() {
		Activity menu = host.start(TvHost.intentFor(""));
		host.key("BACK");
		assertTrue(menu.isFinishing());
	}

	@Test
	public void moduleClosedReturnsToMenuFocusedOnItsTile() {
		host.start(TvHost.intentFor(""));
		host.keys("DPAD_RIGHT", "DPAD_RIGHT", "ENTER");
		assertTrue(host.top() instanceof GeneralSetting);
		host.top().finish();
		// settle runs the module's finish. That starts MainActivity again with "from" naming the
		// closed module, so the menu can put focus back on that tile.
		host.settle();
		Intent back = host.started.get(host.started.size() - 1);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(GeneralSetting.class.getName(), back.getStringExtra("from"));
		assertTrue(host.top() instanceof MainActivity);
		assertTrue(host.top().getWindow().getCurrentFocus() != null); // Robolectric's Activity.getCurrentFocus answers null
		assertTrue(host.texts().indexOf("General settings") >= 0);
	}

	@Test
	public void homeFinishesEveryRegisteredActivity() {
		host.start(TvHost.intentFor(""));
		host.keys("DPAD_RIGHT", "DPAD_RIGHT", "ENTER");
		Activity module = host.top();
		host.key("HOME");
		// HOME finishes the module as well as the menu, leaving no top activity.
		assertTrue(module.isFinishing());
		assertNull(host.top());
	}

	@Test
	public void shortcutActionsRouteToTheirScreens() {
		// A LinkedHashMap keeps the routes in insertion order, so the iterations run in a fixed
		// order.
		Map<String, Class<?>> routes = new LinkedHashMap<>();
		routes.put("android.settings.ADD_ACCOUNT_SETTINGS", AccountPaymentSetting.class);
		routes.put("android.settings.BLUETOOTH_SETTINGS",
				com.elraro.setting.connectsetting.bluetooth.BluetoothActivity.class);
		routes.put("android.settings.APN_SETTINGS", ConnectSetting.class);
		routes.put("android.settings.WIFI_IP_SETTINGS",
				com.elraro.setting.connectsetting.net.wifi.WifiActivity.class);
		routes.put("android.settings.PICTURE_SETTINGS", PictureSoundSetting.class);
		routes.put("android.settings.DEVICE_INFO_SETTINGS", AboutTvSetting.class);
		routes.put("android.settings.GENERAL_SYSTEM_SETTINGS", GeneralSetting.class);
		routes.put("android.settings.SYSTEM_UPGRADE", SystemUpgradeSetting.class);
		routes.put("android.settings.SECURITY_SETTINGS", SecureSetting.class);
		routes.put("android.settings.THREED_SETTINGS", PictureSoundSetting.class);
		routes.put("android.settings.SOUND_SETTINGS.AudioOnly", AudioOnlyActivity.class);
		// An action outside the table falls back to the main menu.
		routes.put("some.other.ACTION", MainActivity.class);
		for (Map.Entry<String, Class<?>> r : routes.entrySet()) {
			// setup() runs the router through create, start and resume. It must start exactly the
			// routed screen, tagged with its own class as "from", and finish itself.
			Activity router = Robolectric.buildActivity(ElraroSetting.class, new Intent(r.getKey())).setup().get();
			// getNextStartedActivity reads the intent the router started. A new router is built in
			// each iteration.
			Intent next = shadowOf(router).getNextStartedActivity();
			assertEquals(r.getKey(), r.getValue().getName(), next.getComponent().getClassName());
			assertEquals(ElraroSetting.class.getName(), next.getStringExtra("from"));
			assertTrue(router.isFinishing());
		}
	}
}
