// Stand-in for the TV's account and address service: accounts, SMS codes, login and addresses in this process.
package com.elraro.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elraro.user.account.HttpResult;
import com.elraro.user.api.SkyUserApi;
import com.elraro.user.api.address.SkyAddressData;
import com.elraro.user.api.address.SkyAddressList;
import com.elraro.user.data.MemberParams;
import com.elraro.user.data.UserCmdDefine;
import com.elraro.user.data.UserOprateResult;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserService implements SkyApplication.SkyCmdService {

	private static final String TAG = "UserService";
	private static final String FROM = "com.elraro.user.UserService";
	private static final String P = "com.elraro.user.";
	private static final int CODE_NO_ACCOUNT = 20201;
	private static final int CODE_BAD_MOBILE = 20202;
	private static final int CODE_BAD_CAPTCHA = 20203;
	private static final int CODE_NOT_VERIFIED = 20204;
	private static final int CODE_BAD_PASSWORD_FORM = 20205;
	private static final int CODE_NOT_LOGGED_IN = 20206;
	private static final int CODE_MOBILE_EXISTS = 20209;
	private static final int CODE_NEED_BIND = 20210;
	private static final int CODE_PWD_ERROR = 20293;
	private static final int ADDRESS_LIMIT = 30;

	private final SecureRandom random = new SecureRandom();
	/**
	 * accounts [{open_id, sky_id, mobile, password, nick_name, avatar, gender, birthday, address,
	 * third_account, token, pwd_reset, qq{id, login, nick, face}}], saved [open_id, newest first], login open_id,
	 * captchas {mobile: code}, verified {mobile: action}, pending_bind open_id, last {key: text},
	 * addresses {open_id: [address]}, next_address_id, qq_user {id, nick}.
	 */
	private JSONObject state;
	/** The application the state was read for; another one (a new run in this process) reads afresh. */
	private Context stateContext;

	@Override
	public synchronized byte[] onCommand(SkyApplication.SkyCmdConnectorListener from, String cmd, byte[] body) {
		load();
		Log.d(TAG, "onCommand " + cmd);
		String name = cmd.startsWith(P) ? cmd.substring(P.length()) : cmd;
		byte[] answer = null;
		switch (name) {
		case "account_list":
			answer = accountList();
			break;
		case "account_info":
			JSONObject me = loggedIn();
			answer = me == null ? null : SkyObjectByteSerialzie.toBytes(plain(publicInfo(me)));
			break;
		case "account_get_token":
			me = loggedIn();
			answer = me == null ? null : text(me.getString("token"));
			break;
		case "account_get_last_data":
			String key = body == null ? "account" : new String(body, StandardCharsets.UTF_8);
			answer = text(last().getString(key));
			break;
		case "account_get_captcha":
			getCaptcha(from, text(body));
			break;
		case "account_check_registe":
			checkMobile(from, new MemberParams(body));
			break;
		case "account_verifyt_captcha":
			verifyCaptcha(from, new MemberParams(body));
			break;
		case "account_registe":
			register(from, new MemberParams(body));
			break;
		case "account_login":
			MemberParams p = new MemberParams(body);
			login(from, (String) p.get("account"), (String) p.get("password"));
			break;
		case "account_login_by_openid":
			loginByOpenId(from, text(body));
			break;
		case "account_bind_mobile":
			bindMobile(from, new MemberParams(body));
			break;
		case "account_reset_password":
			resetPassword(from, new MemberParams(body));
			break;
		case "account_logout":
			state.remove("login");
			save();
			SkyApplication.broadcast(FROM, P + "account_changed", null);
			break;
		case "account_remove":
			answer = text(String.valueOf(removeAccount(text(body))));
			break;
		case "account_login_by_type":
			loginByType(from, SkyObjectByteSerialzie.toObject(body, SkyUserApi.AccountType.class));
			break;
		case "THIRD_ACCOUNT_UNBIND":
			unbind(from, SkyObjectByteSerialzie.toObject(body, SkyUserApi.AccountType.class));
			break;
		case "address_list":
			answer = addressList();
			break;
		case "ADD_ADDRESS":
		case "UPDATE_ADDRESS":
		case "DELETE_ADDRESS":
		case "SET_DEFAULT_ADDRESS":
			addressCommand(from, UserCmdDefine.UserAddressCmd.valueOf(name), body);
			break;
		default:
			Log.e(TAG, "unknown command " + cmd);
			break;
		}
		return answer;
	}

	// ---------------------------------------------------------------- accounts

	private byte[] accountList() {
		ArrayList<Object> list = new ArrayList<Object>();
		for (Object id : saved()) {
			JSONObject a = account((String) id);
			if (a != null) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("open_id", a.getString("open_id"));
				item.put("nick_name", a.getString("nick_name"));
				item.put("avatar", a.getString("avatar"));
				list.add(item);
			}
		}
		return SkyObjectByteSerialzie.toBytes(list);
	}

	private void getCaptcha(SkyApplication.SkyCmdConnectorListener from, String mobile) {
		if (!isMobile(mobile)) {
			fail(from, P + "account_get_captcha", CODE_BAD_MOBILE, "Enter an 11-digit mobile number");
			return;
		}
		String code = String.format("%06d", random.nextInt(1000000));
		state.getJSONObject("captchas").put(mobile, code);
		save();
		Log.i(TAG, "SMS to " + mobile + ": your verification code is " + code);
		ok(from, P + "account_get_captcha", "");
	}

	/** A mobile check before registering (REGISTE) or binding (BIND). */
	private void checkMobile(SkyApplication.SkyCmdConnectorListener from, MemberParams p) {
		String mobile = (String) p.get("account");
		String action = (String) p.get("action");
		String reply = UserCmdDefine.AccountAction.BIND.toString().equals(action)
				? P + "account_verify_mobile_BIND" : P + "account_check_registe";
		last().put("mobile", mobile);
		save();
		if (!isMobile(mobile)) {
			fail(from, reply, CODE_BAD_MOBILE, "Enter an 11-digit mobile number");
		} else if (byMobile(mobile) != null) {
			JSONObject msg = new JSONObject();
			msg.put("code", String.valueOf(CODE_MOBILE_EXISTS));
			msg.put("msg", "This mobile number is already registered");
			reply(from, reply, 400, msg.toJSONString());
		} else {
			ok(from, reply, "");
		}
	}

	private void verifyCaptcha(SkyApplication.SkyCmdConnectorListener from, MemberParams p) {
		String mobile = (String) p.get("account");
		String captcha = (String) p.get("captcha");
		String action = (String) p.get("action");
		boolean reset = UserCmdDefine.AccountAction.FIND_PWD.toString().equals(action);
		String reply = reset ? P + "account_verifyt_captcha_reset" : P + "account_verifyt_captcha";
		if (!captchaMatches(mobile, captcha)) {
			fail(from, reply, CODE_BAD_CAPTCHA, "Wrong verification code");
		} else if (reset && byMobile(mobile) == null) {
			fail(from, reply, CODE_NO_ACCOUNT, "No account uses this mobile number");
		} else {
			state.getJSONObject("captchas").remove(mobile);
			state.getJSONObject("verified").put(mobile, action);
			save();
			ok(from, reply, reset ? mobile : "");
		}
	}

	/** Needs a verified mobile (the captcha was checked before; the request carries none). */
	private void register(SkyApplication.SkyCmdConnectorListener from, MemberParams p) {
		String mobile = (String) p.get("account");
		String password = (String) p.get("password");
		String reply = P + "account_registe";
		if (!verified(mobile, UserCmdDefine.AccountAction.REGISTE, (String) p.get("captcha"))) {
			fail(from, reply, CODE_NOT_VERIFIED, "Verify the mobile number first");
		} else if (byMobile(mobile) != null) {
			fail(from, reply, CODE_MOBILE_EXISTS, "This mobile number is already registered");
		} else if (!isPassword(password)) {
			fail(from, reply, CODE_BAD_PASSWORD_FORM, "The password must have 6 to 18 characters");
		} else {
			state.getJSONObject("verified").remove(mobile);
			JSONObject a = newAccount(mobile.substring(0, 3) + "****" + mobile.substring(7));
			a.put("mobile", mobile);
			a.put("password", password);
			signIn(a, mobile);
			ok(from, reply, publicInfo(a).toJSONString());
		}
	}

	/** Account = mobile number or sky id. */
	private void login(SkyApplication.SkyCmdConnectorListener from, String account, String password) {
		String reply = P + "account_login";
		last().put("account", account);
		save();
		JSONObject a = byMobile(account);
		if (a == null) {
			a = find("sky_id", account);
		}
		if (a == null) {
			fail(from, reply, CODE_NO_ACCOUNT, "This account does not exist");
		} else if (a.getString("password") == null || !a.getString("password").equals(password)) {
			fail(from, reply, CODE_PWD_ERROR, "Wrong password");
		} else if (needBind(from, a)) {
			return;
		} else {
			a.remove("pwd_reset");
			signIn(a, account);
			ok(from, reply, publicInfo(a).toJSONString());
		}
	}

	/** A saved account logs in again with its open id unless its password was reset meanwhile. */
	private void loginByOpenId(SkyApplication.SkyCmdConnectorListener from, String openId) {
		String reply = P + "account_login";
		JSONObject a = account(openId);
		last().put("resetMsg", "false");
		if (a == null) {
			save();
			fail(from, reply, CODE_NO_ACCOUNT, "This account does not exist");
		} else if (a.getBooleanValue("pwd_reset")) {
			last().put("account", a.getString("mobile"));
			last().put("resetMsg", "true");
			last().put("mobileByOpenId", a.getString("mobile"));
			save();
			fail(from, reply, CODE_PWD_ERROR, "The password was changed, log in with the new one");
		} else if (!needBind(from, a)) {
			signIn(a, a.getString("mobile"));
			ok(from, reply, publicInfo(a).toJSONString());
		}
	}

	/** An account without a mobile number must bind one before it logs in; tells so and returns true. */
	private boolean needBind(SkyApplication.SkyCmdConnectorListener from, JSONObject a) {
		if (a.getString("mobile") != null) {
			return false;
		}
		state.put("pending_bind", a.getString("open_id"));
		save();
		JSONObject msg = new JSONObject();
		msg.put("code", CODE_NEED_BIND);
		msg.put("msg", "Bind a mobile number to this account first");
		msg.put("needBind", true);
		reply(from, P + "account_login", 400, msg.toJSONString());
		return true;
	}

	/** Binds to the account waiting for it (or the logged-in one) and logs it in. */
	private void bindMobile(SkyApplication.SkyCmdConnectorListener from, MemberParams p) {
		String reply = P + "account_bind_mobile";
		String mobile = (String) p.get("mobile");
		JSONObject a = account(state.getString("pending_bind"));
		if (a == null) {
			a = loggedIn();
		}
		if (a == null) {
			fail(from, reply, CODE_NOT_LOGGED_IN, "No account to bind");
		} else if (!captchaMatches(mobile, (String) p.get("captcha"))) {
			fail(from, reply, CODE_BAD_CAPTCHA, "Wrong verification code");
		} else if (byMobile(mobile) != null) {
			fail(from, reply, CODE_MOBILE_EXISTS, "This mobile number is already registered");
		} else {
			state.getJSONObject("captchas").remove(mobile);
			state.remove("pending_bind");
			a.put("mobile", mobile);
			signIn(a, mobile);
			ok(from, reply, publicInfo(a).toJSONString());
		}
	}

	/** Account = the mobile number verified with FIND_PWD. */
	private void resetPassword(SkyApplication.SkyCmdConnectorListener from, MemberParams p) {
		String reply = P + "account_reset_password";
		String mobile = (String) p.get("account");
		String password = (String) p.get("password");
		JSONObject a = byMobile(mobile);
		if (!verified(mobile, UserCmdDefine.AccountAction.FIND_PWD, (String) p.get("captcha"))) {
			fail(from, reply, CODE_NOT_VERIFIED, "Verify the mobile number first");
		} else if (a == null) {
			fail(from, reply, CODE_NO_ACCOUNT, "No account uses this mobile number");
		} else if (!isPassword(password)) {
			fail(from, reply, CODE_BAD_PASSWORD_FORM, "The password must have 6 to 18 characters");
		} else {
			state.getJSONObject("verified").remove(mobile);
			a.put("password", password);
			a.put("pwd_reset", true);
			a.put("token", newToken());
			last().put("account", mobile);
			save();
			ok(from, reply, "");
		}
	}

	private boolean removeAccount(String openId) {
		JSONObject a = account(openId);
		boolean removed = saved().remove(openId);
		if (openId != null && openId.equals(state.getString("login"))) {
			state.remove("login");
		}
		save();
		if (removed && a != null) {
			MemberParams p = new MemberParams();
			p.add("action", UserOprateResult.DELETE_SUCCESS.toString());
			p.add("param", a.getString("nick_name"));
			SkyApplication.broadcast(FROM, P + "oprate_result", p.getBytes());
		}
		return removed;
	}

	/**
	 * The TV's QQ user authorises at once. Logged in: binds it to the account. Otherwise logs in the
	 * account it is bound to, or a new account made for it.
	 */
	private void loginByType(SkyApplication.SkyCmdConnectorListener from, SkyUserApi.AccountType type) {
		if (type != SkyUserApi.AccountType.qq) {
			return;
		}
		JSONObject qqUser = state.getJSONObject("qq_user");
		if (qqUser == null) {
			qqUser = new JSONObject();
			String id = String.valueOf(100000000 + random.nextInt(900000000));
			qqUser.put("id", id);
			qqUser.put("nick", "QQ " + id);
			state.put("qq_user", qqUser);
		}
		JSONObject holder = null;
		for (Object o : accounts()) {
			JSONObject qq = ((JSONObject) o).getJSONObject("qq");
			if (qq != null && qqUser.getString("id").equals(qq.getString("id"))) {
				holder = (JSONObject) o;
			}
		}
		JSONObject me = loggedIn();
		String bind = UserCmdDefine.ThirdAccountCmd.THIRD_ACCOUNT_BIND.toString();
		String login = UserCmdDefine.ThirdAccountCmd.THIRD_ACCOUNT_LOGIN.toString();
		if (me != null) {
			if (holder != null && holder != me) {
				save();
				fail(from, bind, CODE_MOBILE_EXISTS, "This QQ account is bound to another account");
				return;
			}
			me.put("qq", qqInfo(qqUser));
			save();
			ok(from, bind, "");
		} else {
			if (holder == null) {
				holder = newAccount(qqUser.getString("nick"));
				holder.put("third_account", "1");
				holder.put("qq", qqInfo(qqUser));
			}
			if (!needBind(from, holder)) {
				signIn(holder, holder.getString("mobile"));
				ok(from, login, "");
			}
		}
	}

	private void unbind(SkyApplication.SkyCmdConnectorListener from, SkyUserApi.AccountType type) {
		String reply = UserCmdDefine.ThirdAccountCmd.THIRD_ACCOUNT_UNBIND.toString();
		JSONObject me = loggedIn();
		if (me == null || type == null || me.get(type.toString()) == null) {
			fail(from, reply, CODE_NOT_LOGGED_IN, "No bound account to unbind");
		} else if (me.getString("mobile") == null) {
			fail(from, reply, CODE_NEED_BIND, "Bind a mobile number before unbinding");
		} else {
			me.remove(type.toString());
			me.remove("third_account");
			save();
			ok(from, reply, "");
		}
		SkyApplication.reply(from, FROM, P + "account_loading", SkyObjectByteSerialzie.toBytes(Boolean.FALSE));
	}

	private static JSONObject qqInfo(JSONObject qqUser) {
		JSONObject qq = new JSONObject();
		qq.put("id", qqUser.getString("id"));
		qq.put("login", true);
		qq.put("nick", qqUser.getString("nick"));
		qq.put("face", "");
		return qq;
	}

	private JSONObject newAccount(String nick) {
		JSONObject a = new JSONObject();
		a.put("open_id", UUID.randomUUID().toString().replace("-", ""));
		a.put("sky_id", String.valueOf(10000001 + accounts().size()));
		a.put("nick_name", nick);
		a.put("avatar", "");
		a.put("gender", "1");
		a.put("birthday", "");
		a.put("address", "");
		accounts().add(a);
		return a;
	}

	/** Logs the account in, puts it first in the TV's saved accounts and stores. */
	private void signIn(JSONObject a, String typed) {
		String id = a.getString("open_id");
		a.put("token", newToken());
		state.put("login", id);
		saved().remove(id);
		saved().add(0, id);
		last().put("account", typed);
		last().put("resetMsg", "false");
		save();
	}

	/** What the app may see of an account: everything but password, token and bookkeeping. */
	private static JSONObject publicInfo(JSONObject a) {
		JSONObject info = new JSONObject();
		for (Map.Entry<String, Object> e : a.entrySet()) {
			String k = e.getKey();
			if (!k.equals("password") && !k.equals("token") && !k.equals("pwd_reset")) {
				info.put(k, e.getValue());
			}
		}
		return info;
	}

	private boolean captchaMatches(String mobile, String captcha) {
		String sent = mobile == null ? null : state.getJSONObject("captchas").getString(mobile);
		return sent != null && sent.equals(captcha);
	}

	private boolean verified(String mobile, UserCmdDefine.AccountAction action, String captcha) {
		return mobile != null && (action.toString().equals(state.getJSONObject("verified").getString(mobile))
				|| captchaMatches(mobile, captcha));
	}

	private static boolean isMobile(String s) {
		return s != null && s.matches("\\d{11}");
	}

	private static boolean isPassword(String s) {
		return s != null && s.length() >= 6 && s.length() <= 18;
	}

	private String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private JSONObject loggedIn() {
		return account(state.getString("login"));
	}

	private JSONObject account(String openId) {
		return openId == null ? null : find("open_id", openId);
	}

	private JSONObject byMobile(String mobile) {
		return mobile == null ? null : find("mobile", mobile);
	}

	private JSONObject find(String key, String value) {
		for (Object o : accounts()) {
			if (value != null && value.equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONArray accounts() {
		return state.getJSONArray("accounts");
	}

	private JSONArray saved() {
		return state.getJSONArray("saved");
	}

	private JSONObject last() {
		return state.getJSONObject("last");
	}

	// ---------------------------------------------------------------- addresses

	private byte[] addressList() {
		JSONObject me = loggedIn();
		if (me == null) {
			return null;
		}
		SkyAddressList list = new SkyAddressList();
		for (Object o : addresses(me)) {
			list.list.add(JSON.parseObject(((JSONObject) o).toJSONString(), SkyAddressData.class));
		}
		list.count = list.list.size();
		return SkyObjectByteSerialzie.toBytes(list);
	}

	private void addressCommand(SkyApplication.SkyCmdConnectorListener from, UserCmdDefine.UserAddressCmd cmd,
			byte[] body) {
		String reply = cmd.toString();
		JSONObject me = loggedIn();
		if (me == null) {
			fail(from, reply, CODE_NOT_LOGGED_IN, "Log in first");
			return;
		}
		JSONArray list = addresses(me);
		if (cmd == UserCmdDefine.UserAddressCmd.ADD_ADDRESS || cmd == UserCmdDefine.UserAddressCmd.UPDATE_ADDRESS) {
			SkyAddressData data = SkyObjectByteSerialzie.toObject(body, SkyAddressData.class);
			String problem = check(data);
			boolean add = cmd == UserCmdDefine.UserAddressCmd.ADD_ADDRESS;
			JSONObject old = data == null ? null : address(list, data.addressId);
			if (problem != null) {
				fail(from, reply, 400, problem);
			} else if (add && list.size() >= ADDRESS_LIMIT) {
				fail(from, reply, 400, "At most " + ADDRESS_LIMIT + " addresses");
			} else if (!add && old == null) {
				fail(from, reply, 404, "This address does not exist");
			} else {
				if (add) {
					data.addressId = state.getLongValue("next_address_id") + 1;
					state.put("next_address_id", data.addressId);
					data.isDefault = list.isEmpty() ? 1 : 0;
					list.add(JSON.parseObject(JSON.toJSONString(data)));
				} else {
					data.isDefault = old.getIntValue("isDefault");
					list.set(list.indexOf(old), JSON.parseObject(JSON.toJSONString(data)));
				}
				save();
				JSONObject result = new JSONObject();
				result.put("addressId", data.addressId);
				ok(from, reply, result.toJSONString());
			}
			return;
		}
		Long id = SkyObjectByteSerialzie.toObject(body, Long.class);
		JSONObject target = id == null ? null : address(list, id);
		if (target == null) {
			fail(from, reply, 404, "This address does not exist");
			return;
		}
		if (cmd == UserCmdDefine.UserAddressCmd.DELETE_ADDRESS) {
			list.remove(target);
			if (target.getIntValue("isDefault") == 1 && !list.isEmpty()) {
				list.getJSONObject(0).put("isDefault", 1);
			}
		} else {
			for (Object o : list) {
				((JSONObject) o).put("isDefault", o == target ? 1 : 0);
			}
		}
		save();
		ok(from, reply, "");
	}

	private static String check(SkyAddressData d) {
		if (d == null) {
			return "No address given";
		}
		if (d.consignee == null || d.consignee.trim().isEmpty()) {
			return "Enter the consignee";
		}
		if (!isMobile(d.mobile)) {
			return "Enter an 11-digit mobile number";
		}
		if (d.provinceCn == null || d.provinceCn.isEmpty() || d.address == null || d.address.trim().isEmpty()) {
			return "Enter the address";
		}
		return null;
	}

	private JSONArray addresses(JSONObject account) {
		JSONObject all = state.getJSONObject("addresses");
		JSONArray list = all.getJSONArray(account.getString("open_id"));
		if (list == null) {
			list = new JSONArray();
			all.put(account.getString("open_id"), list);
		}
		return list;
	}

	private static JSONObject address(JSONArray list, long id) {
		for (Object o : list) {
			if (((JSONObject) o).getLongValue("addressId") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- replies and store

	private void ok(SkyApplication.SkyCmdConnectorListener to, String cmd, String result) {
		reply(to, cmd, 200, result);
	}

	private void fail(SkyApplication.SkyCmdConnectorListener to, String cmd, int code, String msg) {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("msg", msg);
		reply(to, cmd, code >= 1000 ? 400 : code, o.toJSONString());
	}

	private void reply(SkyApplication.SkyCmdConnectorListener to, String cmd, int status, String result) {
		Log.d(TAG, "reply " + cmd + " " + status + " " + result);
		SkyApplication.reply(to, FROM, cmd, new HttpResult(status, result).getBytes());
	}

	private static String text(byte[] b) {
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}

	private static byte[] text(String s) {
		return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
	}

	/** JSON values as plain serializable maps and lists. */
	private static Object plain(Object v) {
		if (v instanceof Map) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				m.put(String.valueOf(e.getKey()), plain(e.getValue()));
			}
			return m;
		}
		if (v instanceof List) {
			ArrayList<Object> l = new ArrayList<Object>();
			for (Object o : (List<?>) v) {
				l.add(plain(o));
			}
			return l;
		}
		return v;
	}

	private SharedPreferences prefs() {
		return SkyContext.context.getSharedPreferences("user_service", Context.MODE_PRIVATE);
	}

	private void load() {
		if (state != null && stateContext == SkyContext.context) {
			return;
		}
		stateContext = SkyContext.context;
		String s = prefs().getString("state", null);
		state = s == null ? new JSONObject() : JSON.parseObject(s);
		for (String k : new String[] { "captchas", "verified", "last", "addresses" }) {
			if (state.getJSONObject(k) == null) {
				state.put(k, new JSONObject());
			}
		}
		for (String k : new String[] { "accounts", "saved" }) {
			if (state.getJSONArray(k) == null) {
				state.put(k, new JSONArray());
			}
		}
	}

	private void save() {
		prefs().edit().putString("state", state.toJSONString()).apply();
	}
}
