/*
 * Hosts the account and payment settings screen and swaps one account page at a time (login,
 * registration, phone binding, password reset, account choice, user info, account manager) into a
 * single FrameLayout. Setup runs in two halves, onCreate and onCmdConnectorInit, and onInitExec
 * builds the pages only after both have set their flags. Page changes arrive in two ways: the
 * listener callbacks from the page layouts, which either start an AccountIpcUtil request or build
 * the next page directly, and refreshView, which posts each command to the main-looper handler so
 * that processCmd builds the page for the command and its data type. In guide mode the frame is
 * rebuilt in a fixed order: focus frame, page, dot bar, loading view. The static focus frame and
 * the static changeFocusViewPos methods let the page layouts move one shared highlight.
 */
package com.elraro.setting.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.ui.api.SkyWithBGLoadingView;
import com.obbetia.util.MyFocusFrame;
import com.elraro.net.api.NetApiForCommon;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.accountaddress.AccountAddressSetting;
import com.elraro.setting.accountpaymentsetting.AccountPaymentHandler;
import com.elraro.setting.accountpaymentsetting.AccountViewUtils;
import com.elraro.setting.accountpaymentsetting.logic.AccountIpcUtil;
import com.elraro.setting.accountpaymentsetting.logic.AccountProcessData;
import com.elraro.setting.accountpaymentsetting.logic.TCUserAccount;
import com.elraro.setting.accountpaymentsetting.logic.TCUserLogicCmd;
import com.elraro.setting.accountpaymentsetting.logic.TCUserTypeDef;
import com.elraro.setting.accountpaymentsetting.logic.TCUserUIControl;
import com.elraro.setting.accountpaymentsetting.logic.TCUserUIImpl;
import com.elraro.setting.accountpaymentsetting.logic.TCUserUtil;
import com.elraro.setting.accountpaymentsetting.view.UserChooseLayout;
import com.elraro.setting.accountpaymentsetting.view.UserEditInfoLayout;
import com.elraro.setting.accountpaymentsetting.view.UserGuideFocusListener;
import com.elraro.setting.accountpaymentsetting.view.UserInfoLayout;
import com.elraro.setting.accountpaymentsetting.view.UserLoginLayout;
import com.elraro.setting.accountpaymentsetting.view.UserManagerLayout;
import com.elraro.setting.accountpaymentsetting.view.UserPhoneRegisterLayout;
import com.elraro.setting.accountpaymentsetting.view.UserRegisterDoneLayout;
import com.elraro.setting.accountpaymentsetting.view.UserSingleEditLayout;
import com.elraro.setting.accountpaymentsetting.view.UserTwoEditLayout;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.guidesetting.SkyGuideClass;
import com.elraro.setting.guidesetting.ui.GuideDotView;
import com.elraro.setting.guidesetting.ui.SkyGuideNoNetView;
import com.elraro.setting.ui.component.SettingBaseLayout;
import com.elraro.system.api.TCSystemService;
import com.elraro.user.api.SkyUserApi;
import com.elraro.user.data.UserCmdDefine;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AccountPaymentSetting extends BaseActivity 
												   implements 
												   UserSingleEditLayout.OnBtnClickListener,
												   UserPhoneRegisterLayout.OnPhoneRegisterBtnListener,
												   UserTwoEditLayout.OnTwoEditBtnListener,
												   UserLoginLayout.OnLoginClickListener,
												   UserInfoLayout.OnUserInfoClickListener,
												   UserChooseLayout.OnUserChooseClickListener,
												   UserRegisterDoneLayout.OnRegisterDoneBtnListener,
												   UserEditInfoLayout.OnEditFinishListener,
												   UserManagerLayout.OnUserManagerClickListener,
												   TCUserAccount.OnRefreshAccountView,
												   SkyGuideNoNetView.ISkyGuideNoNetView,
												   GuideDotView.OnDotFocusChangeListener,
												   GuideDotView.OnDotClickListener{
	/**
	 * Message codes for uiHandler: this one carries a TCUserLogicCmd ordinal in arg1 and its
	 * AccountProcessData in obj; MSG_ID_LOADING carries a Boolean show flag in obj.
	 */
	private static final int MSG_ID_REFRESH = 85113;
	private static final int MSG_ID_LOADING = 85117;
	
	private SettingBaseLayout mLayout;
	private FrameLayout main;
	/**
	 * Static so the static changeFocusViewPos methods can move it for whichever page has focus;
	 * each onCreate replaces it with a new frame.
	 */
	public static MyFocusFrame myFocusView;
	public static boolean fromGuide; // from guide activity
	/**
	 * Id of the last view passed to changeFocusViewPos(View), recorded before the frame moves.
	 */
	public static int lastFocusViewId;
	/**
	 * Page that gets onGuideFocus when the guide dot bar loses focus; only the guide-mode paths
	 * assign it.
	 */
	private UserGuideFocusListener focusListener; 
	private SkyWithBGLoadingView loadingView;
	
	/**
	 * Page currently shown, set by every init*Layout method; onResume uses it to decide whether to
	 * keep the page or rebuild it.
	 */
	private ViewScene curViewScene;
	private GuideDotView dotView;
	private SkyGuideNoNetView noNetView;

	private UserRegisterDoneLayout registerDoneLayout;
	private UserSingleEditLayout singleLayout;
	private UserLoginLayout loginLayout;
	private UserInfoLayout userInfoLayout;
	private UserManagerLayout userManagerLayout;
	private UserEditInfoLayout userEditLayout;
	private UserChooseLayout UserChooseLayout;
	private UserPhoneRegisterLayout phoneRegisterLayout;
	private UserTwoEditLayout twoEditlayout;
	/**
	 * Manager entry that should regain focus when the manager page is rebuilt or the activity
	 * resumes; the manager button handlers set it before leaving the screen.
	 */
	private UserManagerLayout.ManagerFocusView managerFocusView;
	
	/**
	 * Phone number from the last single-edit submit; kept because processCmd needs it later, when
	 * the asynchronous verify-mobile or verify-captcha result arrives.
	 */
	private String checkRegisterPhone = "";
	/**
	 * Child index of the current page in non-guide mode, where index 0 is the focus frame;
	 * addViewPlus replaces the child at this index.
	 */
	private int viewIndex = 2;
	/**
	 * Set after the pay center is opened, so that back then returns to MainActivity instead of the
	 * default back behaviour.
	 */
	private boolean needBackBoot = false;
	/**
	 * Read from the launching intent; when true, a successful login result finishes the activity
	 * instead of showing the manager page.
	 */
	private boolean needFinish = false;
	/**
	 * Last command handed to processCmd; updateTitle uses it to choose the register, binding or
	 * reset-password title.
	 */
	private String curCmd;

	/**
	 * One of the two readiness flags checked by onInitExec; the other, bCmdConnectorInited, is set
	 * in onCmdConnectorInit.
	 */
	private AtomicBoolean bOnCreated = new AtomicBoolean(false);
	/**
	 * Static API handles created in onCmdConnectorInit; until then isConnect reports false and the
	 * handlers that check accountApi for null skip it.
	 */
	public static NetApiForCommon netApi = null;
	public static SkyUserApi accountApi = null;
	/**
	 * False until the first onPause, so the onResume that directly follows onCreate does not
	 * rebuild pages that onInitExec builds.
	 */
	private boolean reloadData = false;
	
	public static String TAG = "TCUserSetting";
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Static and instance state may survive from an earlier launch, so the saved manager focus
		// and the resume flag are reset here.
		managerFocusView = null;
		reloadData = false;

		// Both flags must be read from the intent before viewIndex and the first title depend on
		// fromGuide.
		setNeedFinish();
		setGuideSign();
		Debugger.i("+++, fromGuide = " + fromGuide);
		
		// The guide layout puts the page above index 1, because focus frame, page, dot bar and
		// loading view are stacked; the plain layout puts the page at index 1, just above the
		// focus frame.
		viewIndex = fromGuide ? 2 : 1;
		mLayout = new SettingBaseLayout(
				this, 
				TCUserUtil.getTextByResId(R.string.user_setting),//这个地方加载界面更新界面
				false);
		setContentView(mLayout);
		
		main = new FrameLayout(this);
		main.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		mLayout.setContentView(main);
		
		// Window size is given in 1920x1080 design units and scaled to the device by the
		// resolution divisor.
		getWindow().setLayout(SettingConfig.getResolutionValue(1920), SettingConfig.getResolutionValue(1080));
		
		myFocusView = new MyFocusFrame(this, getResolutionValue(47));
		myFocusView.setTag("FocusView");
		myFocusView.setImgResourse(R.drawable.ui_sdk_btn_focuse);
		myFocusView.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams focus_p = new FrameLayout.LayoutParams(
				getResolutionValue(60), 
				getResolutionValue(60));
		
		// The frame starts hidden at the screen centre; changeFocusViewPos later moves it over the
		// focused view.
		focus_p.leftMargin = getResolutionValue(1920)/2;
		focus_p.topMargin = getResolutionValue(1080)/2;
		myFocusView.setInterpolator(new AccelerateDecelerateInterpolator());
		myFocusView.setLayoutParams(focus_p);
		main.addView(myFocusView);
	
		// onInitExec is also called from onCmdConnectorInit, so whichever setup half finishes
		// second builds the pages.
		bOnCreated.set(true);
		onInitExec();
	}
	
	private void onInitExec() {
		// Runs only when both setup halves are done, because building a page can need netApi,
		// accountApi and the layout created in onCreate.
		if(bOnCreated.get() == true && bCmdConnectorInited.get() == true) {
			loadingView = new SkyWithBGLoadingView(this);
			loadingView.setTag("loading view");
			int loadingWidth = getResolutionValue(130);
			FrameLayout.LayoutParams loadingView_p = new FrameLayout.LayoutParams(loadingWidth, loadingWidth);
			loadingView_p.gravity = Gravity.CENTER;
			loadingView.setLayoutParams(loadingView_p);
			
			// Guide mode starts with the dot bar and either the login page or the no-network view;
			// otherwise the account page is reached through TCUserUIControl.
			if(fromGuide) {
				initGuideView();
			} else{
				jump2Accout(false);
			}
		    AccountViewUtils.printChildView(main);
		}
	}
	
	private void initGuideView() {
		//{ guide view
		dotView = new GuideDotView(this, getClass().getName(), 
				false, 
				getResources().getString(R.string.button_skip));
		dotView.setTag("guide doc view");
		dotView.setOnDotClickListener(this);
		dotView.setOnDotFocusChangeListener(this);
		dotView.setLayoutParams(new ViewGroup.LayoutParams(
				SettingConfig.getResolutionValue(1920), 
				SettingConfig.getResolutionValue(1080)));
		main.addView(dotView);
				
		// With a live network the login page is built at once; otherwise the no-network view is
		// stacked over the dot bar and its button callback, onHasBtnClick, builds the login page
		// later.
		if(netApi != null && netApi.isConnect()) {
			onHasBtnClick();
		} else {
			noNetView = new SkyGuideNoNetView(this);
			noNetView.setTag("no net view");
			noNetView.setListener(this);
			main.addView(noNetView);
		}
		//end guide view }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Debugger.i("account setting onPause()...");
		// Makes the next onResume rebuild or restore the page, since another activity such as the
		// pay center or address page may have changed account state.
		reloadData = true;
		TCUserUIImpl.getInstance().dismissToast();
		controlLoading(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The first resume after creation returns here; onInitExec has already built the page.
		if(!reloadData) {
			Debugger.i("on resume, reloadData = false, return");
			return;
		}

		Debugger.i("on resume, curScene = " + curViewScene
				+ ", focus = " + managerFocusView);

		// The manager page is kept and only its saved focus is restored;
		// TCUserUIControl.resumeView is also called when the saved focus is the value set by the
		// bind and unbind handlers.
		if(curViewScene == ViewScene.UserManager) {
			Debugger.i("on resume, manager focus = " + managerFocusView);
			if(managerFocusView == UserManagerLayout.ManagerFocusView.QQ) {
				TCUserUIControl.getInstance().resumeView();
			}
			
			if(userManagerLayout != null) {
				userManagerLayout.initFocusView(managerFocusView);
			}
		} else if(curViewScene == ViewScene.UserLogin
				&& loginLayout != null && loginLayout.isQQFocus()){
			// A login page whose focus is on that same entry is resumed in place instead of being
			// rebuilt; any other page goes back through jump2Accout.
			TCUserUIControl.getInstance().resumeView();
		} else {
			jump2Accout(false);
		}
	}
	
	@Override
	public void onCmdConnectorInit() {
		super.onCmdConnectorInit();
		Log.d(TAG, getClass().getName() + " onCmdConnectorInit");
		
		// The flag is cleared while the APIs are replaced, then set again, so onInitExec only runs
		// after netApi, accountApi and the refresh listener are all in place.
		bCmdConnectorInited.set(false);
		netApi = new NetApiForCommon(this);
		AccountIpcUtil.setListener(this);
		accountApi = new SkyUserApi(this);
		TCSystemService.getInstance(this);
		TCUserAccount.getInstance().setViewRefreshListener(this);
		bCmdConnectorInited.set(true);
		onInitExec();
	}
	
	@Override
	public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
		Debugger.i(" ----- account onHanlder cmd = " + cmd);
		
		// AccountPaymentHandler answers the command first; the loading indicator changes only for
		// the loading command, and only when the handler returned a non-null result.
		byte[] resByte = AccountPaymentHandler.getInstance().onHandler(fromtarget, cmd, body);
		
		if(resByte != null) {
			// For this command the body is a serialized Boolean that shows or hides the spinner.
			if("com.elraro.user.account_loading".equals(cmd)) {
				controlLoading(SkyObjectByteSerialzie.toObject(body, Boolean.class));
			}
		}
		
		return resByte;
	}
	
	public static int getResolutionValue(int value) {
		// Converts a 1920x1080 design value to device pixels by dividing by the configured divisor
		// and truncating; if the divisor were 1.5, 1920 would become 1280 and 47 would become 31.
		int r_value = (int) (value / SettingConfig.getResolutionDiv());
		return r_value;
	}
	
	public static int getTextDpiValue(int value) {
		int r_value = (int) (value / SettingConfig.getDpiDiv());
		return r_value;
	}
	
	private static int sharderPx;
	private static int[] location = new int[2];
	
	private void controlLoading(boolean status) {
		// The request is posted instead of run directly, so the spinner always changes on the main
		// thread, whatever thread calls controlLoading.
		Message msg = Message.obtain();
		msg.what = MSG_ID_LOADING;
		msg.obj = status;
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Bound to the main looper, so refreshView and controlLoading can be called from any thread
	 * while every view change runs on the UI thread.
	 */
	@SuppressLint("NewApi")
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Debugger.i("user ui, handlerMessage = " + msg.what);
			switch (msg.what) {
			case MSG_ID_REFRESH:
				// The enum travels as its ordinal in arg1 and is mapped back with values(); both
				// ends use the same enum in the same process, so the ordinal maps back to the same
				// constant.
				TCUserLogicCmd cmd = TCUserLogicCmd.values()[msg.arg1];
				processCmd(null, cmd.toString(), (AccountProcessData) msg.obj);
				break;
			case MSG_ID_LOADING:
				Boolean show = (Boolean) msg.obj;
				Debugger.i("handleMessage, show loading = " + show);
				
				Log.e("TCSetting", "--- handleMessage, show loading = " + show);
				
				// A loading request can arrive before onInitExec has created the spinner; it is
				// dropped in that case.
				if(loadingView == null) {
					break;
				}
				if(show) {
					loadingView.showLoading();	
				} else{
					loadingView.dismissLoading();
				}
				break;
			default:
				break;
			}
		}
	};

	// ---------------------------------------------------------------
	private void jump2Accout(boolean backHome){
		// Hands navigation to the account page to TCUserUIControl; the page shown is built later
		// when a command reaches processCmd.
		TCUserUIControl.getInstance().jump2Accout(null);
	}
	
	private void initUserRegisterDoneLayout() {
		curViewScene = ViewScene.UserRegisterDone;
		registerDoneLayout = new UserRegisterDoneLayout(SkyContext.context);
		registerDoneLayout.setOnRegisterDoneBtnListener(this);
		addViewPlus(registerDoneLayout);
		mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.user_register));
	}
	
	private void initUserSingleEditLayout(String layoutType) {
		curViewScene = ViewScene.UserSingleEdit;
		singleLayout = new UserSingleEditLayout(SkyContext.context, layoutType);
		singleLayout.setTag("account single view");
		singleLayout.setOnBtnClickListener(this);
		// The layout type chooses both hint texts and the title; in guide mode the register and
		// find-password titles are left unchanged, while binding always sets its title.
		if(layoutType.equals(UserSingleEditLayout.PHONE_BINDING)) {
			singleLayout.setTextStr(R.string.binding_tips_1, R.string.binding_tips_2);
			mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.binding_phone));
		} else if(layoutType.equals(UserSingleEditLayout.PHONE_REGISTER)) {
			singleLayout.setTextStr(R.string.tips_input_phonenum, R.string.tips_phone_register_2);
			if(!fromGuide) {
				mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.user_register));
			}
		} else if(layoutType.equals(UserSingleEditLayout.FIND_PASSWORD)) {
			singleLayout.setTextStr(R.string.tips_input_phonenum, R.string.tips_phone_find_pwd);
			if(!fromGuide) {
				mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.find_password));
			}
		} 
		singleLayout.setEditTextHintStr(R.string.phone_num);
		addViewPlus(singleLayout);
	}
	
	private void initUserLoginLayout() {
		initUserLoginLayout(null);
	}
	
	private void initUserLoginLayout(AccountProcessData accountData) {
		curViewScene = ViewScene.UserLogin;
		loginLayout = new UserLoginLayout(SkyContext.context);
		loginLayout.setOnLoginClickListener(this);
		// Starts with empty, hidden tips so a reused screen never shows an old error.
		loginLayout.changeTipsValue("", false);
		
		// A failed result data object restores the state of a failed attempt: the mobile number
		// from extraInfo refills the user name, and the server message is shown as a tip.
		if(accountData != null && !accountData.result) {
			if(accountData.extraInfo != null && accountData.extraInfo.get("mobile") != null) {
				loginLayout.setUserNameText(String.valueOf(accountData.extraInfo.get("mobile")), 0);
			}
			
			String msg = accountData.message;
			if(!TextUtils.isEmpty(msg)) {
				loginLayout.changeTipsValue(msg, true);
			}
			
			// Only this integer code moves focus to the password field; any other code, or a
			// non-Integer value, leaves focus where the layout puts it.
			Object codeObj = accountData.extraInfo != null ? accountData.extraInfo.get("code") : null;
			if(codeObj != null 
					&& codeObj instanceof Integer
					&& (Integer)codeObj == 20293) {
				loginLayout.setFocusAtPwd();
			}
		}
		
		addViewPlus(loginLayout);
		// In guide mode the title is left as the guide sequence set it.
		if(!fromGuide) {
			mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.user_login));
		}
	}
	
	private void initUserInfoLayout() {
		curViewScene = ViewScene.UserInfo;
		userInfoLayout = new UserInfoLayout(SkyContext.context);
		userInfoLayout.setOnUserInfoClickListener(this);
		addViewPlus(userInfoLayout);
				mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.user_setting));
	}
	
	private void initUserManagerLayout(AccountProcessData accountData) {
		curViewScene = ViewScene.UserManager;
		userManagerLayout = new UserManagerLayout(SkyContext.context);
		
		userManagerLayout.setUserTextValue(accountData);
		// Restores the entry saved before leaving, for example the pay button after returning from
		// the pay center.
		userManagerLayout.initFocusView(managerFocusView);
		userManagerLayout.setOnUserManagerClickListener(this);
		userManagerLayout.setOnDotFocusChangeListener(this);
		addViewPlus(userManagerLayout);
		mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.account_payment_setting));
	}
	
	private void initUserEditInfoLayout() {
		curViewScene = ViewScene.UserEditInfo;
		userEditLayout = new UserEditInfoLayout(SkyContext.context);
		userEditLayout.setOnEditFinishListener(this);
		addViewPlus(userEditLayout);
		mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.edit_user_info));
	}
	
	private void initUserChooseLayout(List<Object> list, int focusIndex) {
		// A focusIndex of -1, used by single_onKeyBack, is passed through unchanged, and the
		// layout decides what it means.
		curViewScene =  ViewScene.UserChoose;
		Debugger.i("--- init user choose layout");
		UserChooseLayout = new UserChooseLayout(SkyContext.context, list, focusIndex);
		UserChooseLayout.setTag("user choose layout");
		UserChooseLayout.setOnUserChooseClickListener(this);
		addViewPlus(UserChooseLayout);
		mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.user_setting));
	}

	private void initPhoneRegisterMessageLayout(String phoneNumber, String layoutType) {
		curViewScene = ViewScene.PhoneRegisterMsg;
		phoneRegisterLayout = new UserPhoneRegisterLayout(SkyContext.context, layoutType);
		phoneRegisterLayout.setOnPhoneRegisterBtnListener(this);
		phoneRegisterLayout.setPhoneNumber(phoneNumber);
		addViewPlus(phoneRegisterLayout);
		// The captcha page title depends on curCmd, so that the same layout can serve
		// registration, binding and password reset.
		if(!fromGuide) {
			updateTitle();
		}
	}
	
	private void initPhoneRegisterPasswordLayout(String type, String phoneNum) {
		curViewScene = ViewScene.PhoneRegisterPwd;
		twoEditlayout = new UserTwoEditLayout(SkyContext.context, type, phoneNum);
		twoEditlayout.setOnTwoEditBtnListener(this);
		addViewPlus(twoEditlayout);
		updateTitle();
	}
	
	private void updateTitle() {
		// Compares with the enum names because curCmd holds the command as a String; any other
		// command leaves the title as it was.
		if(TCUserLogicCmd.SHOW_USER_ACCOUNT.toString().equals(curCmd)){
			mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.user_register));
		} else if(TCUserLogicCmd.SHOW_USER_ACCOUNT_BIND.toString().equals(curCmd)){
			mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.binding_phone));
		} else if(TCUserLogicCmd.SHOW_USER_ACCOUNT_RESET_PWD.toString().equals(curCmd)){
			mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.find_password));
		} 
	}
	
	// listener ---------------------------------------------------------------------------
	@Override
	public void singleEditBtnClick(String type, String editValue, String fromPosition) {
		// Every network action below checks isConnect first and shows a no-network toast instead
		// of sending an IPC request.
		if(!isConnect()) {
			Debugger.e("singleEditBtnClick(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_NEXT));
		} else {
			// Saved before the request because the verify result comes back later through
			// processCmd, which needs the number to open the captcha page.
			checkRegisterPhone = editValue;
			if(type.equals(UserSingleEditLayout.PHONE_BINDING)) {		
				AccountIpcUtil.verifyMobile(editValue, UserCmdDefine.AccountAction.BIND);  
			} else if(type.equals(UserSingleEditLayout.PHONE_REGISTER)) {
				AccountIpcUtil.checkRegister(editValue); 
			} else if(type.equals(UserSingleEditLayout.FIND_PASSWORD)) {
				// Find-password needs no server check at this step and opens the captcha page at
				// once; in guide mode the frame is cleared first, because the shared focus frame,
				// dot bar and loading view cannot be added to a second parent.
				if(fromGuide) {
					main.removeAllViews();
					addGuideButtomView();
				}
				curCmd = TCUserLogicCmd.SHOW_USER_ACCOUNT_RESET_PWD.toString();
				initPhoneRegisterMessageLayout(editValue, UserSingleEditLayout.FIND_PASSWORD);
				// Records the origin page so that back from the captcha page can return to it.
				phoneRegisterLayout.setFromPosition(fromPosition);
				if(fromGuide) {
					addGuideTopView();
				}
			}
		}
	}

	@Override
	public boolean single_onKeyBack(String fromPosition, boolean isFromLogin, AccountProcessData accountData) {
		boolean result = true;
		Debugger.i("single_onKeyBack, from = " + fromPosition);
		
		// Returns true when the back press was handled by building the origin page, and false for
		// any unrecognised origin.
		if(fromPosition.equals("UserChooseLayout")) {
			List<Object> list = accountApi.getAccountList();
			if(list != null) {
				initUserChooseLayout(list, -1);
			}
			
			UserChooseLayout.setIsFromLoginValue(isFromLogin);
			UserChooseLayout.setAccountData(accountData);
		} else if(fromPosition.equals("UserInfoLayout")) {
			initUserInfoLayout();
			userInfoLayout.setUserTextValue(accountData);
		} else if(fromPosition.equals("UserLoginLayout")) {
			// Guide mode rebuilds the whole stack: focus frame first, then the page, then the dot
			// bar and loading view on top.
			if(fromGuide) {
				main.removeAllViews();
				addGuideButtomView();
			}
			
			initUserLoginLayout();
			
			if(fromGuide) {
				addGuideTopView();
			}
		} else {
			result = false;
		}
		
		return result;
	}
	
	@Override
	public void phoneRegister_preBtn_btnEvent(String layoutType, String formPosition) {
		Debugger.e("phoneRegister_preBtn_btnEvent, fromGuide = " + fromGuide);
		// Guide mode also points focusListener at the rebuilt page, so that leaving the dot bar
		// returns focus to it.
		if(fromGuide) {
			main.removeAllViews();
			addGuideButtomView();
			initUserSingleEditLayout(layoutType);
			focusListener = singleLayout;
			singleLayout.setFormPosition(formPosition);
			addGuideTopView();
		} else {
			initUserSingleEditLayout(layoutType);
			singleLayout.setFormPosition(formPosition);
		}
	}
	
	@Override
	public void phoneRegister_nextBtn_btnEvent(String account,
			String captcha, String layoutType) {
		if(!isConnect()) {
			Debugger.e("phoneRegister_nextBtn_btnEvent(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_NEXT));
		} else {
			// The layout type chooses the IPC call: binding sends the captcha with bindMobile,
			// while register and find-password both verify the captcha with their own action.
			if(layoutType.equals(UserSingleEditLayout.PHONE_BINDING)) {
				AccountIpcUtil.bindMobile(null, null, account, captcha);
			} else if(layoutType.equals(UserSingleEditLayout.PHONE_REGISTER)) {
				AccountIpcUtil.verifyCaptcha(account, captcha, UserCmdDefine.AccountAction.REGISTE);
			} else if(layoutType.equals(UserSingleEditLayout.FIND_PASSWORD)) {
				AccountIpcUtil.verifyCaptcha(account, captcha, UserCmdDefine.AccountAction.FIND_PWD);
			}
		}
	}
	
	@Override
	public void twoEditPreBtnEvent(String layoutType, String phoneNum) {
		// Back from the password page goes to the captcha page for the same flow: PR_PD to
		// registration, FIND_PD to find-password.
		if(layoutType.equals(UserTwoEditLayout.PR_PD)) {
			Debugger.e(" ^^twoEditPreBtnEvent, guide = " + fromGuide);
			if(fromGuide) {
				main.removeAllViews();
				addGuideButtomView();
				initPhoneRegisterMessageLayout(phoneNum, UserSingleEditLayout.PHONE_REGISTER);
				focusListener = phoneRegisterLayout;
				addGuideTopView();
			} else{
				initPhoneRegisterMessageLayout(phoneNum, UserSingleEditLayout.PHONE_REGISTER);
			}
		} else if(layoutType.equals(UserTwoEditLayout.FIND_PD)) { 
			if(fromGuide) {
				main.removeAllViews();
				addGuideButtomView();
			}
			initPhoneRegisterMessageLayout(phoneNum, UserSingleEditLayout.FIND_PASSWORD);
			if(fromGuide) {
				focusListener = phoneRegisterLayout;
				addGuideTopView();
			}
		}
	}

	@Override
	public void twoEditNextBtnEvent(String layoutType, String account,
			String password, String captcha) {
		if(!isConnect()) {
			Debugger.e("(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_NEXT));
		} else {
			// PR_PD creates the account and FIND_PD sets the new password; results come back
			// through processCmd as TYPE_USER_REGISTE or TYPE_USER_RESET_PWD.
			if(layoutType.equals(UserTwoEditLayout.PR_PD)) {
				AccountIpcUtil.register(account, password, captcha);
			} else if(layoutType.equals(UserTwoEditLayout.FIND_PD)) {
				AccountIpcUtil.resetPassword(account, captcha, password);
			}
		}
	}

	// login ui events
	@Override
	public void login_btnEvent(String userNum, String passWord) {
		if(!isConnect()) {
			Debugger.e("(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_LOGIN));
		} else {
			SkyLogger.d("SkyUserFloatUI", "login_btnEvent  userNum =" + userNum);
			// An empty user name or password is answered with a toast and no request is sent.
			if((!TextUtils.isEmpty(userNum)) && (!TextUtils.isEmpty(passWord))) {
				AccountIpcUtil.login(userNum, passWord);
			} else {
				TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_USERNAME_PASSWORD_NOT_BE_NULL));
			}
		}
	}
	
	@Override
	public void login_newRegisterEvent(int userIndex, boolean isFromLogin, AccountProcessData accountData) {
		if(!isConnect()) {
			Debugger.e("(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_REGISTE));
		} else {
			// Opens phone registration from the login page and passes the login context on, so
			// that back from the next page can restore the login page.
			if(fromGuide) {
				main.removeAllViews();
				addGuideButtomView();
			}
			initUserSingleEditLayout(UserSingleEditLayout.PHONE_REGISTER);
			singleLayout.setFormPosition("UserLoginLayout");
			singleLayout.setFormData(isFromLogin, accountData);
			if(fromGuide) {
				focusListener = singleLayout;
				addGuideTopView();
			}
		}
	}
	
	@Override
	public void login_findPassWord(String userNum, int userIndex, boolean isFromLogin, AccountProcessData accountData) {
		if(!isConnect()) {
			Debugger.e("(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_FIND_PWD));
		} else {
			if(fromGuide) {
				main.removeAllViews();
				addGuideButtomView();
			}
			initUserSingleEditLayout(UserSingleEditLayout.FIND_PASSWORD);
			singleLayout.setFormPosition("UserLoginLayout");
			singleLayout.setFormData(isFromLogin, accountData);
			if(fromGuide) {
				focusListener = singleLayout;
				addGuideTopView();
			}
		}
	}

	@Override
	public boolean login_onKeyBack(String formPosition, int userIndex, boolean isFromLogin, AccountProcessData accountData) {
		boolean result = true;
		Debugger.i("login_onKeyBack, fromPost = " + formPosition);
		// A null origin, or any origin other than the choose list or guide registration, leaves
		// the back press unhandled.
		if(formPosition != null) {
			if(formPosition.equals("UserChooseLayout")) {
				List<Object> list = accountApi.getAccountList();
				if(list != null) {
					initUserChooseLayout(list, userIndex);
				}
				
				UserChooseLayout.setIsFromLoginValue(isFromLogin);
				UserChooseLayout.setAccountData(accountData);
			} else if(formPosition.equals("UserRegisterLayout")) {
				// UserRegisterLayout is the origin set by onHasBtnClick, so back here leaves for
				// the previous guide screen instead of showing another page.
				fromGuide = true;
				goNetSettingGuide();
				return true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		
		return result;
	}

	@Override
	public void otherLogin(SkyUserApi.AccountType type) {
		Debugger.i("other login, type = " + type);
		if(!isConnect()) {
			Debugger.e("otherLogin(), not connect...");
    		TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_LOGIN_QQ));
		} else {
			// Third-party login is started through the account API; the result comes back through
			// refreshView.
			if(accountApi != null) {
	            accountApi.loginByType(type);
			}
		}
	}
	
	// userInfo evnets--------------------------------------------------------------
	@Override
	public void userInfo_editInfoBtnEvent(AccountProcessData accountData) {
		if(!isConnect()) {
			Debugger.e("(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS));
		} else {
			initUserEditInfoLayout();
			userEditLayout.setInputValue(accountData);
		}
	}

	@Override
	public void userInfo_changeUserBtnEvent(AccountProcessData accountData) {
		if(!isConnect()) {
			Debugger.e("(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS));
		} else {
			// Opens the account list with the first entry focused, and not marked as reached from
			// the login page.
			List<Object> list = accountApi.getAccountList();
			if(list != null) {
				initUserChooseLayout(list, 0);
			}
			UserChooseLayout.setIsFromLoginValue(false);
			UserChooseLayout.setAccountData(accountData);
		} 
	}

	@Override
	public void userInfo_existBtnEvent() {
		// Logout result handling is left to the account flow; this page does not change by itself.
		AccountIpcUtil.logout();
	}

	@Override
	public void userInfo_newRegisterEvent(AccountProcessData accountData) {
		if(!isConnect()) {
			Debugger.e("(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_REGISTE));
		} else {
			initUserSingleEditLayout(UserSingleEditLayout.PHONE_REGISTER);
			singleLayout.setFormPosition("UserInfoLayout");
			singleLayout.setFormData(false, accountData);
		}
	}

	@Override
	public boolean userInfo_onKeyBack(AccountProcessData accountData) {
		// Back from the user info page always lands on the manager page built from the same data.
		initUserManagerLayout(accountData);
		return true;
	}

	// userChooseLayout evnets-------------------------------------
	@Override
	public void userChoose_otherItemEvent(String openId, int index) {
		if(!isConnect()) {
			Debugger.e("(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_LOGIN));
		} else {
			// Switches to the chosen stored account by its openId.
			AccountIpcUtil.logicByOpenId(openId);
		}
	}

	@Override
	public void userChoose_addItemEvent(int index, boolean isFromLogin, AccountProcessData accountData) {
		if(!isConnect()) {
			Debugger.e("(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_LOGIN));
		} else {
			// Adding an account opens an empty login form and remembers the choose list as its
			// origin for back navigation.
			initUserLoginLayout();
			loginLayout.setUserNameText("", index);
			loginLayout.setFormPosition("UserChooseLayout");
			loginLayout.setFormData(isFromLogin, accountData);
		}
	}

	@Override
	public void userChoose_newRegisterEvent(int index, boolean isFromLogin, AccountProcessData accountData) {
		if(!isConnect()) {
			Debugger.e("(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_REGISTE));
		} else {
			initUserSingleEditLayout(UserSingleEditLayout.PHONE_REGISTER);
			singleLayout.setFormPosition("UserChooseLayout");
			singleLayout.setFormData(isFromLogin, accountData);
		}
	}

	@Override
	public boolean userChoose_onKeyBack(boolean isFromLogin, AccountProcessData accountData) {
		boolean result = false;
		// Reached from login, the choose list does not handle back and returns false; otherwise
		// back shows the user info page again.
		if(isFromLogin) {
			return false;
		} else {
			initUserInfoLayout();
			userInfoLayout.setUserTextValue(accountData);
			result = true;
		}
		
		return result;
	}

	@Override
	public void userChoose_DeleteUser(String openID) {
		// After removal the list is read again: a non-empty list refreshes the page in delete
		// mode, and a null or empty list shows the no-delete tip.
		boolean result = AccountIpcUtil.removeAccount(openID);
		Debugger.e("delete, result = = " + result);
		List<Object> list = accountApi.getAccountList();
		if(list != null && !list.isEmpty()) {
			Debugger.e("delete, refresh, list = " + SkyJSONUtil.getInstance().compile(list));
			UserChooseLayout.upContentData(list);
			UserChooseLayout.setDeleteUserView(true);
		} else {
			UserChooseLayout.setNoDeleteTipsVisible();
		}
	}

	// register phone message --------------------------------------------------------
	@Override
	public void phoneRegister_getPhoneMessage(String phoneNum) {
		if(!isConnect()) {
			Debugger.e("(), not connect...");
    		TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_SEND_CAPTCHA));
		} else {
			// Asks for a new captcha to be sent to the number; the outcome arrives asynchronously.
			AccountIpcUtil.getCaptcha(phoneNum);
		}
	}

	// registerDoneBtnEvent
	@Override
	public void registerDoneBtnEvent() {
		Debugger.i("registerDoneBtnEvent, guide = " + fromGuide);
		// After registration in guide mode, the sequence moves on to the next guide screen.
		if(fromGuide) {
			jump2QR();
		} else {
			TCUserUIControl.getInstance().jump2Accout(null);
		}
	}
	
	@Override
	public void editFinishDownEvent(AccountProcessData accountData) {

	}

	@Override
	public void user_manager_exitLogingBtn() {
		// The logout request is sent first; TCUserUIControl then updates the UI for the logged-out
		// state.
		AccountIpcUtil.logout();
		TCUserUIControl.getInstance().logout();
	}

	@Override
	public void user_manager_payCenterBtn() {
		if(!isConnect()) {
			Debugger.e("(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS));
		} else {
			// Saved focus and needBackBoot make onResume restore the pay button and make back go
			// to MainActivity.
			managerFocusView = UserManagerLayout.ManagerFocusView.PAY;
			needBackBoot = true;
			Debugger.e("----- payCenterBtn, start pay center");
			Intent mIntent = new Intent();
			// The pay center is a separate application started by explicit component name, with a
			// flag telling it the launch came from the manager page.
			ComponentName comp = new ComponentName("com.coocaa.sky.ccapi", "com.coocaa.sky.ccapi.MActivity");
			mIntent.setComponent(comp);
			mIntent.putExtra("byUserManager", true);
			mIntent.setAction("android.intent.action.VIEW");
			// NEW_TASK starts the pay center in its own task.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mIntent);
		}
	}
	
	@Override
	public void user_manager_addressCenterBtn() {
		// No network check here; the address page is an activity in this application.
		managerFocusView = UserManagerLayout.ManagerFocusView.ADDRESS;
		startActivity(new Intent(this, AccountAddressSetting.class));
	}

	@Override
	public void user_manager_orderCenterBtn() {
		// The saved focus lets onResume return focus to the order button.
		managerFocusView = UserManagerLayout.ManagerFocusView.ORDER;
		Debugger.e(" >> user_manager_orderCenterBtn");
		try {
			Intent intent = new Intent();
			intent.setClassName("com.obbetia.skyshoppingapp", 
					"com.obbetia.skyshopping.OrderFormManagerActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The order manager gets the current access token so the user does not need to sign in
			// again.
			intent.putExtra("token_id", accountApi.getToken("ACCESS"));
			startActivity(intent);
		} catch(Exception e) {
			// A missing target application makes startActivity throw ActivityNotFoundException; it
			// is caught here and a short toast is shown instead of the error reaching the
			// activity.
			Debugger.e(" >> exception = " + e.getMessage());
			TCUserUIImpl.getInstance().showMiniToast("~~ No order manager ~~");
		}
	}

	// account event --------------------------------------------------
	@Override
	public void refreshView(TCUserLogicCmd cmd, AccountProcessData data) {
		SkyLogger.i(TAG, "refreshView, cmd = " + cmd);
		// Sends each account event to the main looper, where uiHandler calls processCmd.
		Message msg = Message.obtain();
		msg.what = MSG_ID_REFRESH;
		msg.arg1 = cmd.ordinal();
		msg.obj = data;
		uiHandler.sendMessage(msg);
	}
	
	public boolean processCmd(String fromtarget, String cmd, final AccountProcessData data) {
		// Null data is ignored and curCmd is left unchanged; in every case processCmd returns
		// true.
		if(data != null) {
			// Saved before the branches so updateTitle, called while building pages, picks the
			// title for this command.
			curCmd = cmd;
			SkyLogger.v("SkyUserFloatUI", "SkySidebarFloatUI == " + cmd);
			SkyLogger.v("SkyUserFloatUI", "data.type == " + data.type);
			
			// Two-level dispatch: the command picks the flow (account, binding, reset password,
			// refresh third-party status) and data.type picks the step within it.
			if (cmd.equals(TCUserLogicCmd.SHOW_USER_ACCOUNT.toString())) {
				// Login-needed results show the login page with the returned data, so a failed
				// attempt refills the number and shows its message.
				if (data.type.equals(TCUserTypeDef.TYPE_USER_LOGIN)) {
					if(fromGuide) {
						main.removeAllViews();
						addGuideButtomView();
						initUserLoginLayout(data);
						focusListener = loginLayout;
						addGuideTopView();
					} else{
						initUserLoginLayout(data);
					}
				} else if (data.type.equals(TCUserTypeDef.TYPE_USER_DETAIL)) {
					Debugger.i("+++, login, fromGuide = " + fromGuide);
					Debugger.i("+++, login, needFinish = " + needFinish);
					// Order of checks: a caller that asked for needFinish is returned to straight
					// away, guide mode moves to the next guide screen, and only otherwise is the
					// manager page shown.
					if(needFinish) {
						finishSelf();
					} else if(fromGuide) {
						jump2QR();
					} else {
						initUserManagerLayout(data);
					}
				} else if (data.type.equals(TCUserTypeDef.TYPE_USER_VERIFY_MOBILE)) {
					// A verified number opens the captcha page for the number saved in
					// checkRegisterPhone; a failure shows the message on the single-edit page.
					if(data.result) {
						Debugger.i(" -- TYPE_USER_VERIFY_MOBILE, guid e= " + fromGuide);
						if(fromGuide) {
							main.removeAllViews();
							addGuideButtomView();
							initPhoneRegisterMessageLayout(checkRegisterPhone, UserSingleEditLayout.PHONE_REGISTER);
							phoneRegisterLayout.setFromPosition("UserLoginLayout");
							focusListener = phoneRegisterLayout;
							addGuideTopView();
						} else{
							initPhoneRegisterMessageLayout(checkRegisterPhone, UserSingleEditLayout.PHONE_REGISTER);
							phoneRegisterLayout.setFromPosition("UserLoginLayout");
						}
					} else {
						String msg = data.message;
						singleLayout.setTipsValue(msg);
					}
					
				} else if (data.type.equals(TCUserTypeDef.TYPE_USER_VERIFY_CAPTCHA)) {
					// A verified registration captcha opens the password page for the same number;
					// a failure shows the message on the captcha page.
					if(data.result) {
						if(fromGuide) {
							main.removeAllViews();
							addGuideButtomView();
							initPhoneRegisterPasswordLayout(UserTwoEditLayout.PR_PD, checkRegisterPhone);
							addGuideTopView();
						} else{
							initPhoneRegisterPasswordLayout(UserTwoEditLayout.PR_PD, checkRegisterPhone);
						}
					} else {
						String msg = data.message;
						phoneRegisterLayout.setTipsValue(msg, true);
					}
				} else if (data.type.equals(TCUserTypeDef.TYPE_USER_REGISTE)) {
					// Only success opens the done page, with the server message in its third tips
					// line; a failed registration leaves the current page unchanged.
					if(data.result) {
						if(fromGuide) {
							main.removeAllViews();
							addGuideButtomView();
							initUserRegisterDoneLayout();	
							registerDoneLayout.setTipsTextView_3Value(data.message);
							addGuideTopView();
						} else {
							initUserRegisterDoneLayout();
							registerDoneLayout.setTipsTextView_3Value(data.message);
						}
					} 
				} else if(data.type.equals(TCUserTypeDef.TYPE_USER_UPDATE)) {
					String msg = data.message;
					userEditLayout.setTipsValue(msg);
				} else if(data.type.equals(TCUserTypeDef.TYPE_USER_LIST)) {
					// The list is read from the account API instead of from data, and the page is
					// marked as reached from login, so back from it is not handled here.
					List<Object> list = accountApi.getAccountList();
					if(list != null) {
						initUserChooseLayout(list, 0);
					}
					UserChooseLayout.setIsFromLoginValue(true);
				} else if(data.type.equals(TCUserTypeDef.TYPE_USER_RESET_PWD)) {
					// Only a failed reset changes this page, by showing the message on the
					// password field.
					if(!data.result) {
						twoEditlayout.setPsTextState(data.message, true);
					}
				}
			}  else if (cmd.equals(TCUserLogicCmd.SHOW_USER_ACCOUNT_BIND.toString())) {
				// In the binding flow a login-needed result opens phone-number entry in binding
				// mode.
				if (data.type.equals(TCUserTypeDef.TYPE_USER_LOGIN)) {
					Debugger.i(" -- SHOW_USER_ACCOUNT_BIND, guide = " + fromGuide);
					if(fromGuide) {
						main.removeAllViews();
						addGuideButtomView();
						initUserSingleEditLayout(UserSingleEditLayout.PHONE_BINDING);
						singleLayout.setFormPosition("UserLoginLayout");
						focusListener = singleLayout;
						addGuideTopView();
					} else{
						initUserSingleEditLayout(UserSingleEditLayout.PHONE_BINDING);
						singleLayout.setFormPosition("UserLoginLayout");
					}
				} else if(data.type.equals(TCUserTypeDef.TYPE_USER_VERIFY_CAPTCHA)) {
					if(!data.result) {
						String msg = data.message;
						phoneRegisterLayout.setTipsValue(msg, true);
					} 
				} else if(data.type.equals(TCUserTypeDef.TYPE_USER_VERIFY_MOBILE)) {
					// A verified number for binding opens the captcha page in binding mode for the
					// saved number.
					if(data.result) {
						if(fromGuide) {
							main.removeAllViews();
							addGuideButtomView();
						}
						initPhoneRegisterMessageLayout(checkRegisterPhone, UserSingleEditLayout.PHONE_BINDING);
						phoneRegisterLayout.setFromPosition("UserLoginLayout");
						if(fromGuide) {
							focusListener = phoneRegisterLayout;
							addGuideTopView();
						}
				    } else {
						String msg = data.message;
						singleLayout.setTipsValue(msg);
				    }
				} else if(data.type.equals(TCUserTypeDef.TYPE_USER_BIND)) {
					// A failed bind shows its message on the captcha page with false as the second
					// argument, where captcha failures pass true.
					if(!data.result) {
						String msg = data.message;
						phoneRegisterLayout.setTipsValue(msg, false);
					}
				}
			} else if(cmd.equals(TCUserLogicCmd.SHOW_USER_ACCOUNT_RESET_PWD.toString())) {
				// In the reset flow a verified captcha opens the new-password page; here the phone
				// number is taken from data.message, not from checkRegisterPhone.
				if(data.type.equals(TCUserTypeDef.TYPE_USER_VERIFY_CAPTCHA)) {
					if(!data.result) {
						String msg = data.message;
						phoneRegisterLayout.setTipsValue(msg, true);
					} else {
						if(fromGuide) {
							main.removeAllViews();
							addGuideButtomView();
						}
						String phone = data.message;
						initPhoneRegisterPasswordLayout(UserTwoEditLayout.FIND_PD, phone);
						if(fromGuide) {
							addGuideTopView();
						}
					}
				}
			} else if(cmd.equals(TCUserLogicCmd.DISMISS_USER_ACCOUNT.toString())) {
				//dismiss
			} else if(cmd.equals(TCUserLogicCmd.REFRESH_THIRD_ACCOUNT_STATUS.toString())) {
				// A successful status refresh rebuilds the manager page with fresh account info
				// from the account API in extraInfo.
				if(data.result) {
					data.extraInfo = accountApi.getAccoutInfo();
					initUserManagerLayout(data);
				}
			} 
		}
		return true;
	}
	
	private void finishSelf() {
		finish();
	}
	
	@Override
	public void onHasBtnClick() {
		// Builds the guide login page from scratch; clearing first removes the dot bar that
		// initGuideView or an earlier page already added.
		main.removeAllViews();
		addGuideButtomView();
		initUserLoginLayout();
		// Marks this login page as the first guide step, so login_onKeyBack sends back to the
		// previous guide screen.
		loginLayout.setFormPosition("UserRegisterLayout");
		focusListener = loginLayout;
		addGuideTopView();
	}	
	
	private void setNeedFinish() {
		Debugger.i(" pkg name = " + getIntent().getStringExtra("pkgName"));
		// Missing extra means false, so the normal flow shows the manager page after login.
		needFinish = getIntent().getBooleanExtra("needFinish", false);
		Debugger.e(" need finish sign = " + needFinish);
	}
	
	// ---------------------------------------
	private void setGuideSign() {
		// Guide mode is on only when the $from value is exactly "guide"; anything else, null
		// included, turns it off.
		if("guide".equals($from)) {
			fromGuide = true;
		} else{
			fromGuide = false;
		}
	}
	@Override
	public void goNetSettingGuide() {
		Debugger.i("--- goNetSettingGuide ----");
		// SkyGuideClass gives the class name of the guide screen before this one; the new screen
		// gets the "guide" marker so it also runs in guide mode.
		SkyGuideClass mSkyGuideClass = new SkyGuideClass(this);
		String clsName = mSkyGuideClass.getPreClass(getClass().getName());
		Intent intent = new Intent();
		intent.setClassName(this, clsName);
		intent.putExtra("from", "guide");
		startActivity(intent);
		overridePendingTransition(R.anim.guide_anim_left_in, R.anim.guide_anim_right_out);
		// This activity finishes after starting the other, so each guide step keeps only one
		// instance on the back stack.
		finishSelf();
	}

	public static int getFocusSharderPx() {
		// Returns the frame's outer margin: 47 design units scaled to the device.
		return getResolutionValue(47);
	}

	@Override
	public void DotFocusChange(boolean hasFocus) {
		Debugger.e("DotFocusChange, focus = " + hasFocus);
		// The frame is hidden while the dot bar is focused; when the bar loses focus the frame
		// returns and the current page places focus again.
		if(hasFocus) {
			myFocusView.setVisibility(View.INVISIBLE);
		} else{
			myFocusView.setVisibility(View.VISIBLE);
			if(focusListener != null) {
				focusListener.onGuideFocus();
			}
		}
	}
	
	@Override
	public void DotClick() {
		// Tapping the dot bar, like the right-side click and registration done, moves to the next
		// guide screen.
		jump2QR();
	}
	
	private void jump2QR() {
		// Same steps as goNetSettingGuide but forward: next class, right-in/left-out animation,
		// then finish.
		SkyGuideClass mSkyGuideClass = new SkyGuideClass(this);
		String clsName = mSkyGuideClass.getNextClass(getClass().getName());
		Intent intent = new Intent();
		intent.setClassName(this, clsName);
		intent.putExtra("from", "guide");
		startActivity(intent);
		overridePendingTransition(R.anim.guide_anim_right_in, R.anim.guide_anim_left_out);
		finishSelf();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Only back is intercepted; every other key goes to the default handling.
		if(event.KEYCODE_BACK == keyCode) {
			Debugger.i(", back , fromGuide = " + fromGuide
					+ ", backRoot = " + needBackBoot);
			// In guide mode back always goes to the previous guide screen, whichever page is
			// showing.
			if(fromGuide) {
				Debugger.e("cur view scene = " + curViewScene);
				goNetSettingGuide();
				return result;
			}
			
			// After the pay center was opened, back starts MainActivity with this class name as
			// its origin and finishes, instead of returning to an earlier screen.
			if(needBackBoot) {// back after opening the pay center
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("from", getClass().getName());
				startActivity(intent);
				finish();
				return result;
			}
		}
		// Reached for other keys, and for back when neither guide mode nor needBackBoot applies.
		result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Debugger.i("--- onDestroy, fromGuide = ");
	}
	
	private void addGuideButtomView() {
		// The shared focus frame goes to the bottom of the stack, so pages and the guide bar draw
		// above it.
		main.addView(myFocusView);
	}
	
	private void addGuideTopView() {
		// Dot bar and loading view go last so they draw above the page; callers clear main before
		// reusing these shared views.
		main.addView(dotView);
		main.addView(loadingView);
	}
		
	private void addViewPlus(View view) {
		// Guide callers have already cleared main and added the focus frame, so the page is only
		// appended before addGuideTopView.
		if(fromGuide) {
			main.addView(view);
		} else{
			// The plain layout keeps focus frame, page, spinner; the old page at viewIndex is
			// dropped, then the spinner is removed and added again so it stays on top. Example:
			// [frame, oldPage, spinner] becomes [frame] and then [frame, newPage, spinner].
			if(main.getChildAt(viewIndex) != null) {
				main.removeViewAt(viewIndex);
			}
			// Also stops the spinner from being added to main twice, which a view that already has
			// a parent does not allow.
			main.removeView(loadingView);
			main.addView(view);
			main.addView(loadingView);
		}
	}
	
	/**
	 * Names the page shown in main, so onResume can tell manager and login pages from the others.
	 */
	enum ViewScene {
		UserRegisterDone,
		UserSingleEdit,
		UserLogin,
		UserInfo,
		UserManager,
		UserEditInfo,
		UserChoose,
		PhoneRegisterMsg,
		PhoneRegisterPwd
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void DotClickLeft() {
		// The left-side dot click goes to the previous guide screen, the right-side click to the
		// next.
		goNetSettingGuide();
	}
	
	@Override
	public void DotClickRight() {
		jump2QR();
	}

	public static void changeFocusViewPos(View v) {
		// The margin is computed once and cached in the static field, since it depends only on the
		// resolution divisor.
		lastFocusViewId = v.getId();
		if(sharderPx <= 0) {
			 sharderPx = getFocusSharderPx();
		}
		changeFocusViewPos(v, sharderPx);	
	}
	
	public static void changeFocusViewPos(View v, int sharderPx) {
		// The shared location array receives the view's window coordinates; the frame is then
		// grown by the margin on every side. Example: a 300x80 view at (100,200) with margin 47
		// gives a frame at (53,153) sized 394x174.
		v.getLocationInWindow(location);
		myFocusView.setVisibility(View.VISIBLE);
		myFocusView.changeFocusPos(location[0] - sharderPx, 
								   location[1] - sharderPx,
								   v.getWidth() + sharderPx * 2, 
								   v.getHeight() + sharderPx * 2);
	}
	
	private boolean isConnect() {
		boolean result;
		// netApi exists only after onCmdConnectorInit; before that every network action is treated
		// as offline.
		if(netApi == null) {
			Debugger.e("isConnect, netapi is null, return false");
			result = false;
		} else{
			result = netApi.isConnect();
		}
		
		return result;
	}

	@Override
	public void user_manager_unbind(SkyUserApi.AccountType type) {
		// Focus is saved before the network check, so a later resume returns to the bind entry
		// even when the request was refused.
		managerFocusView = UserManagerLayout.ManagerFocusView.QQ;
		
		if(!isConnect()) {
			Debugger.e("user_manager_unbind(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_UNBIND));
		} else {
			// The spinner is shown here; onPause hides it, and the loading command handled in
			// onHandler can show or hide it.
			controlLoading(true);
			AccountIpcUtil.unBind(type);
		}
	}

	@Override
	public void user_manager_tobind(final SkyUserApi.AccountType type) {
		managerFocusView = UserManagerLayout.ManagerFocusView.QQ;
		if(!isConnect()) {
			Debugger.e("user_manager_tobind(), not connect...");
			TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.ACCOUNT_NO_NET_TIPS_BIND));
		} else {
			// Binding goes through the same third-party login call as otherLogin; the result comes
			// back asynchronously.
			if(accountApi != null) {
	            accountApi.loginByType(type);
			}
		}
	}
}
