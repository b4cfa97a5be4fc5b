/*
 * Builds account requests (captcha, registration, login, password reset, mobile binding, logout,
 * unbinding, removal) and sends them to the user service as commands on a fixed URI through
 * SkyApplication. Most requests pack string fields into MemberParams under keys such as account,
 * password, captcha and action; a few send raw string bytes instead. sendCmd issues a command
 * without a reply, while execCmd returns the service's reply bytes directly. setListener must be
 * called before any request, because both paths log and drop the command while the listener is
 * null. Inputs that fail a method's emptiness check are logged and never sent.
 */
package com.elraro.setting.accountpaymentsetting.logic;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.setting.Debugger;
import com.elraro.user.api.SkyUserApi;
import com.elraro.user.data.MemberParams;
import com.elraro.user.data.ULog;
import com.elraro.user.data.UserCmdDefine;

import java.net.URISyntaxException;
import java.util.Map;

public class AccountIpcUtil {

	public static final String TAG = "TCUser-Account";
	
	/**
	 * Shared by every request; stays null until setListener runs.
	 */
	private static SkyApplication.SkyCmdConnectorListener listener = null;
	
	public static void setListener( SkyApplication.SkyCmdConnectorListener tlistener){
		listener = tlistener;
	}
	
	/*******************忘记密码********************/
	
	/**
	 * 向服务器获取验证码
	 */
	public static void getCaptcha(String mobile){
		
		if( TextUtils.isEmpty( mobile ) ){
			ULog.e(TAG, "getCaptcha, mobile is empty..." );
			
		} else{
			// The mobile number goes as raw bytes in the platform default charset, not wrapped in
			// MemberParams.
			sendCmd( "com.elraro.user.account_get_captcha", mobile.getBytes() );
		}
	}
	
	/**
	 * 验证验证码
	 */
	public static void verifyCaptcha( String account, String captcha, UserCmdDefine.AccountAction action){
		
		// Only captcha is checked, so a null or empty account is still sent; action must be
		// non-null because toString is called on it.
		if( TextUtils.isEmpty( captcha ) ){
			ULog.e(TAG, "verifyCaptcha, account or captcha is empty..." );
			
		} else{
			
			MemberParams params = new MemberParams();
			params.add("account", account);
			params.add("captcha", captcha);
			params.add("action", action.toString());
			
			sendCmd( "com.elraro.user.account_verifyt_captcha", params.getBytes() );
		}
	}
	
	/*******************登录********************/
	
	/**
	 * 注册
	 */
	public static void register( String account, String password, String captcha){
		
		// captcha is not checked and is sent even when empty.
		if( TextUtils.isEmpty( account  ) || TextUtils.isEmpty(password ) ){
			ULog.e(TAG, "register, account or verify is empty..." );
			
		} else{
			
			MemberParams params = new MemberParams();
			params.add("account", account);
			params.add("password", password);
			params.add("captcha", captcha);
			
			sendCmd( "com.elraro.user.account_registe", params.getBytes() );
		}
	}
	
	/**
	 * 检查是否已经注册
	 */
	public static void checkRegister( String account ){
		// Registration checks use the same command as verifyMobile, with the action fixed to
		// REGISTE.
		verifyMobile(account, UserCmdDefine.AccountAction.REGISTE);
	}
	
	/**
	 * 检查手机号码是否已经注册/绑定
	 */
	public static void verifyMobile(String account, UserCmdDefine.AccountAction action ){
		
		if( TextUtils.isEmpty( account ) || (action == null) ){
			ULog.e(TAG, "checkRegister, account is empty..." );
			
		} else{
			
			MemberParams params = new MemberParams();
			params.add("account", account);
			params.add("action", action.toString());
			
			sendCmd( "com.elraro.user.account_check_registe", params.getBytes() );
		}
	}
	
	/**
	 * 登录
	 */
	public static void login( String account, String password ){

		if( TextUtils.isEmpty( account  ) || TextUtils.isEmpty(password ) ){
			ULog.e(TAG, "logic, account or password is empty..." );
			
		} else{
			
			MemberParams params = new MemberParams();
			params.add("account", account);
			params.add("password", password);

			sendCmd( "com.elraro.user.account_login", params.getBytes() );
		}	
	}

	
	/**
	 * 根据 openId 自动登录
	 */
	public static void logicByOpenId( String openId ){

		if( TextUtils.isEmpty( openId  ) ){
			ULog.e(TAG, "logic, account or password is empty..." );
			
		} else{
			sendCmd( "com.elraro.user.account_login_by_openid", openId.getBytes() );
		}	
	}
	
