/*
 * Drives the account and payment centre entirely by key sequences through a TvHost. It covers
 * login, registration, password reset, QQ binding, saved accounts and the account manager, plus
 * broadcasts from the user service. Before each test, a temp device description with a plugged,
 * connected ethernet cable is written and the "host.device" property is pointed at it. A static
 * toast singleton is also dropped. After each test the property is cleared and the file is
 * deleted. Each key sequence depends on the focus order of the forms, so a layout change shifts
 * which control ENTER lands on.
 */
package com.elraro.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elraro.setting.TvHost;
import com.elraro.setting.accountpaymentsetting.logic.TCUserUIImpl;
import com.elraro.user.data.MemberParams;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileWriter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountPaymentSettingTest {

	/**
	 * Toasts show this number masked as "138****0001": the first three and last four digits are
	 * kept and the middle four are starred.
	 */
	private static final String PHONE = "13800000001";
	private final TvHost host = new TvHost();
	private File device;

	@Before
	public void online() throws Exception {
		device = deviceFile(true);
		// A TV boots with no toast on screen: the toast singleton of an earlier test's process is dropped.
		Field toasts = TCUserUIImpl.class.getDeclaredField("instance");
		toasts.setAccessible(true);
		toasts.set(null, null);
	}

	@After
	public void forgetDevice() {
		System.clearProperty("host.device");
		device.delete();
	}

	/** A device description whose ethernet cable is plugged and, when online, connected. */
	private static File deviceFile(boolean online) throws Exception {
		File f = File.createTempFile("device", ".properties");
		try (FileWriter w = new FileWriter(f)) {
			w.write("ethernet.cable=true\nethernet.connected=" + online + "\nethernet.ip=192.168.1.100\n"
					+ "ethernet.netmask=255.255.255.0\nethernet.gateway=192.168.1.1\nethernet.dns0=192.168.1.1\n");
		}
		// Setting the property here is a side effect, so every caller, including the offline
		// test's replacement, redirects the host without a second step.
		System.setProperty("host.device", f.getPath());
		return f;
	}

	private Activity open(String extras) {
		// Tests pass "" for a plain start, or a string such as "needFinish=true" that
		// TvHost.withExtras turns into intent extras.
		return host.start(TvHost.withExtras(TvHost.intentFor(AccountPaymentSetting.class.getName()), extras));
	}

	/** From the login form: register link, phone, SMS code, password twice; ends on the done page. */
	private void register(String phone, String password) {
		// The three DPAD_DOWNs reach the register link from the name field. Each later DPAD_DOWN
		// then ENTER moves to and presses the form's next button, the last one submitting the
		// password pair.
		host.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER", "text:" + phone, "DPAD_DOWN", "ENTER", "sms",
				"DPAD_DOWN", "ENTER", "text:" + password, "DPAD_DOWN", "text:" + password, "DPAD_DOWN", "ENTER");
	}

	/** From the login form with the name field focused. */
	private void login(String account, String password) {
		host.keys("text:" + account, "DPAD_DOWN", "text:" + password, "DPAD_DOWN", "ENTER");
	}

	private List<String> texts() {
		return host.texts();
	}

	private String lastToast() {
		// Returns "" when no toast was shown, so assertEquals reports a plain mismatch instead of
		// failing on an empty list.
		List<String> t = host.windowToasts();
		return t.isEmpty() ? "" : t.get(t.size() - 1);
	}

	@Test
	public void accountCentreShowsTheLoginFormWhenNoAccountIsSaved() {
		open("");
		assertTrue(texts().toString(), texts().contains("Find password"));
		assertTrue(texts().contains("Register"));
	}

	@Test
	public void accountCentreOfflineShowsTheNetworkToast() throws Exception {
		// The online file from @Before is deleted first and replaced by one with
		// ethernet.connected=false.
		device.delete();
		device = deviceFile(false);
		open("");
		assertEquals("No network: connect to use your account", lastToast());
	}

	@Test
	public void registerByPhoneEndsOnTheDonePageWithTheNewId() {
		open("");
		register(PHONE, "secret1");
		// Account IDs start at 10000001 for the first registration in a fresh test.
		assertTrue(texts().toString(), texts().contains("Registered. Your account ID: 10000001"));
		host.key("ENTER");
		assertTrue("manager shows the mobile: " + texts(), texts().contains(PHONE));
	}

	@Test
	public void registerWithARegisteredPhoneGoesToTheLoginForm() {
		open("");
		register(PHONE, "secret1");
		// After registering: ENTER leaves the done page for the manager, DPAD_LEFT then ENTER logs
		// out to the saved accounts, and DPAD_RIGHT then ENTER opens the login form.
		host.keys("ENTER", "DPAD_LEFT", "ENTER", "DPAD_RIGHT", "ENTER");
		// The same phone is entered on the register form again. The service answers that it is
		// registered, and the login form is shown with the phone filled in.
		host.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER", "text:" + PHONE, "DPAD_DOWN", "ENTER");
		assertEquals("This mobile number is registered, please log in", lastToast());
		assertTrue(texts().toString(), texts().contains(PHONE) && texts().contains("Find password"));
	}

	@Test
	public void loginWithAWrongPasswordShowsTheTipThenTheRightOneOpensTheManager() {
		open("");
		register(PHONE, "secret1");
		host.keys("ENTER", "DPAD_LEFT", "ENTER", "DPAD_RIGHT", "ENTER");
		login(PHONE, "wrong11");
		assertTrue(texts().toString(), texts().contains("* Wrong password"));
		// After a wrong password the focus sits in an emptied edit field, so the right password
		// can be typed straight away.
		View focus = host.top().getWindow().getDecorView().findFocus();
		assertTrue(focus instanceof EditText);
		assertEquals("", ((EditText) focus).getText().toString());
		host.keys("text:secret1", "DPAD_DOWN", "ENTER");
		assertEquals("\"138****0001\" logged in", lastToast());
		assertTrue(texts().contains("Log out"));
	}

	@Test
	public void loginWithAnEmptyFieldOnlyAsks() {
		open("");
		// Two DPAD_DOWNs reach the login button with both fields still empty. That only gives a
		// toast, with no login attempt.
		host.keys("DPAD_DOWN", "DPAD_DOWN", "ENTER");
		assertEquals("Enter the account and the password", lastToast());
	}

	@Test
	public void loginWithNeedFinishClosesTheScreen() {
		open("");
		register(PHONE, "secret1");
		host.keys("ENTER", "DPAD_LEFT", "ENTER");
		// A second account centre opened with needFinish=true sits on top of the first. Logging in
		// there must finish it.
		Activity second = open("needFinish=true");
		host.keys("DPAD_RIGHT", "ENTER");
		login(PHONE, "secret1");
		assertTrue(second.isFinishing());
	}

	@Test
	public void resetPasswordThenTheNewPasswordLogsIn() {
		open("");
		register(PHONE, "secret1");
		host.keys("ENTER", "DPAD_LEFT", "ENTER", "DPAD_RIGHT", "ENTER");
		// DPAD_LEFT on the button row reaches "Find password" instead of "Register". The phone,
		// SMS code and new password twice follow the same steps as register.
		host.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_LEFT", "ENTER", "text:" + PHONE, "DPAD_DOWN", "ENTER",
				"sms", "DPAD_DOWN", "ENTER", "text:newpass2", "DPAD_DOWN", "text:newpass2", "DPAD_DOWN", "ENTER");
		assertEquals("Password reset, please log in", lastToast());
		// Two DPAD_UPs put focus back on the name field, as login() expects.
		host.keys("DPAD_UP", "DPAD_UP");
		login(PHONE, "newpass2");
		assertTrue(texts().toString(), texts().contains("Log out"));
	}

	@Test
	public void qqLoginAsksForAMobileAndBindsIt() {
		open("");
		host.keys("DPAD_RIGHT", "ENTER");
		assertTrue(texts().toString(), texts().contains("Bind mobile"));
		host.keys("text:13900000002", "DPAD_DOWN", "ENTER", "sms", "DPAD_DOWN", "ENTER");
		// Only the suffix is checked, because the QQ account's display name is not fixed by the
		// test.
		assertTrue(lastToast(), lastToast().endsWith(" logged in"));
		assertTrue(texts().toString(), texts().contains("Logged in with QQ"));
	}

	@Test
	public void savedAccountsLogInByPickAndAreRemovedInDeleteMode() {
		open("");
		register(PHONE, "secret1");
		host.keys("ENTER", "DPAD_LEFT", "ENTER"); // done, log out: the saved accounts
		assertTrue(texts().toString(), texts().contains("Accounts on this TV") && texts().contains("138****0001"));
		host.key("ENTER");
		assertEquals("\"138****0001\" logged in", lastToast());
		host.keys("DPAD_LEFT", "ENTER");
		// DPAD_DOWN, DPAD_RIGHT, ENTER picks the delete entry on the bottom bar, and DPAD_UP,
		// ENTER removes the one saved account in delete mode.
		host.keys("DPAD_DOWN", "DPAD_RIGHT", "ENTER", "DPAD_UP", "ENTER");
		assertEquals("Account \"138****0001\" removed from this TV", lastToast());
		assertTrue(texts().toString(), texts().contains("No accounts left to remove"));
	}

	@Test
	public void aQuickMoveOffASavedAccountLeavesTheFrameOnTheNewFocus() {
		open("");
		register(PHONE, "secret1");
		host.keys("ENTER", "DPAD_LEFT", "ENTER", "DPAD_DOWN"); // the saved accounts, then at once the bottom bar
		// The focus frame moves toward the new focus over time. After the wait it must fully
		// enclose the focused view.
		host.waitFor(500);
		View focus = host.top().getWindow().getDecorView().findFocus();
		int[] at = new int[2];
		int[] parent = new int[2];
		focus.getLocationInWindow(at);
		((View) AccountPaymentSetting.myFocusView.getParent()).getLocationInWindow(parent);
		ViewGroup.MarginLayoutParams frame = (ViewGroup.MarginLayoutParams) AccountPaymentSetting.myFocusView.getLayoutParams();
		// The frame's window position is its parent's position plus its margins. With the parent
		// at x=100 and leftMargin=20, for example, the frame's left edge is at 120.
		int left = parent[0] + frame.leftMargin;
		int top = parent[1] + frame.topMargin;
		assertTrue(left <= at[0] && top <= at[1] && left + frame.width >= at[0] + focus.getWidth()
				&& top + frame.height >= at[1] + focus.getHeight());
	}

	@Test
	public void managerStartsPayAndOrderCentresAndBindsQq() {
		open("");
		register(PHONE, "secret1");
		host.key("ENTER");
		// From the manager, two DPAD_LEFTs reach the QQ button. ENTER toggles it, first binding
		// and then unbinding.
		host.keys("DPAD_LEFT", "DPAD_LEFT", "ENTER");
		assertEquals("QQ bound", lastToast());
		host.key("ENTER");
		assertEquals("QQ unbound", lastToast());
		// Four DPAD_RIGHTs reach the pay centre. Its start is read from the recorded intents,
		// because that activity is not part of this app.
		host.keys("DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "ENTER");
		Intent pay = host.started.get(host.started.size() - 1);
		assertEquals("com.coocaa.sky.ccapi.MActivity", pay.getComponent().getClassName());
		assertTrue(pay.getBooleanExtra("byUserManager", false));
		// BACK from the manager goes back to the main menu by starting MainActivity.
		host.key("BACK");
		assertEquals(MainActivity.class.getName(), host.started.get(host.started.size() - 1).getComponent().getClassName());
	}

	@Test
	public void orderCentreGetsTheTokenOrTellsItIsMissing() {
		open("");
		register(PHONE, "secret1");
		host.keys("ENTER", "DPAD_LEFT", "DPAD_RIGHT", "ENTER");
		Intent order = host.started.get(host.started.size() - 1);
		assertEquals("com.obbetia.skyshopping.OrderFormManagerActivity", order.getComponent().getClassName());
		// Only the length of the token extra is checked: 32 characters.
		assertEquals(32, order.getStringExtra("token_id").length());
		// With activity checks on, Robolectric throws ActivityNotFoundException for intents that
		// resolve to no activity. The second ENTER therefore gets the missing-order-manager toast.
		shadowOf(TvHost.app()).checkActivities(true);
		host.key("ENTER");
		assertEquals("~~ No order manager ~~", lastToast());
	}

	@Test
	public void serviceEventsShowResultsBindPageAndSpinner() {
		open("");
		MemberParams p = new MemberParams();
		p.add("action", "UPDATE_SUCCESS");
		p.add("param", "Tom");
		// The service broadcasts are posted to the UI, so each is followed by settle before its
		// effect is checked.
		SkyApplication.broadcast("com.elraro.user.UserService", "com.elraro.user.oprate_result", p.getBytes());
		host.settle();
		assertEquals("Account \"Tom\" updated", lastToast());
		SkyApplication.broadcast("com.elraro.user.UserService", "SHOW_USER_ACCOUNT_BIND", null);
		host.settle();
		assertTrue(texts().toString(), texts().contains("Bind mobile"));
		SkyApplication.broadcast("com.elraro.user.UserService", "com.elraro.user.account_loading",
				SkyObjectByteSerialzie.toBytes(Boolean.TRUE));
		host.settle();
		assertTrue(host.top().getWindow().getDecorView().findViewWithTag("loading view").isShown());
		SkyApplication.broadcast("com.elraro.user.UserService", "com.elraro.user.account_changed", null);
		host.settle();
		// account_changed closes the bind page that SHOW_USER_ACCOUNT_BIND opened.
		assertFalse(texts().contains("Bind mobile"));
	}
}
