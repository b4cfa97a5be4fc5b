/*
 * Checks the general settings page. It is opened as the main menu does, through its third tile, or
 * directly by intent action or class. The tests cover row labels and values, changing a value with
 * DPAD_RIGHT, greyed rows, container pages and extras passed to other screens. Rows are found as
 * SettingItemLayout views by their XML node name. After each test every activity on the host stack
 * is finished from the top down, and the host is settled, so no page is still alive when the next
 * test starts.
 */
package com.elraro.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elraro.setting.TvHost;
import com.elraro.setting.generalsetting.GeneralSystemSetting;
import com.elraro.setting.ui.settingitem.SettingItemLayout;
import com.elraro.system.api.TCSystemService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingTest {

	private final TvHost host = new TvHost();

	/** Closes what the test left open, as leaving the app would (the row views are shared while a page lives). */
	@After
	public void closeAll() {
		for (int i = host.stack.size() - 1; i >= 0; i--) {
			// Finishing from the top down closes the pages in the order leaving the app would
			// close them.
			host.stack.get(i).get().finish();
		}
		// settle runs the finishing callbacks before the next test builds its activities.
		host.settle();
	}

	/** Opens the page as the main menu does: its third tile. */
	private Activity openFromMenu() {
		// An empty action opens the main menu.
		host.start(TvHost.intentFor(""));
		host.keys("DPAD_RIGHT", "DPAD_RIGHT", "ENTER");
		assertTrue(String.valueOf(host.top()), host.top() instanceof GeneralSetting);
		return host.top();
	}

	/** The row of the item with that name, on the page shown. */
	private static SettingItemLayout row(View v, String name) {
		// Only shown rows match, so a row of the same name on a page that is currently hidden is
		// skipped. Children are searched depth-first and the first match wins.
		if (v instanceof SettingItemLayout && v.isShown()
				&& name.equals(((SettingItemLayout) v).getSettingItemXmlNode().name)) {
			return (SettingItemLayout) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				SettingItemLayout r = row(((ViewGroup) v).getChildAt(i), name);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	@Test
	public void menuTileOpensThePageWithItsRowsValuesAndDescriptions() {
		openFromMenu();
		List<String> texts = host.texts();
		for (String t : Arrays.asList("General settings", "Language", "English", "Input method", "TV keyboard",
				"Boot source", "HDMI1", "HDMI EDID", "The HDMI mode the TV offers its sources", "Off", "TV name", TCSystemService.getValue("TVNAME"),
				"Install location", "Auto", "Apps from unknown sources", "Prevent", "Factory reset")) {
			assertTrue(t + " in " + texts, texts.contains(t));
		}
	}

	@Test
	public void rightOnTheHomePageRowStoresTheNextAppAndAFreshPageShowsIt() {
		openFromMenu();
		// The row's value is the text right after its description.
		String before = host.texts().get(host.texts().indexOf("The app the HOME key opens") + 1);
		assertEquals("TV Home", before);
		host.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT");
		host.waitFor(300);
		String after = host.texts().get(host.texts().indexOf("The app the HOME key opens") + 1);
		assertFalse(before.equals(after));
		String stored = TCSystemService.getValue("SKY_SYSTEM_ENV_HOMEPAGE_SWITCH");
		// Which prefix is expected depends on which app the row now shows, so the test holds for
		// either starting state.
		assertTrue(stored, stored.startsWith(after.equals("TV Home") ? "com.elraro.launcher/" : "com.elraro.kids/"));

		host.key("BACK");
		host.start(TvHost.intentFor("android.settings.GENERAL_SYSTEM_SETTINGS"));
		// A page opened fresh reads the stored choice back, which shows the value was persisted
		// and not only shown.
		assertEquals(after, host.texts().get(host.texts().indexOf("The app the HOME key opens") + 1));
	}

	@Test
	public void bootSourceIsGreyWhileItsInputHasNoSignal() {
		Activity page = openFromMenu();
		// With no input reporting a signal the boot source row is disabled. The EDID row stays
		// enabled, showing that only the boot source is affected.
		assertFalse(row(page.getWindow().getDecorView(), "SKY_CFG_TV_BOOT_SOURCE").isEnabled());
		assertTrue(row(page.getWindow().getDecorView(), "SKY_CFG_TV_EDID").isEnabled());

		TCSystemService.putValue("TV_SIGNAL_SOURCES", "HDMI1");
		host.key("BACK");
		// The signal sources are read when the page opens, so the page is reopened after HDMI1 is
		// added.
		page = host.start(TvHost.intentFor("android.settings.GENERAL_SYSTEM_SETTINGS"));
		assertTrue(row(page.getWindow().getDecorView(), "SKY_CFG_TV_BOOT_SOURCE").isEnabled());
	}

	@Test
	public void enterOnAContainerOpensItsPageAndBackReturnsThenCloses() {
		Activity page = openFromMenu();
		// down to the screen-saver container (the grey boot source row is skipped); the page scrolls from the 4th
		host.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN");
		// The waits let scrolling finish before the next key, because the page starts scrolling
		// from the fourth row.
		host.waitFor(200);
		host.key("DPAD_DOWN");
		host.waitFor(200);
		host.key("ENTER");
		host.waitFor(300);
		assertTrue(host.texts().contains("Start the screen saver"));
		assertFalse(host.texts().contains("Install location"));

		host.key("BACK");
		host.waitFor(300);
		assertTrue(host.texts().contains("Install location"));
		// The first BACK only leaves the container page. The second finishes GeneralSetting, which
		// reveals MainActivity.
		assertFalse(page.isFinishing());

		host.key("BACK");
		assertTrue(page.isFinishing());
		assertTrue(host.top() instanceof MainActivity);
	}

	@Test
	public void enterOnLanguageStartsItsScreenWithFromAndParams() {
		openFromMenu();
		// Language is the first row and has focus on open, so a bare ENTER starts its screen.
		host.key("ENTER");
		Intent last = host.started.get(host.started.size() - 1);
		assertEquals(GeneralSystemSetting.class.getName(), last.getComponent().getClassName());
		assertEquals("TCSetting", last.getStringExtra("from"));
		assertEquals("SKY_CFG_TV_LANGUAGE", last.getStringExtra("params"));
	}

	@Test
	public void nodeNameOpensThePageAtThatNode() {
		// The nodeName extra opens the page straight at that container, so its rows show instead
		// of the top level.
		host.start(TvHost.intentFor(GeneralSetting.class.getName()).putExtra("nodeName", "SKY_CFG_TV_SWITCH_SCREENSAVER"));
		assertTrue(host.texts().contains("Start the screen saver"));
		assertFalse(host.texts().contains("Install location"));
	}
}
