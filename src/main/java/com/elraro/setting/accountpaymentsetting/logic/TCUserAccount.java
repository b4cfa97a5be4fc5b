/*
 * Turns raw account-server replies (login, registration, mobile and captcha checks, binding,
 * password reset, third-party accounts) into AccountProcessData and tells the registered view
 * which account screen to show. Every public deal method first calls dealEmptyResult, which copies
 * the handler's parsed HttpResult into the shared result field. getSimpleResult or getComplexData
 * then read that field, so they are only valid after that call. The continueSign flag carries a
 * decision from getComplexData over to dealLogin. Screen changes go through refreshView, which
 * needs a listener set by setViewRefreshListener first.
 */
package com.elraro.setting.accountpaymentsetting.logic;

import android.text.TextUtils;
import android.util.Log;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.setting.R;
import com.elraro.setting.activity.AccountPaymentSetting;
import com.elraro.user.account.HttpResult;
import com.elraro.user.data.ByteUtil;
import com.elraro.user.data.UserCmdDefine;

import java.util.HashMap;
import java.util.Map;

public class TCUserAccount {

    /**
     * Written into extraInfo "code" when a verified mobile already exists, and compared with the
     * server's "code" field in getComplexData for login replies.
     */
    public static final int CODE_ACCOUNT_PWD_ERROR = 20293;
    /**
     * Created on the first getInstance call and reused after that; all deal methods share its
     * result and continueSign fields.
     */
    private static TCUserAccount instance = null;

    /**
     * Holds the reply most recently taken by dealEmptyResult; it is overwritten by each new reply.
     */
    private HttpResult result = null;
    //是否需要继续本次登录注册等逻辑动作
    private boolean continueSign = true;

    /**
     * Stays null until setViewRefreshListener is called; while it is null, refreshView only logs.
     */
    private OnRefreshAccountView refreshHandle;

    /**
     * Compared with the "code" parsed from a non-200 mobile-verification reply.
     */
    private final int CODE_ACCOUNT_EXIST = 20209;

    //接口结果处理类
    private HttpResultHandler resultHandler = new HttpResultHandler();

    private TCUserAccount() {
    }

    public static TCUserAccount getInstance() {
        if (instance == null) {
            instance = new TCUserAccount();
        }
        return instance;
    }

