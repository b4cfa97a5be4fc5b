/*
 * Runs the address-management screen as one activity. It swaps a list, detail or edit view into a
 * single FrameLayout and sends list, add, update, delete and set-default requests through a shared
 * SkyAddressApi. The first screen is built only after both onCreate and onCmdConnectorInit have
 * run, by whichever finishes second. Actions from the layouts and the confirm dialog show a
 * spinner and call addrApi. Command results arrive in onHandler, which toasts the outcome and
 * redraws through a main-looper Handler. AddressViewScene records the current and previous scene
 * so the Back key can walk them.
 */
package com.elraro.setting.accountaddress;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.obbetia.ui.api.SkyWithBGLoadingView;
import com.obbetia.util.MyFocusFrame;
import com.elraro.net.api.NetApiForCommon;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.accountpaymentsetting.logic.HttpResultHandler;
import com.elraro.setting.accountpaymentsetting.logic.TCUserUIImpl;
import com.elraro.setting.accountpaymentsetting.logic.TCUserUtil;
import com.elraro.setting.activity.AccountPaymentSetting;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.ui.component.SettingBaseLayout;
import com.elraro.user.api.address.SkyAddressApi;
import com.elraro.user.api.address.SkyAddressData;
import com.elraro.user.api.address.SkyAddressList;
import com.elraro.user.data.ByteUtil;
import com.elraro.user.data.UserCmdDefine;

import java.util.concurrent.atomic.AtomicBoolean;

