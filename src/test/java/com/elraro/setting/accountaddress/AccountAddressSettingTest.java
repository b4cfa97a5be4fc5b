/*
 * Exercises the address book screen against the in-process user service. Helpers register and log
 * in an account by reading the SMS code from the log, add addresses through service commands, and
 * read back the stored list. The tests then open the screen through TvHost and drive it with
 * remote keys. They check the visible texts, the default mark on each tile, the page dots, the
 * toasts and the confirm dialog. The tests cover paging, setting and deleting the default, the add
 * and edit form, the field limits, the 30-address cap and the area lists.
 */
package com.elraro.setting.accountaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.elraro.setting.R;
import com.elraro.setting.TvHost;
import com.elraro.setting.accountpaymentsetting.logic.TCUserUIImpl;
import com.elraro.user.api.address.SkyAddressData;
import com.elraro.user.api.address.SkyAddressList;
import com.elraro.user.data.MemberParams;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.ui.api.SkyToastView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AccountAddressSettingTest {

	private final TvHost host = new TvHost();

	@Before
	public void freshToast() throws Exception {
		// The toast singleton of an earlier test's application is dropped, as on a fresh TV.
		Field instance = TCUserUIImpl.class.getDeclaredField("instance");
		// setAccessible lets the reflective write reach the field whatever its access modifier.
		instance.setAccessible(true);
		instance.set(null, null);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void listShowsSixAPageThenTheAddTileWithTheDefaultMarked() throws Exception {
		// Addresses are stored before the screen opens, so its first load already shows them.
		logIn("13800138000");
		for (int i = 1; i <= 7; i++) {
			add("Person " + i);
		}
		open();
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.contains("Person 6") && !texts.contains("Person 7"));
		assertFalse(texts.toString(), texts.contains("  Add address"));
		// Seven addresses fill the first page with six tiles, and only the first tile carries the
		// default mark. Two pages give two dots.
		assertEquals("[true, false, false, false, false, false]", flags().toString());
		assertEquals(2, dots().getChildCount());
		assertEquals(View.VISIBLE, dots().getVisibility());

		// Three RIGHT presses reach the second page, which holds Person 7 and the add tile.
		host.keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
		texts = host.texts();
		assertTrue(texts.toString(), texts.contains("Person 7") && texts.contains("  Add address"));
		assertFalse(texts.toString(), texts.contains("Person 1"));
	}

	@Test
	public void detailSetsTheDefaultThenDeletesAfterTheConfirmDialog() throws Exception {
		logIn("13800138000");
		add("Alice");
		add("Bob");
		open();
		// RIGHT then ENTER opens the second tile's detail, which is Bob.
		host.keys("DPAD_RIGHT", "ENTER");
		assertTrue(host.texts().toString(), host.texts().contains("Bob"));
		assertTrue(host.texts().contains("Set as default "));

		// Setting Bob as default removes the label and moves the stored default flag from index 0
		// to index 1.
		host.keys("DPAD_DOWN", "ENTER");
		assertEquals("Set as default success", lastToast());
		assertFalse(host.texts().contains("Set as default "));
		assertEquals(1, stored().list.get(1).isDefault);
		assertEquals(0, stored().list.get(0).isDefault);

		host.keys("DPAD_DOWN", "ENTER");
		// The next DOWN and ENTER open the delete confirmation, whose texts are collected in view
		// order: message, OK, Back.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		List<String> dialogTexts = new ArrayList<>();
		TvHost.collect(confirm.getWindow().getDecorView(), dialogTexts);
		assertEquals("[删除操作不可恢复，是否删除？, OK, Back]", dialogTexts.toString());
		// ENTER confirms on OK, which has the focus; one address remains, and it is Alice.
		host.keys("ENTER");
		assertFalse(confirm.isShowing());
		assertEquals("Delete success", lastToast());
		assertEquals(1, stored().count);
		assertEquals("Alice", stored().list.get(0).consignee);
		assertTrue(host.texts().contains("Alice") && !host.texts().contains("Bob"));
	}

	@Test
	public void formAddsAnAddressOnceTheDetailIsLongEnough() throws Exception {
		logIn("13800138000");
		open();
		host.keys("ENTER");
		// type() sends letter key names without shift, so the name is stored as lowercase zhang.
		host.keys(type("Zhang"));
		host.keys("DPAD_DOWN");
		host.keys(type("13912345678"));
		// This key sequence opens the area picker and makes the choice that the assertion below
		// reads back as province, city and district.
		host.keys("DPAD_DOWN", "ENTER", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER");
		host.keys("DPAD_DOWN");
		host.keys(type("road 9"));
		host.keys("DPAD_DOWN", "ENTER");
		// The detail road 9 is too short: nothing is stored, and the focus returns to the detail
		// field with its text kept.
		assertEquals(0, stored().count);
		assertTrue(focused() instanceof EditText);
		assertEquals("road 9", ((EditText) focused()).getText().toString());

		host.keys(type(" block 12"));
		host.keys("DPAD_DOWN", "ENTER");
		assertEquals("New address success", lastToast());
		SkyAddressData a = stored().list.get(0);
		assertEquals("zhang 13912345678 广东省 广州市 天河区 road 9 block 12",
				a.consignee + " " + a.mobile + " " + a.provinceCn + " " + a.cityCn + " " + a.districtCn + " " + a.address);
		// The detail view joins province, city and district with no spaces, then adds a space and
		// the street address.
		assertTrue(host.texts().contains("广东省广州市天河区 road 9 block 12"));
	}

	@Test
	public void formEditsTheAddressAndTheDetailShowsIt() throws Exception {
		logIn("13800138000");
		add("alice");
		open();
		// The first ENTER opens the only tile's detail; the second opens the edit form with the
		// name field focused.
		host.keys("ENTER", "ENTER");
		assertEquals("alice", ((EditText) focused()).getText().toString());
		// MOVE_END puts the cursor after alice, so the typed text is appended.
		host.keys("MOVE_END");
		host.keys(type(" li"));
		// A field's first DOWN takes its cursor to the end; the next leaves it.
		host.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN");
		assertEquals(AddressButtonView.class, focused().getClass());
		host.keys("ENTER");
		assertEquals("Edit success", lastToast());
		assertEquals("alice li", stored().list.get(0).consignee);
		assertTrue(host.texts().toString(), host.texts().contains("alice li") && host.texts().contains("Edit "));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void formKeepsNameMobileAndDetailWithinTheirLimits() throws Exception {
		logIn("13800138000");
		open();
		host.keys("ENTER");
		// 26 letters are typed, but the name field keeps 22; the detail field below keeps 44 of
		// the 52 letters typed into it.
		host.keys(type("abcdefghijklmnopqrstuvwxyz"));
		host.keys("DPAD_DOWN");
		host.keys(type("1391234567"));
		host.keys("DPAD_DOWN", "DPAD_DOWN");
		host.keys(type("abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz"));
		host.keys("DPAD_DOWN", "ENTER");
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.contains("abcdefghijklmnopqrstuv"));
		assertTrue(texts.toString(), texts.contains("abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqr"));
		// Ten digits are one short: nothing is sent and the mobile field gets the focus back.
		assertEquals(0, stored().count);
		assertEquals("1391234567", ((EditText) focused()).getText().toString());
		// The mobile field gets the focus back with the cursor after the ten digits, so 89 appends
		// to give eleven.
		host.keys(type("89"));
		assertEquals("13912345678", ((EditText) focused()).getText().toString());
	}

	@Test
	public void thirtyAddressesLeaveNoRoomForMore() throws Exception {
		logIn("13800138000");
		for (int i = 1; i <= 30; i++) {
			add("Person " + i);
		}
		add("Person 31");
		// The 31st ADD_ADDRESS is refused by the service, so the count stays at 30.
		assertEquals(30, stored().count);
		open();
		// Five full pages of six tiles, plus a page for the add tile, give six dots.
		assertEquals(6, dots().getChildCount());
		for (int page = 1; page < 6; page++) {
			// Five rounds of three RIGHT presses reach the sixth page.
			host.keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT");
		}
		assertTrue(host.texts().toString(), host.texts().contains("  Add address"));
		host.keys("ENTER");
		// At the cap, the add tile only shows a toast, and the list screen stays open.
		assertEquals("At most 30 addresses can be saved", lastToast());
		assertTrue(host.texts().contains("My addresses"));
	}

	@Test
	public void onlyOneAddressIsMarkedDefaultAndDeletingItPassesTheMarkOn() throws Exception {
		logIn("13800138000");
		add("Alice");
		add("Bob");
		add("Carol");
		open();
		assertEquals("[true, false, false]", flags().toString());
		// Carol's tile is set as default and BACK returns to the list; the mark moves to the third
		// tile without changing the tile order.
		host.keys("DPAD_RIGHT", "DPAD_RIGHT", "ENTER", "DPAD_DOWN", "ENTER", "BACK");
		assertEquals("[false, false, true]", flags().toString());

		// On a default address the set-default button is gone, so DOWN lands on delete. Two ENTER
		// presses open and confirm the delete, and the mark passes to the first remaining tile.
		host.keys("DPAD_RIGHT", "DPAD_RIGHT", "ENTER", "DPAD_DOWN", "ENTER", "ENTER");
		assertEquals("Delete success", lastToast());
		assertEquals("[true, false]", flags().toString());
	}

	@Test
	public void areaListsPutMunicipalitiesFirstAndSpecialRegionsLastWithoutDistricts() {
		AddressDataUtil data = AddressDataUtil.getInstance();
		// A null parent gives the province list; a city name gives its districts.
		List<String> provinces = data.getList(null);
		assertEquals("北京市", provinces.get(0));
		assertEquals("澳门特别行政区", provinces.get(provinces.size() - 1));
		assertFalse(provinces.contains("直辖市") || provinces.contains("特别行政区"));
		assertTrue(data.isSpecial("香港特别行政区") && data.isSpecial("上海市") && !data.isSpecial("广东省"));
		assertTrue(data.getList("深圳市").contains("南山区"));
		assertEquals("[北京市, 东城区]", data.getDefault().toString());
	}

	// ------------------------------------------------------------------ helpers

	private void open() {
		host.start(TvHost.intentFor(AccountAddressSetting.class.getName()));
	}

	/** Registers an account with this mobile through the user service, reading the SMS code; it is then logged in. */
	static void logIn(String mobile) throws Exception {
		// The captcha request makes the service log the SMS. The regex takes the six digits after
		// the mobile, and the last match found wins.
		send("account_get_captcha", mobile.getBytes(StandardCharsets.UTF_8));
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserService")) {
			Matcher m = Pattern.compile("SMS to " + mobile + ": .*?(\\d{6})").matcher(item.msg);
			if (m.find()) {
				code = m.group(1);
			}
		}
		MemberParams p = new MemberParams();
		p.add("account", mobile);
		p.add("password", "secret123");
		p.add("captcha", code);
		send("account_registe", p.getBytes());
		// account_info returns a non-null account only after registration has logged the account
		// in.
		assertTrue(SkyObjectByteSerialzie.toObject(send("account_info", null), Object.class) != null);
	}

	/** Adds an address for the logged-in account, as another device of the account would. */
	static void add(String name) throws Exception {
		SkyAddressData a = new SkyAddressData();
		a.consignee = name;
		a.mobile = "13912345678";
		a.provinceCn = "广东省";
		a.cityCn = "深圳市";
		a.districtCn = "南山区";
		a.address = "Science Park Road 1";
		send("ADD_ADDRESS", SkyObjectByteSerialzie.toBytes(a));
	}

	static SkyAddressList stored() throws Exception {
		return SkyObjectByteSerialzie.toObject(send("address_list", null), SkyAddressList.class);
	}

	static byte[] send(String cmd, byte[] body) throws Exception {
		// All-uppercase commands, such as ADD_ADDRESS, are sent as they are; others, such as
		// address_list, get the service's package prefix.
		String name = cmd.toUpperCase().equals(cmd) ? cmd : "com.elraro.user." + cmd;
		return SkyApplication.getApplication().execCommand(null,
				new SkyCmdURI("elraro://com.elraro.user/com.elraro.user.UserService?cmd=" + name), body);
	}

	/** The remote keys that type this text. */
	private static String[] type(String text) {
		List<String> keys = new ArrayList<>();
		for (char c : text.toCharArray()) {
			// A space becomes SPACE, and a digit becomes its key code number (KEYCODE_0 + 9 for
			// the digit 9). Any other character becomes its uppercase letter name.
			keys.add(c == ' ' ? "SPACE" : Character.isDigit(c) ? String.valueOf(android.view.KeyEvent.KEYCODE_0 + c - '0')
					: String.valueOf(Character.toUpperCase(c)));
		}
		return keys.toArray(new String[0]);
	}

	/** The text of the newest vendor toast on screen. */
	private String lastToast() {
		String last = null;
		// Every window view is scanned and the last toast still showing wins. Its texts are joined
		// with spaces, and the result is null when no toast is showing.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(TvHost.app().getSystemService(WINDOW_SERVICE))).getViews()) {
			if (v instanceof SkyToastView && ((SkyToastView) v).isShowing()) {
				List<String> t = new ArrayList<>();
				TvHost.collect(v, t);
				last = String.join(" ", t);
			}
		}
		return last;
	}

	private static final String WINDOW_SERVICE = android.content.Context.WINDOW_SERVICE;

	/** Whether each shown address tile carries the default mark, in screen order. */
	private List<Boolean> flags() {
		List<Boolean> out = new ArrayList<>();
		for (View tile : find(host.top().getWindow().getDecorView(), AddressItemView.class)) {
			for (View img : find(tile, ImageView.class)) {
				// Only the image whose background was created from user_address_default is read
				// from each tile, so other icons do not count.
				if (shadowOf(img.getBackground()).getCreatedFromResId() == R.drawable.user_address_default) {
					out.add(img.getVisibility() == View.VISIBLE);
				}
			}
		}
		return out;
	}

	private View focused() {
		return host.top().getWindow().getDecorView().findFocus();
	}

	private AddressBottomView dots() {
		// The first page indicator found, depth-first, in the top window.
		return find(host.top().getWindow().getDecorView(), AddressBottomView.class).get(0);
	}

	/**
	 * Pre-order, depth-first search that includes the root view itself.
	 */
	private static <T extends View> List<T> find(View v, Class<T> cls) {
		List<T> out = new ArrayList<>();
		if (cls.isInstance(v)) {
			out.add(cls.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(find(((ViewGroup) v).getChildAt(i), cls));
			}
		}
		return out;
	}
}