    public void dealVerifyCaptcha(byte[] body) {
        // An empty reply ends the method here; the handler decides what counts as empty.
        boolean isEmpty = dealEmptyResult(body);
        if (!isEmpty) {
            AccountProcessData data = getSimpleResult(TCUserTypeDef.TYPE_USER_VERIFY_CAPTCHA, body);
            refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT, data);
        }
    }

    public void dealVerifyMobile(byte[] body) {
        Log.i("TCUser-api", "dealVerifyMobile");
        boolean isEmpty = dealEmptyResult(body);
        if (!isEmpty) {
            AccountProcessData data = getSimpleResult(TCUserTypeDef.TYPE_USER_VERIFY_MOBILE, body);

            //账号已存在，直接跳转登录
            if (result.httpStatus != 200) {
                Map<String, String> map = result.parseMsg();
                if (map != null) {
                    int code = ByteUtil.pasreInt(map.get("code"));
                    if (CODE_ACCOUNT_EXIST == code) {
                        TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_HAS_EXIST));
                        data.type = TCUserTypeDef.TYPE_USER_LOGIN;
                        data.message = "";
                        data.extraInfo = new HashMap<>();
                        data.extraInfo.put("mobile", AccountIpcUtil.getLastData("mobile"));
                        data.extraInfo.put("code", CODE_ACCOUNT_PWD_ERROR);
                    }
                }
            }
            refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT, data);
        }
    }

    public void dealVerifyMobileBind(byte[] body) {
        Log.i("TCUser-api", "dealVerifyMobileBind");
        boolean isEmpty = dealEmptyResult(body);
        if (!isEmpty) {
            AccountProcessData data = getSimpleResult(TCUserTypeDef.TYPE_USER_VERIFY_MOBILE, body);
            refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT_BIND, data);
        }
    }

    public void dealVerifyMobileRegiste(byte[] body) {

    }

    public void dealVerifyCaptchaReset(byte[] body) {
        boolean isEmpty = dealEmptyResult(body);
        if (!isEmpty) {
            AccountProcessData data = getSimpleResult(TCUserTypeDef.TYPE_USER_VERIFY_CAPTCHA, body);
            refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT_RESET_PWD, data);
        }
    }

    public void dealGetCaptcha(byte[] body) {
        boolean isEmpty = dealEmptyResult(body);
        if (!isEmpty) {
            AccountProcessData data = getSimpleResult(TCUserTypeDef.TYPE_USER_VERIFY_CAPTCHA, body);
            // On success no screen change is sent; only a failed captcha request sends the account
            // screen.
            if (!data.result) {
                //获取验证码失败统一回退到账号登陆界面
                refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT, data);
            }
        }
    }

    public void dealRegiste(byte[] body) {
        boolean isEmpty = dealEmptyResult(body);
        if (!isEmpty) {
            AccountProcessData data = getComplexData(TCUserTypeDef.TYPE_USER_REGISTE, body);
            refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT, data);
        }
    }

    public void dealLogin(byte[] body) {
        boolean isEmpty = dealEmptyResult(body);
        if (!isEmpty) {
            AccountProcessData data = getComplexData(TCUserTypeDef.TYPE_USER_LOGIN, body);
            // In this branch getComplexData has always filled extraInfo with a non-null map, so
            // the lookup below cannot hit a null map.
            if (!data.result) {
                //登录时如果需要绑定手机号
                Object obj = data.extraInfo.get("needBind");
                if (obj != null && obj instanceof Boolean) {
                    boolean needBind = (boolean) obj;
                    if (needBind) {
                        Log.i("TCUser-api", "start jump2AccoutBind");
                        AccountProcessData accoutData = new AccountProcessData(TCUserTypeDef.TYPE_USER_LOGIN);
                        Log.i("TCUser-api", "jump2AccoutBind, type = " + accoutData.type);
                        // The bind screen gets the failed login data itself, including the mobile
                        // that getComplexData put into extraInfo.
                        refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT_BIND, data);
                        //显示绑定页面，不需要显示主页面，直接返回
                        return;
                    }
                }
            }
            Log.i("TCUser-api", "dealLogin(), continueSign = " + continueSign);
            // continueSign is false only when getComplexData saw a status of 400 or more with an
            // unparsable body while the "resetMsg" stored value is "true". In that case no screen
            // is refreshed, and the flag is set back to true so the next login behaves normally.
            if (continueSign) {
                //一般的登陆流程
                if (data.result) {
                    Log.i("TCUser-api", "logic extra = " + data.extraInfo);
                    //注册或者登录的时候弹toast提示
                    TCUserUIImpl.getInstance().showMiniToast(getLoginToastMsg(data.extraInfo == null ? null : data.extraInfo.get("nick_name")));
                    //切换到账户信息页面
                    data.type = TCUserTypeDef.TYPE_USER_DETAIL;
                }
                refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT, data);
            } else {
                //单独处理重置密码逻辑
                continueSign = true;
            }
        }
    }

    private String getLoginToastMsg(Object nickName) {
        // A null nick name is concatenated as the text "null", giving "\"null\"" followed by the
        // logged-in text.
        return "\"" + nickName + "\"" + TCUserUtil.getTextByResId(R.string.ACCOUNT_LOGINED);
    }

    @Deprecated
    public void dealUpdate(byte[] body) {
        boolean isEmpty = dealEmptyResult(body);
        if (isEmpty) {
            return;
        }
        AccountProcessData data = getSimpleResult(TCUserTypeDef.TYPE_USER_UPDATE, body);
        Log.e("TCUser-api", "dealUpdate, result = " + data.result);
        if (data.result) {
            //首先关闭账号登陆页面
            refreshView(TCUserLogicCmd.DISMISS_USER_ACCOUNT, data);

            //弹出toast提示
            String msgStr = "编辑用户信息成功！";
            TCUserUIImpl.getInstance().showMiniToast(msgStr);
        } else {
            //更新账号信息失败直接回退到登陆页面
            refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT, data);
        }
    }

    public void dealBindMobile(byte[] body) {
        boolean isEmpty = dealEmptyResult(body);
        if (!isEmpty) {
            AccountProcessData data = getComplexData(TCUserTypeDef.TYPE_USER_BIND, body);
            Log.e("TCUser-api", "bindMobile, result = " + data.result);
            if (data.result) {
                //绑定成功，弹toast
                TCUserUIImpl.getInstance().showMiniToast(getLoginToastMsg(data.extraInfo == null ? null : data.extraInfo.get("nick_name")));
                //跳到账户详情页面
                data.type = TCUserTypeDef.TYPE_USER_DETAIL;
                // On success the type becomes detail and the message is the literal "0", replacing
                // the sky_id that getComplexData stored there.
                data.message = "0";
                refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT, data);
            } else {
                // On a failed bind the bind screen is shown again with the failure message and
                // mobile.
                refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT_BIND, data);
            }
        }
    }

    public void dealResetPassword(byte[] body) {
        boolean isEmpty = dealEmptyResult(body);
        if (!isEmpty) {
            AccountProcessData data = getSimpleResult(TCUserTypeDef.TYPE_USER_RESET_PWD, body);
            Log.e("TCUser-api", "ResetPassword, result = " + data.result);
            if (data.result) {
                //首先关闭账号登陆页面
                refreshView(TCUserLogicCmd.DISMISS_USER_ACCOUNT, data);

                //弹出toast提示
                String toastMsg = TCUserUtil.getTextByResId(R.string.ACCOUNT_RESET_PWD_SUCCESS);
                TCUserUIImpl.getInstance().showMiniToast(toastMsg);

                //切换到登陆主页面
                data.type = TCUserTypeDef.TYPE_USER_LOGIN;
            }
            refreshView(TCUserLogicCmd.SHOW_USER_ACCOUNT, data);
        }
    }

    private boolean dealEmptyResult(byte[] result) {
        // The handler's result is copied even for an empty reply, so result always matches the
        // latest body given to any deal method.
        boolean dealRes = resultHandler.dealEmptyResult(result);
        this.result = resultHandler.getResult();
        return dealRes;
    }

    /**
     * Reads the shared result field, not body. A 200 reply is a success, and the raw reply text
     * becomes the message. For any other status, an empty body with status 400 or more only shows
     * a toast; for example, 503 gives the server-exception text plus " [503]". A non-empty body
     * has its "msg" entry used as the message.
     */
    private AccountProcessData getSimpleResult(String uiType, byte[] body) {
        Log.i("TCUser-api", "accountProcessResult, result = " + result);
        AccountProcessData data = new AccountProcessData(uiType);
        data.status = result.httpStatus;
        //需要特殊处理下返回的成功异常情况，获取code码判断
        if (data.status == 200) {
            data.result = true;
            data.message = result.result;
        } else {
            if (TextUtils.isEmpty(result.result)) {
                //可能出现异常
                if (data.status >= 400) {
                    TCUserUIImpl.getInstance().showMiniToast(getServerExceptinMsg(data.status));
                }
            } else {
                Map<String, String> map = result.parseMsg();
                if (map != null) {
                    data.message = map.get("msg");
                }
            }
        }
        Log.i("TCUser-api", "getSimpleResult, message = " + data.message);
        return data;
    }

    //需要特殊处理下返回的成功异常情况，获取code码判断
    private AccountProcessData getComplexData(String uiType, byte[] body) {
        AccountProcessData data = new AccountProcessData(uiType);
        data.status = result.httpStatus;

        //结果以字面的 \n 结尾时截取掉这两个字符
        if (result.result.endsWith("\\n")) {
            result.result = result.result.substring(0, result.result.length() - 2);
            Log.i("TCUser-api", "accountProcessResult, result = " + result);
        }
        if (data.status == 200) {
            data.result = true;
            // The raw text is used first. If the body parses to a map, the message becomes
            // String.valueOf of "sky_id", which is "null" when that key is missing.
            data.message = result.result;
            data.extraInfo = result.parseMsgToObject();
            if (data.extraInfo != null) {
                data.message = String.valueOf(data.extraInfo.get("sky_id"));
            }
        } else {
            // When a failed reply parses, "msg" becomes the message and the last stored value is
            // added under "mobile".
            data.extraInfo = result.parseMsgToObject();
            if (data.extraInfo != null) {
                data.message = (String) data.extraInfo.get("msg");
                String lastData = AccountIpcUtil.getLastData(null);
                data.extraInfo.put("mobile", lastData);
                if (uiType == TCUserTypeDef.TYPE_USER_LOGIN) {
                    String sign = AccountIpcUtil.getLastData("resetMsg");
                    // For login replies while "resetMsg" is stored as "true", the mobile comes
                    // from "mobileByOpenId" instead, and code 20293 swaps the message for the
                    // input-password text.
                    if (String.valueOf(true).equals(sign)) {
                        data.extraInfo.put("mobile", AccountIpcUtil.getLastData("mobileByOpenId"));
                        int code = (int) data.extraInfo.get("code");
                        if (TCUserAccount.CODE_ACCOUNT_PWD_ERROR == code) {
                            data.message = TCUserUtil.getTextByResId(R.string.ACCOUNT_INPUT_PASSWORD);
                        }
                    }
                }
            } else {
                //可能出现异常
                if (data.status >= 400) {
                    String sign = AccountIpcUtil.getLastData("resetMsg");
                    if (String.valueOf(true).equals(sign)) {
                        continueSign = false;
                    }
                    TCUserUIImpl.getInstance().showMiniToast(getServerExceptinMsg(data.status));
                } else {
                    if (TextUtils.isEmpty(data.message)) {
                        data.message = getServerExceptinMsg(data.status);
                    }
                }
                // The map is replaced with one holding only "mobile", so no "needBind" entry
                // reaches dealLogin on this path.
                data.extraInfo = new HashMap<>();
                String lastData = AccountIpcUtil.getLastData(null);
                data.extraInfo.put("mobile", lastData);
            }
        }
        Log.i("TCUser-api", "getComplexData, message = " + data.message);
        return data;
    }

    private String getServerExceptinMsg(int statusCode) {
        // For example, status 500 gives the server-exception text followed by " [500]".
        String msg = TCUserUtil.getTextByResId(R.string.ACCOUNT_SERVER_EXCEPTION) + " [" + statusCode + "]";
        return msg;
    }

    /**
     * control view status
     */
    public interface OnRefreshAccountView {
        void refreshView(TCUserLogicCmd cmd, AccountProcessData data);
    }

    public void setViewRefreshListener(OnRefreshAccountView listener) {
        refreshHandle = listener;
    }

    /**
     * Public so that TCUserUIControl can send screen changes through the same listener.
     */
    public void refreshView(TCUserLogicCmd cmd, AccountProcessData data) {
        if (refreshHandle == null) {
            SkyLogger.e(AccountPaymentSetting.TAG, "refreshView, refreshListener is null");
        } else {
            refreshHandle.refreshView(cmd, data);
        }
    }

    /**
     * The command's toString value becomes the data type. Only a success refreshes the
     * third-account status and shows a toast; the return value is always null.
     */
    public byte[] dealThirdAccount(UserCmdDefine.ThirdAccountCmd cmd, byte[] body) {
        boolean isEmpty = dealEmptyResult(body);
        if (!isEmpty) {
            AccountProcessData data = getSimpleResult(cmd.toString(), body);
            if (data.result) {
                refreshView(TCUserLogicCmd.REFRESH_THIRD_ACCOUNT_STATUS, data);
                TCUserUIImpl.getInstance().showMiniToast(getTostMsgByCmd(cmd));
            }
        }
        return null;
    }

    private String getTostMsgByCmd(UserCmdDefine.ThirdAccountCmd cmd) {
        TCUserUtil.getTextByResId(R.string.THIRD_ACCOUNT_BIND_);
        String toastMsg ;
        // Bind and login commands have their own text; every other command gets the unbind text.
        switch (cmd) {
            case THIRD_ACCOUNT_BIND:
                toastMsg = TCUserUtil.getTextByResId(R.string.THIRD_ACCOUNT_BIND_);
                break;
            case THIRD_ACCOUNT_LOGIN:
                toastMsg = TCUserUtil.getTextByResId(R.string.THIRD_ACCOUNT_LOGIN);
                break;
            default:
                toastMsg = TCUserUtil.getTextByResId(R.string.THIRD_ACCOUNT_UNBIND);
                break;
        }
        return toastMsg;
    }

}
