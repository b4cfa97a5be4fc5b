/*
 * Routes command strings from the user service to the account screens and logic. Navigation
 * commands go to TCUserUIControl, replies to account requests go to the matching TCUserAccount
 * handler, and operation results are decoded and shown through TCUserUIImpl. Any command not
 * listed is tried as a third-party account command. Only the loading command and third-party
 * commands can return bytes; every other path returns null. One shared instance is created lazily
 * on first use.
 */
package com.elraro.setting.accountpaymentsetting;

import com.elraro.setting.Debugger;
import com.elraro.setting.accountpaymentsetting.logic.TCUserAccount;
import com.elraro.setting.accountpaymentsetting.logic.TCUserLogicCmd;
import com.elraro.setting.accountpaymentsetting.logic.TCUserUIControl;
import com.elraro.setting.accountpaymentsetting.logic.TCUserUIImpl;
import com.elraro.user.data.ByteUtil;
import com.elraro.user.data.MemberParams;
import com.elraro.user.data.UserCmdDefine;
import com.elraro.user.data.UserOprateResult;

public class AccountPaymentHandler {

	private static AccountPaymentHandler instance = null;
	
	private AccountPaymentHandler(){
		
	}

	public static AccountPaymentHandler getInstance(){
		if(instance == null){
			instance = new AccountPaymentHandler();
		}
		return instance;
	}


	/**
	 * Matches command against fixed names in order, so the first equal name wins; anything
	 * unmatched reaches the third-party fallback at the end.
	 */
	public byte[] onHandler(String frontTarget, String command , byte[] params ){
		
		byte[] res = null;
		
		/*********************** 进入用户中心 *************************/
		if( "com.elraro.user.account_manager".toString().equals( command ) ){
			TCUserUIControl.getInstance().jump2Accout(params);

		} else if( TCUserLogicCmd.SHOW_USER_ACCOUNT_BIND.toString().equals( command )){
			TCUserUIControl.getInstance().jump2AccoutBind();
		}

		/*********************** 结果反馈的处理 *************************/
		else if( "com.elraro.user.oprate_result".equals( command ) ){
			handleUserOprater(params);
		}

		/*********************** 用户变化 *************************/
		else if( "com.elraro.user.user_changed".equals( command ) ){
			
		}
		
		else if( "com.elraro.user.account_check_registe".equals( command ) ){
			TCUserAccount.getInstance().dealVerifyMobile(params);
		}
		else if( "com.elraro.user.account_verify_mobile_BIND".equals( command ) ){
			TCUserAccount.getInstance().dealVerifyMobileBind(params);
		}
		else if( "com.elraro.user.account_verify_mobile_registe".equals( command ) ){
			TCUserAccount.getInstance().dealVerifyMobileRegiste(params);
		}
		else if( "com.elraro.user.account_get_captcha".equals( command ) ){
			TCUserAccount.getInstance().dealGetCaptcha(params);
		}
		else if( "com.elraro.user.account_verifyt_captcha".equals( command ) ){
			TCUserAccount.getInstance().dealVerifyCaptcha(params);
		}
		else if( "com.elraro.user.account_verifyt_captcha_reset".equals( command ) ){
			TCUserAccount.getInstance().dealVerifyCaptchaReset(params);
		}
		else if( "com.elraro.user.account_registe".equals( command ) ){
			TCUserAccount.getInstance().dealRegiste(params);
		}
		else if( "com.elraro.user.account_login".equals( command ) ){
			TCUserAccount.getInstance().dealLogin(params);
		}
		else if( "com.elraro.user.account_bind_mobile".equals( command ) ){
			TCUserAccount.getInstance().dealBindMobile(params);
		}
		else if( "com.elraro.user.account_reset_password".equals( command ) ){
			TCUserAccount.getInstance().dealResetPassword(params);
		}
		else if( "com.elraro.user.account_changed".equals( command ) ){
			TCUserUIControl.getInstance().dealAccountChanged(params);
		}
		else if(TCUserLogicCmd.EXIT_USER_ACCOUNT.toString().equals(command)){
			TCUserUIControl.getInstance().exitAccountView(params);
		}
		else if("com.elraro.user.account_loading".equals(command)){
			// The loading command is answered with a non-null empty array, unlike the other
			// branches, which leave res null.
			res = new byte[0];
		}
		else {
			
			// Unknown commands are parsed as a ThirdAccountCmd name; if parsing yields null the
			// command is ignored and null is returned.
			UserCmdDefine.ThirdAccountCmd cmd = ByteUtil.parseEnum(UserCmdDefine.ThirdAccountCmd.class, command);
			if (cmd != null) {
				res = TCUserAccount.getInstance().dealThirdAccount(cmd, params);
			}
		}
	
		return res;
	}


	
	/**
	 * 处理记取结果
	 */
	private void handleUserOprater(byte[] content){
		
		// The body is decoded into key/value pairs, where "action" holds the name of a
		// UserOprateResult constant and "param" holds extra text for the result display.
		MemberParams param = new MemberParams(content);
		
		if(param != null){
			
			// Both "action" and "param" are cast to String, so a non-String value there throws
			// ClassCastException; an unknown action name only logs an error.
			UserOprateResult result = ByteUtil.parseEnum(UserOprateResult.class, (String)param.get( "action") );
			if(result != null){
				Object extObj = param.get("param");
				
				Debugger.i( "TCUser-api", "handleUserOprater, result = " + result.toString() + ", param = " + param );
				TCUserUIImpl.getInstance().showUserResult( result, (String)extObj);
				
			} else{
				Debugger.e("TCUser-api", "handleUserOprater, result = null..." );
			}
		}
	
	}
}
