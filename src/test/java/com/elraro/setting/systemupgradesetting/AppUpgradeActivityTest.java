/*
 * Follows the app-update path: a float_ui broadcast of type App shows LoaderFloatActivity, ENTER
 * opens AppUpgradeActivity, and a second ENTER installs from the params' absPath. The final button
 * then opens the app or offers to install again. The params are read from
 * stubs/device/app-update.params and only absPath is replaced, so the two tests differ only in
 * which path they point at. The @After method uses UpgradeWorld.off to destroy the live activities
 * and restore the default description.
 */
package com.elraro.setting.systemupgradesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elraro.loader.LoaderAppParams;
import com.elraro.loader.LoaderParams;
import com.elraro.setting.ElraroSetting;
import com.elraro.setting.TvHost;
import com.obbetia.framework.skysdk.app.SkyAppService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeActivityTest {

	private final TvHost host = new TvHost();

	@After
	public void tearDown() {
		UpgradeWorld.off(host);
	}

	/** The App-type prompt for the settings app's own update (stubs/device/app-update.params). */
	private void prompt(String absPath) throws Exception {
		// The params are parsed from the file, absPath is changed, and toBytes turns them back
		// into the bytes the broadcast carries under "params".
		LoaderAppParams p = new LoaderAppParams(Files.readAllBytes(new File("stubs/device/app-update.params").toPath()));
		p.absPath = absPath;
		host.broadcast(new Intent("com.obbetia.broadcast.loader.float_ui").putExtra("type", LoaderParams.UpdateType.App)
				.putExtra("params", p.toBytes()));
	}

	/** The installer works on its own thread: lets it finish (bounded) until the button says what it should. */
	private void installed(String button) {
		// At most 20 settles; the loop stops as soon as the button text appears, and the assert
		// that follows prints all texts if it never does.
		for (int i = 0; i < 20 && !host.texts().contains(button); i++) {
			host.settle();
		}
		assertTrue(host.texts().toString(), host.texts().contains(button));
	}

	@Test
	public void theAppUpdateInstallsAndOpensTheApp() throws Exception {
		UpgradeWorld.device();
		prompt("/data/ccos/apps/TCSetting.apk");
		assertTrue(host.top() instanceof LoaderFloatActivity);
		assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList(
				"A new version of TV Settings is ready to install", "New version: 2.0.0")));
		host.key("ENTER");
		assertTrue(host.top() instanceof AppUpgradeActivity);
		assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList(
				"App: TV Settings", "Latest version: 2.0.0", "Release date: 2019-10-20", "Install now")));
		host.key("ENTER");
		installed("Open");
		assertTrue(SkyAppService.getInstalledPackages().contains("com.elraro.setting"));
		host.key("ENTER");
		// The app's launch is the second-last started intent, not the last.
		Intent opened = host.started.get(host.started.size() - 2);
		assertEquals(ElraroSetting.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void aMissingPackageOffersToInstallAgainAndNoParamsCloses() throws Exception {
		UpgradeWorld.device();
		prompt("/data/ccos/apps/none.apk");
		// The first ENTER accepts the prompt and the second starts the install, which for this
		// path ends on "Install again".
		host.keys("ENTER", "ENTER");
		installed("Install again");

		Activity before = host.top();
		// Started with no params extra; the top activity stays the same, so the upgrade screen
		// does not replace it.
		host.start(new Intent().setClassName(TvHost.app(), AppUpgradeActivity.class.getName()));
		assertSame(before, host.top());
	}
}
