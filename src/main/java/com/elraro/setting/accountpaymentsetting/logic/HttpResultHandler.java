/*
 * Holds the HttpResult decoded from a service reply and turns it into a success flag and message.
 * dealEmptyResult must be called first, since it resets and rebuilds the result from the body and
 * shows a toast when there is none. checkResult then treats status 200 as success with the raw
 * body as the message; any other status takes its message from the "msg" entry of the parsed body.
 */
package com.elraro.setting.accountpaymentsetting.logic;

import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.activity.AccountPaymentSetting;
import com.elraro.user.account.HttpResult;

import java.util.Map;

public class HttpResultHandler {

	private HttpResult result = null;
	
	/**
	 * 获取返回结果
	 */
	public HttpResult getResult(){
		return result;
	}
	
	private String httpMsg = null;
	
	/**
	 * 获取服务器返回数据
	 */
	public String getHttpMsg(){
		return httpMsg == null ? "" : httpMsg;
	}
	
	/**
	 * 检测服务器返回结果
	 */
	@SuppressWarnings("unchecked")
	public boolean checkResult(){
		
		// Cleared on each check so a message from an earlier result never leaks into this one.
		httpMsg = null;
		
		Debugger.i("checkResult, result = " + result );
		
		boolean bRes = false;
		
		if( result != null ){
			
			if( result.httpStatus  == 200){
				bRes = true; // 200代表正常返回
				
				httpMsg= result.result; // 服务器返回直接返回
				
			} else{
				
				// 其它的按照返回数据处理
				Map<String, String> map = result.parseMsg();
				if( map != null){
					httpMsg = (String) map.get("msg");
				}
			}
		}
		
		Debugger.i("checkResult, result = " + bRes );
		return bRes;
	}
	
	public boolean dealEmptyResult(byte[] body) {
		result = null;
		boolean empty = false;
		if (isEmptyResult(body)) {
			empty = true;
			String msg = null;
			// When the device is connected the toast reports a network exception; when it is not,
			// it asks the user to connect.
			if (AccountPaymentSetting.netApi.isConnect()) {
				msg = TCUserUtil.getTextByResId(R.string.ACCOUNT_NETWORK_EXCEPTION);
			} else {
				msg = TCUserUtil.getTextByResId(R.string.ACCOUNT_CONNECT_NET);
			}
			TCUserUIImpl.getInstance().showMiniToast(msg);
		}
		return empty;
	}

	private boolean isEmptyResult(byte[] body) {
		boolean empty = true;
		if (body != null) {
			result = new HttpResult(body);
			// A decoded status of 0 counts as empty, yet the decoded result stays assigned to the
			// field.
			if (result != null && result.httpStatus != 0) {
				empty = false;
			}
		}
		return empty;
	}
}