	/**
	 * 更新用户资料
	 */
	@Deprecated
	public static void update( String account, String password, Map<String, Object> info ){

		// Only info is checked; account and password are sent as given, including null.
		if( info == null ){
			ULog.e(TAG, "update, account or password is empty..." );
			
		} else{
			
			MemberParams params = new MemberParams();
			params.add("account", account);
			params.add("password", password);
			params.add("info", info);

			sendCmd( "com.elraro.user.account_update", params.getBytes() );
		}	
	}
	
	/**
	 * 重置密码
	 */
	public static void resetPassword( String openid, String captcha, String password ){
		
		if( TextUtils.isEmpty( password)  ){
			ULog.e(TAG, "resetPassword, password is empty..." );
			
		} else{
			
			MemberParams params = new MemberParams();
			// The open id is sent under the "account" key, the same key the other requests use for
			// the account.
			params.add("account", openid);
			params.add("password", password);
			params.add("captcha", captcha);
			
			sendCmd( "com.elraro.user.account_reset_password", params.getBytes() );
		}
	}
	
	
	/**
	 * TV端 手机帐号绑定手机号
	 */
	public static void bindMobile(String OpenID ,String password, String mobile, String verifycode){
		// No field is checked here; every value is sent as given.
		MemberParams params = new MemberParams();
		params.add("account", OpenID);
		params.add("password", password);
		params.add("mobile", mobile);
		params.add("captcha", verifycode);
		sendCmd( "com.elraro.user.account_bind_mobile",params.getBytes());
	}

	/**
	 * 登出
	 */
	public static void logout(){
		// Logout carries no body.
		sendCmd( "com.elraro.user.account_logout", null );
	}
	
	/**
	 * 解绑，属于第三帐号登录后用户的解绑操作
	 */
	public static void unBind( SkyUserApi.AccountType type ){
		Debugger.i("unbind type = " + type);
		// The type is serialized as an object rather than as its name, and the command name comes
		// from the same ThirdAccountCmd enum that AccountPaymentHandler parses in its fallback.
		sendCmd( UserCmdDefine.ThirdAccountCmd.THIRD_ACCOUNT_UNBIND.toString(), SkyObjectByteSerialzie.toBytes(type) );
	}
	
	/**
	 * 移除帐号，彻底移除某个帐号
	 */
	public static boolean removeAccount( String open_id ){
		
		ULog.d( TAG, "removeAccount, open_id = " + open_id );
		
		boolean result = false;
		
		if( TextUtils.isEmpty(open_id)){
			
		} else{
			
			// The result only records whether a listener was set, computed before the command
			// runs, and the reply from execCmd is discarded. For example, with a listener set and
			// open_id "x", true is returned even if the service replies null.
			result = ( listener != null );
			execCmd( "com.elraro.user.account_remove", open_id.getBytes() );
		}
		
		return result;
	}

	/**
	 * 获取用户登录信息
	 */
	public static String getLastData(String key) {
		// A null key sends a null body, and a null reply gives a null string rather than an empty
		// one.
		byte[] byteResult = execCmd("com.elraro.user.account_get_last_data",key == null ? null : key.getBytes());
		String result = byteResult == null ? null : new String(byteResult);
		ULog.i(TAG, "getLastData, key = " + key + ", result = " + result);
		return result;
	}
	
	private static void sendCmd( String cmd, byte[] body ){
		
		SkyCmdURI uri = getUserUri( cmd );
		
		// With no URI or no listener the command is only logged and silently dropped.
		if( (uri == null) || ( listener == null) ){
			ULog.e(TAG, "sendCmd(), uri or listener is null" );
			
		} else{
			SkyApplication.getApplication().sendCommand( listener, uri, body);
		}
	}
	
	private static byte[] execCmd( String cmd, byte[] body ){
		
		SkyCmdURI uri = getUserUri( cmd );
		
		byte[] result = null;
		
		if( (uri == null) || ( listener == null) ){
			ULog.e(TAG, "execCmd(), uri or listener is null" );
			
		} else{
			result =  SkyApplication.getApplication().execCommand( listener, uri, body );
		}
		
		return result;
	}
	
	private static SkyCmdURI getUserUri( String cmd ){
		
		SkyCmdURI uri = null;
		
		try { 
			// The command name is appended to the query unchanged; if construction throws either
			// checked exception, it is logged and null is returned, so the caller drops the
			// command.
			uri = new SkyCmdURI( "elraro://com.elraro.user/com.elraro.user.UserService?cmd=" + cmd );
			
		} catch (URISyntaxException e) {
			ULog.e(TAG, "URISyntaxException = " + e.getMessage());
			
		}catch (SkyCmdURI.SkyCmdPathErrorException e) {
			ULog.e(TAG, "SkyCmdPathErrorException = " + e.getMessage());
		}
		
		return uri;
	}
}
