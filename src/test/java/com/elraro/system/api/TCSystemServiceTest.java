/*
 * Checks the settings store behind TCSystemService. Values written with setData survive the app's
 * start-up, getSetData hands out copies, and unknown keys give null. It also checks how
 * TCEnumSetData keeps its index and current value in step, and that the reboot and recovery keys
 * have their effects. The power manager's reboot count, the restored interaction switch and the
 * last broadcast sent are used to show those effects.
 */
package com.elraro.system.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.elraro.setting.TvHost;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSwitchSetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TCSystemServiceTest {

	/**
	 * getInstance(null) is used for writing, while the static getValue reads the same store.
	 */
	private final TCSystemService service = TCSystemService.getInstance(null);

	@Test
	public void writtenValuesOutliveTheAppsStartUpWipeAndReadsAreCopies() {
		TCEnumSetData edid = (TCEnumSetData) service.getSetData("SKY_CFG_TV_EDID");
		assertEquals("SKY_CFG_TV_EDID_OFF", edid.getCurrent());
		edid.setCurrentIndex(2);
		// Changing the index on the returned object left the stored value unchanged, so getSetData
		// returned a copy; only the setData call below stores the change.
		assertEquals("SKY_CFG_TV_EDID_OFF", ((TCEnumSetData) service.getSetData("SKY_CFG_TV_EDID")).getCurrent());
		assertTrue(service.setData(edid).isSuccess());

		// Starting the app through the host runs its start-up, after which the written value must
		// still be there.
		new TvHost().start(TvHost.intentFor(""));

		assertEquals("SKY_CFG_TV_EDID_4K", ((TCEnumSetData) service.getSetData("SKY_CFG_TV_EDID")).getCurrent());
		assertNull(service.getSetData("NO_SUCH_KEY"));
	}

	@Test
	public void enumIndexAndCurrentFollowEachOther() {
		TCEnumSetData e = new TCEnumSetData();
		// With A, B and C, index 1 gives B, setting C gives index 2, and Z, which is not in the
		// list, gives -1.
		e.setEnumList(Arrays.asList("A", "B", "C"));
		e.setCurrentIndex(1);
		assertEquals("B", e.getCurrent());
		e.setCurrent("C");
		assertEquals(2, e.getCurrentIndex());
		e.setCurrent("Z");
		assertEquals(-1, e.getCurrentIndex());
		assertEquals("SKY_CONFIG_ENUM", new TCEnumSetData().getType());
	}

	@Test
	public void rebootIsCountedAndRecoveryRestoresDefaultsAndSaysSo() {
		TCInfoSetData reboot = new TCInfoSetData();
		reboot.setName("SKY_CFG_TV_REBOOT_SYSTEM");
		// An empty value is enough; the reboot is set off by the name alone.
		reboot.setCurrent("");
		service.setData(reboot);
		// The shadow power manager counts reboot calls, and exactly one is expected.
		assertEquals(1, shadowOf((PowerManager) TvHost.app().getSystemService(Context.POWER_SERVICE)).getTimesRebooted());

		TCSwitchSetData interaction = (TCSwitchSetData) service.getSetData("SKY_SYSTEM_ENV_INTERACTION_SWITCH");
		// The switch is turned off first so that the recovery's restore of defaults visibly turns
		// it back on.
		interaction.setOn(false);
		service.setData(interaction);
		TCInfoSetData recovery = new TCInfoSetData();
		recovery.setName("SKY_SYSTEM_ENV_RECOVERY");
		recovery.setCurrent("from=TCSetting");
		service.setData(recovery);

		assertTrue(((TCSwitchSetData) service.getSetData("SKY_SYSTEM_ENV_INTERACTION_SWITCH")).isOn());
		assertEquals("from=TCSetting", TCSystemService.getValue("SKY_SYSTEM_ENV_RECOVERY"));
		// The main looper is idled so the broadcast posted by the recovery is sent before the last
		// broadcast intent is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent sent = shadowOf(TvHost.app()).getBroadcastIntents().get(shadowOf(TvHost.app()).getBroadcastIntents().size() - 1);
		assertEquals("com.obbetia.broadcast.recovery.finish", sent.getAction());
	}
}