public class AccountAddressSetting extends BaseActivity implements AddressDetailLayout.OnAddressDetailListener, AddressManagerLayout.OnManagerItemClick,
        AddressConfirmDialog.IAddressConfirmActivity, AddressEditLayout.IAddressEditLayout {
    /**
     * Static so other classes in the package can reach the address API and the two focus frames.
     * addrApi is set in onCmdConnectorInit and the frames in initView, so all three are null
     * before those run.
     */
    public static SkyAddressApi addrApi;
    /**
     * Moved onto the focused button by AddressButtonView.onFocusChange. Every reloadView re-adds
     * it beneath the current layout.
     */
    public static MyFocusFrame focusView;
    public static MyFocusFrame chooseFocus;
    public static String TAG = "AddrSetting";
    /**
     * Message codes for uiHandler: rebuild a scene (obj is a ViewSceneEnum), turn the spinner on
     * or off (obj is a Boolean), or show an error tip in the edit layout (obj is a String).
     */
    private static final int MSG_REFRESH_UI = 61108;
    private static final int MSG_CONTROL_LOADING = 61516;
    private static final int MSG_UPDATE_TIPS = 61519;

    private AddressDetailLayout detailLayout;
    private AddressEditLayout editLayout;
    private HttpResultHandler resultHandler;
    private AddressManagerLayout managerLayout;
    /**
     * Id of the address that the detail screen, the delete dialog and getDataById work on. It is
     * set by initDetailLayout and deleteAddress, and read by onConfirmDialog and getDataById.
     */
    private long tmpAddressId;
    private AddressConfirmDialog dialog = null;
    private SettingBaseLayout mLayout;
    /**
     * createAddress refuses a new address once the count from the last list load reaches this.
     */
    private final int ADDRESS_COUNT_LIMIT = 30;

    /**
     * Set at the end of onCreate; together with the inherited bCmdConnectorInited it gates
     * onInitExec.
     */
    private AtomicBoolean bOnCreated = new AtomicBoolean(false);
    private int addressCount = 0;//保存地址个数
    /**
     * When true, onInitExec opens an empty edit screen instead of loading the list.
     */
    private boolean test = false;

    private FrameLayout main;
    private SkyWithBGLoadingView loadingView;

    /**
     * Bound to the main looper, so views change on the main thread whichever thread calls
     * controlLoading, refreshUI(scene) or updateTips.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Debugger.i("user ui, handlerMessage = " + msg.what);
            switch (msg.what) {
                case MSG_REFRESH_UI:
                    AddressViewScene.ViewSceneEnum scene = (AddressViewScene.ViewSceneEnum) msg.obj;
                    Debugger.i(TAG, ", refresh ui, scene = " + scene);
                    // Manager rebuilds from the current address list. Detail looks up tmpAddressId
                    // again so the updated record is shown. Other scenes are ignored.
                    if (scene == AddressViewScene.ViewSceneEnum.Manager) {
                        initManagerLayout(addrApi.getAddressList());
                    } else if (scene == AddressViewScene.ViewSceneEnum.Detail) {
                        initDetailLayout(getDataById());
                    }
                    break;

                case MSG_CONTROL_LOADING:
                    boolean show = (Boolean) msg.obj;
                    Debugger.i(TAG, "handleMessage, show loading = " + show);
                    if (show) {
                        loadingView.showLoading();
                    } else {
                        loadingView.dismissLoading();
                    }
                    break;

                case MSG_UPDATE_TIPS:
                    // Messages without a String payload are dropped. The tip is shown only once an
                    // edit layout has been built.
                    if (msg.obj == null || !(msg.obj instanceof String)) {
                        break;
                    }
                    if (editLayout != null) {
                        editLayout.setTipsMsg(true, (String) msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new SettingBaseLayout(this, TCUserUtil.getTextByResId(R.string.address_manager));
        mLayout.removeBottomMask();
        setContentView(mLayout);
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        getWindow().setLayout(-1, -1);

        main = new FrameLayout(this);
        main.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // main is the container that reloadView swaps every scene into.
        mLayout.setContentView(main);
        initView();
        // Set before onInitExec, so the check there passes when the connector is already up. If it
        // is not, onCmdConnectorInit triggers the build later.
        bOnCreated.set(true);
        onInitExec();
    }

    @Override
    public void onCmdConnectorInit() {
        super.onCmdConnectorInit();
        Debugger.e(TAG, getClass().getName() + " onCmdConnectorInit");
        // Creates the address API before onInitExec, which reads addrApi to load the list. A
        // NetApiForCommon is also shared through AccountPaymentSetting.netApi.
        addrApi = new SkyAddressApi(this);
        AccountPaymentSetting.netApi = new NetApiForCommon(this);
        onInitExec();
    }

    private void initView() {
        focusView = new MyFocusFrame(this, SettingConfig.getResolutionValue(47));
        focusView.setVisibility(View.INVISIBLE);
        focusView.setImgResourse(R.drawable.ui_sdk_btn_focuse);
        FrameLayout.LayoutParams focus_p = new FrameLayout.LayoutParams(SettingConfig.getResolutionValue(60), SettingConfig.getResolutionValue(60));
        // Both focus frames start at the centre of the scaled 1920x1080 reference area; focus_p is
        // shared by focusView and chooseFocus.
        focus_p.leftMargin = SettingConfig.getResolutionValue(1920) / 2;
        focus_p.topMargin = SettingConfig.getResolutionValue(1080) / 2;
        focusView.setInterpolator(new AccelerateDecelerateInterpolator());
        focusView.setLayoutParams(focus_p);

        loadingView = new SkyWithBGLoadingView(this);
        loadingView.setTag("loading view");
        int loadingWidth = AccountPaymentSetting.getResolutionValue(130);
        FrameLayout.LayoutParams loadingView_p = new FrameLayout.LayoutParams(loadingWidth, loadingWidth);
        loadingView_p.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(loadingView_p);

        chooseFocus = new MyFocusFrame(this, SettingConfig.getResolutionValue(60));
        chooseFocus.setVisibility(View.INVISIBLE);
        chooseFocus.setImgResourse(R.drawable.ui_sdk_btn_focuse_no_bg);
        chooseFocus.setInterpolator(new AccelerateDecelerateInterpolator());
        chooseFocus.setLayoutParams(focus_p);
    }

    private void onInitExec() {
        Debugger.i(" -- onCreate = " + bOnCreated.get() + ", onCmdConnectorInit = " + bCmdConnectorInited);
        // Returns until both lifecycle steps are done, so the first screen is built by whichever
        // of onCreate and onCmdConnectorInit finishes second.
        if (!bOnCreated.get() || !bCmdConnectorInited.get()) {
            return;
        }
        // refreshUI(cmd, body) relies on this handler being set.
        resultHandler = new HttpResultHandler();

        if (test) {
            initEditLayout(null);
        } else {
            SkyAddressList list = addrApi.getAddressList();
            initManagerLayout(list);
        }
    }

    @Override
    public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
        Debugger.d(TAG, getClass().getName() + " onHanlder cmd = " + cmd);
        // Maps the command string to an address command and ignores any command that parses to
        // null. The method returns null in every case.
        UserCmdDefine.UserAddressCmd addressCmd = ByteUtil.parseEnum(UserCmdDefine.UserAddressCmd.class, cmd);
        if (addressCmd != null) {
            refreshUI(addressCmd, body);
        }
        return null;
    }

    @Override
    public void editAddress(SkyAddressData addrData) {
        initEditLayout(addrData);
    }

    @Override
    public void setDefaultAddress(long addressId) {
        // Non-positive ids are only logged: no request is sent and the spinner is not shown.
        if (addressId > 0) {
            // The spinner stays until refreshUI(cmd, body) or a scene switch calls
            // controlLoading(false).
            controlLoading(true);
            addrApi.setDefault(addressId);
        } else {
            Debugger.e(" address id  == " + addressId);
        }
    }

    @Override
    public void deleteAddress(long addressId) {
        tmpAddressId = addressId;
        // The focus frames are hidden while the confirm dialog is up, and onBackDialog restores
        // them.
        focusView.setVisibility(View.INVISIBLE);
        detailLayout.controlFocusView(false);
        // The dialog is built once and reused; its buttons call back onConfirmDialog or
        // onBackDialog here.
        if (dialog == null) {
            dialog = new AddressConfirmDialog(AccountAddressSetting.this, R.style.Theme_Setting_Translucent);
            dialog.setListener(this);
        }
        dialog.show();
    }

    @Override
    public void onBack() {
        // addrApi is null-checked here. With no list the manager opens empty and addressCount
        // becomes 0.
        SkyAddressList list = null;
        if (addrApi != null) {
            list = addrApi.getAddressList();
        }
        initManagerLayout(list);
    }

    @Override
    public void createAddress() {
        // addressCount comes from the last initManagerLayout. For example, with 30 saved addresses
        // a toast is shown; with 29 the empty edit form opens.
        if (addressCount >= ADDRESS_COUNT_LIMIT) {
            TCUserUIImpl.getInstance().showMiniToast(TCUserUtil.getTextByResId(R.string.address_count_limit));
        } else {
            initEditLayout(null);
        }
    }

    @Override
    public void brosweAddress(SkyAddressData data) {
        initDetailLayout(data);
    }

    private void initManagerLayout(SkyAddressList list) {
        // Records the count that createAddress checks against ADDRESS_COUNT_LIMIT; a null list
        // counts as 0.
        addressCount = list == null ? 0 : list.count;
        Debugger.i("adddress count = " + addressCount);
        controlLoading(false);
        // Each init*Layout builds a fresh layout object, records its scene in AddressViewScene for
        // onKeyDown, and updates the title.
        AddressViewScene.getInstance().setCurScene(AddressViewScene.ViewSceneEnum.Manager);
        managerLayout = new AddressManagerLayout(this, list);
        managerLayout.setListener(this);
        reloadView(managerLayout);
        mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.address_title_manager));
    }

    private void initEditLayout(SkyAddressData data) {
        controlLoading(false);
        AddressViewScene.getInstance().setCurScene(AddressViewScene.ViewSceneEnum.Edit);
        // Kept in a field so MSG_UPDATE_TIPS can show a server error in the form.
        editLayout = new AddressEditLayout(this, data);
        editLayout.setListener(this);
        reloadView(editLayout);
        // A null record means a new address, so the title reads as new; otherwise it reads as
        // edit.
        int titleId = data == null ? R.string.address_title_new : R.string.address_title_edit;
        mLayout.updateTitle(TCUserUtil.getTextByResId(titleId));
    }

    private void initDetailLayout(SkyAddressData data) {
        controlLoading(false);
        // When the record cannot be found, the current screen stays as it is.
        if (data == null) {
            Debugger.e(TAG, "initDetailLayout(), data is null");
            return;
        }
        // Remembering the id lets a later delete, a refresh after update, or Back from edit find
        // this record again.
        tmpAddressId = data.addressId;
        AddressViewScene.getInstance().setCurScene(AddressViewScene.ViewSceneEnum.Detail);
        detailLayout = new AddressDetailLayout(this, data);
        detailLayout.setListener(this);
        reloadView(detailLayout);
        mLayout.updateTitle(TCUserUtil.getTextByResId(R.string.address_title_edit));
    }

    private void reloadView(View view) {
        // Child order sets drawing order in the FrameLayout: the focus frame sits below the
        // content, chooseFocus above it, and the spinner on top. removeAllViews drops the previous
        // scene's layout.
        main.removeAllViews();
        main.addView(focusView);
        main.addView(view);
        main.addView(chooseFocus);
        main.addView(loadingView);
    }

    private void controlLoading(boolean status) {
        Debugger.i(TAG, "controlLoading, status = " + status);
        Message msg = Message.obtain();
        msg.what = MSG_CONTROL_LOADING;
        // Boxed to Boolean; handleMessage unboxes it.
        msg.obj = status;
        uiHandler.sendMessage(msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause runs on the main thread, so the spinner is dismissed directly rather than
        // through uiHandler.
        if (loadingView != null) {
            loadingView.dismissLoading();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            focusView.setVisibility(View.VISIBLE);
        } else {
            focusView.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshUI(UserCmdDefine.UserAddressCmd cmd, byte[] body) {
        // The spinner is hidden for every address result, including empty ones, which produce no
        // toast.
        controlLoading(false);
        boolean isEmpty = resultHandler.dealEmptyResult(body);
        if (!isEmpty) {
            // checkResult and getHttpMsg take no arguments and are used only after dealEmptyResult
            // has seen this body.
            boolean httpRes = resultHandler.checkResult();
            String msg = "";
            // Each case picks the action label for the toast and what to redraw on success. Add
            // and delete reload the list, update reloads the detail of tmpAddressId, and
            // set-default marks the existing detail layout in place.
            switch (cmd) {
                case ADD_ADDRESS:
                    msg = TCUserUtil.getTextByResId(R.string.address_title_new);
                    if (httpRes) {
                        refreshUI(AddressViewScene.ViewSceneEnum.Manager);
                    }
                    break;
                case UPDATE_ADDRESS:
                    msg = TCUserUtil.getTextByResId(R.string.address_update);
                    if (httpRes) {
                        refreshUI(AddressViewScene.ViewSceneEnum.Detail);
                    }
                    break;
                case DELETE_ADDRESS:
                    msg = TCUserUtil.getTextByResId(R.string.address_delete);
                    if (httpRes) {
                        refreshUI(AddressViewScene.ViewSceneEnum.Manager);
                    }
                    break;
                case SET_DEFAULT_ADDRESS:
                    msg = TCUserUtil.getTextByResId(R.string.address_set_default);
                    if (httpRes) {
                        if (detailLayout != null) {
                            detailLayout.setDefaultLayout();
                        }
                    }
                    break;
                default:
                    break;
            }
            // The toast is the action label followed by the success or failure text. On failure,
            // add and update also show the server's message in the edit form.
            if (httpRes) {
                msg += TCUserUtil.getTextByResId(R.string.USER_SUCCESS);
            } else {
                msg += TCUserUtil.getTextByResId(R.string.USER_FAILED);
                updateTips(cmd);
            }
            Debugger.e("address result, msg = " + msg);
            TCUserUIImpl.getInstance().showMiniToast(msg);
        }
    }

    private void updateTips(UserCmdDefine.UserAddressCmd cmd) {
        String errorMsg = resultHandler.getHttpMsg();
        // Only add and update get a tip, since the edit layout holds the tip area. An empty server
        // message shows nothing.
        if (!TextUtils.isEmpty(errorMsg)) {
            switch (cmd) {
                case ADD_ADDRESS:
                case UPDATE_ADDRESS:
                    Message message = Message.obtain();
                    message.what = MSG_UPDATE_TIPS;
                    message.obj = errorMsg;
                    uiHandler.sendMessage(message);
                    break;
            }
        }
    }

    private void refreshUI(AddressViewScene.ViewSceneEnum scene) {
        // Queued rather than run directly, so the scene is rebuilt on the main thread.
        Message msg = Message.obtain();
        msg.what = MSG_REFRESH_UI;
        msg.obj = scene;
        uiHandler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the scenes: detail returns to the list, and edit returns to whichever of list
        // or detail came before it. Anything else, including the list itself, goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AddressViewScene.ViewSceneEnum curScene = AddressViewScene.getInstance().getCurScene();
            AddressViewScene.ViewSceneEnum lastScene = AddressViewScene.getInstance().getLastScene();
            Debugger.i(" cur scene = " + curScene);
            Debugger.i(" last scene = " + lastScene);
            if (curScene == AddressViewScene.ViewSceneEnum.Detail) {
                initManagerLayout(addrApi.getAddressList());
                return true;
            } else if (curScene == AddressViewScene.ViewSceneEnum.Edit) {
                if (lastScene == AddressViewScene.ViewSceneEnum.Manager) {
                    // 返回到列表
                    initManagerLayout(addrApi.getAddressList());
                    return true;
                } else if (lastScene == AddressViewScene.ViewSceneEnum.Detail) {
                    // 返回到详情
                    initDetailLayout(getDataById());
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private SkyAddressData getDataById() {
        // Searches the current list in order for tmpAddressId, skipping null entries. Returns null
        // when the list or its entries are missing or no id matches.
        SkyAddressList list = addrApi.getAddressList();
        if (list != null && list.list != null) {
            for (SkyAddressData data : list.list) {
                if (data != null && data.addressId == tmpAddressId) {
                    Debugger.i(" data == " + data);
                    return data;
                }
            }
        }
        return null;
    }

    @Override
    public void onConfirmDialog() {
        // Dismisses the dialog and restores focus first, then shows the spinner and deletes
        // tmpAddressId.
        onBackDialog();
        controlLoading(true);
        if (addrApi != null) {
            addrApi.delete(tmpAddressId);
        }
    }

    @Override
    public void onBackDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        focusView.setVisibility(View.VISIBLE);
        // Undoes what deleteAddress hid when the dialog opened.
        detailLayout.controlFocusView(true);
    }

    @Override
    public void onSubmit(boolean isNew, SkyAddressData data) {
        controlLoading(true);
        // isNew picks add or update for the same submitted record.
        if (isNew) {
            addrApi.add(data);
        } else {
            addrApi.update(data);
        }
    }

}
