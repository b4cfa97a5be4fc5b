/*
 * Hosts the Wi-Fi hotspot settings screen. It builds a WifiHotSpotLayout, turns the layout's
 * switch and password callbacks into NetManager start or close calls, and turns hotspot state
 * broadcasts received in onHandler back into layout refreshes, loading indicators and toasts.
 * NetManager exists only after onCmdConnectorInit, so the first refresh waits until both that and
 * onCreate have run. View work is funnelled onto the main looper through mHandler. isOpenHotSpot
 * carries the user's last request so that later broadcasts can be read as open or close results.
 */
package com.elraro.setting.connectsetting.net.hotspot;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.ui.api.SkyToastView;
import com.elraro.net.command.TCNetworkBroadcast;
import com.elraro.net.data.SkyHotSpotData;
import com.elraro.net.define.NetworkDefs;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.net.NetManager;
import com.elraro.setting.data.ShareDataManager;
import com.elraro.setting.data.SystemData;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.ui.component.SettingToastView;
import com.elraro.setting.utils.ResourceUtils;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;

import java.util.concurrent.atomic.AtomicBoolean;

public class WifiHotSpotActivity extends BaseActivity implements WifiHotSpotLayout.WifiHostSpotLayoutListener {

    NetManager netManager;
    /**
     * Set at the end of onCreate and checked together with the base class's connector flag, so
     * that updateUI runs only once the layout exists and the connector has been initialised.
     */
    private AtomicBoolean bWifiHostSpotActivityCreated = new AtomicBoolean(false);
    WifiHotSpotLayout wifiHotSpotLayout;

    /**
     * Key in the "persistent" shared store under which the last entered hotspot password is kept
     * between visits to the screen.
     */
    private final String KEY_WIFI_HOTSPOT_PASSWORD = "key_hotspot_password";

    private final int MSG_SHOW_TOAST = 2;
    private final int MSG_SHOW_LOADING = 3;
    private final int MSG_DISMISS_LOADING = 4;
    private final int MSG_UPDATE_UI = 5;
    private final int MSG_REFRESH_FOCUS = 6;
    /**
     * Runs on the main looper, so every case may touch views whichever thread sent the message;
     * MSG_UPDATE_UI reads the hotspot state through netManager, which must already have been
     * created.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_TOAST:
                    innerShowToast((String)msg.obj, msg.arg1);
                    break;

                case MSG_SHOW_LOADING:
                    innerShowLoading((String)msg.obj);
                    break;

                case MSG_DISMISS_LOADING:
                    innerDissmissLoading();
                    break;

                case MSG_UPDATE_UI:
                    boolean isWifiHotOpen = isHotStateEnable();
                    // With no stored password, the layout shows the literal default given here.
                    String hotspotPassword = ShareDataManager.getSharedValue("persistent", KEY_WIFI_HOTSPOT_PASSWORD, "12345678");
                    wifiHotSpotLayout.update(isWifiHotOpen, getTVName(), hotspotPassword);
                    break;

                case MSG_REFRESH_FOCUS:
                    wifiHotSpotLayout.obtainFocus();
                    break;
            }
        }
    };

    /**
     * True from a user request to open or modify the hotspot until an AP_STATE_ENABLED broadcast
     * arrives; it decides whether a DISABLED broadcast is ignored and whether a FAILED one is
     * reported as an open or a close failure.
     */
    private AtomicBoolean isOpenHotSpot = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        wifiHotSpotLayout = new WifiHotSpotLayout(this, ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT));
        wifiHotSpotLayout.setWifiHostSpotLayoutListener(this);
        setContentView(wifiHotSpotLayout);

        // The window is sized to a 1920x1080 design frame, scaled by SettingConfig to the actual
        // resolution.
        getWindow().setLayout(SettingConfig.getResolutionValue(1920), SettingConfig.getResolutionValue(1080));
        wifiHotSpotLayout.initFocus();
        bWifiHostSpotActivityCreated.set(true);
        // The same check runs in onCmdConnectorInit, so whichever of the two methods runs once
        // both flags are set triggers the first refresh.
        if (bWifiHostSpotActivityCreated.get() && bCmdConnectorInited.get()) {
            updateUI();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The reused toast is dismissed here so it is not left showing after the screen leaves the
        // foreground.
        if (toastView != null && toastView.isShowing()) {
            toastView.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        wifiHotSpotLayout.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onCmdConnectorInit() {
        super.onCmdConnectorInit();
        // netManager is created here rather than in onCreate; isHotStateEnable, MSG_UPDATE_UI and
        // the click handler all dereference it.
        netManager = new NetManager(this);
        if (bWifiHostSpotActivityCreated.get() && bCmdConnectorInited.get()) {
            updateUI();
        }
    }

    @Override
    public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
        // Only the hotspot state broadcast is decoded here; every command, this one included, is
        // still passed on to the base handler, whose result is returned.
        if (TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_HOT_SPOT_STATE_CHANGED.toString().equals(cmd)) {
            Debugger.d("WifiHotSpotActivity onHandler : " + cmd);
            NetworkDefs.HotspotState hotState = SkyObjectByteSerialzie.toObject(body, NetworkDefs.HotspotState.class);
            onHotSpotStateChanged(hotState);
        }
        return super.onHandler(fromtarget, cmd, body);
    }

    private void onHotSpotStateChanged(NetworkDefs.HotspotState hotState) {
        Debugger.d("onHotSpotStateChanged : " + hotState);
        switch (hotState) {
        case AP_STATE_DISABLED:
            if (isOpenHotSpot.get()) {
                // 正在打开热点时收到的关闭消息忽略
                Debugger.d("isOpenHotSpot is true, ignore disable msg.");
            } else {
                updateUI();
                onWifiHotSpotCloseSuccess();
            }
            break;

        // Reaching ENABLED ends the open request, so any later DISABLED broadcast is treated as a
        // real closure.
        case AP_STATE_ENABLED:
            isOpenHotSpot.set(false);
            updateUI();
            onWifiHotSpotOpenSuccess();
            break;

        // Example: the user turns the switch on, isOpenHotSpot becomes true, and a FAILED
        // broadcast then shows the open-failure toast; after a close request the flag is false and
        // the close-failure toast is shown instead.
        case AP_STATE_FAILED:
            updateUI();
            if (isOpenHotSpot.get()) {
                onWifiHotSpotOpenFail();
            } else {
                onWifiHotSpotCloseFail();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Each of the four result handlers here hides the loading indicator and then posts a toast
     * built from a string resource.
     */
    private void onWifiHotSpotOpenSuccess() {
        dismissLoading();
        showToast(ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_OPENED),
                3000);
    }

    private void onWifiHotSpotOpenFail() {
        Debugger.d("onWifiHotSpotOpenFail");
        dismissLoading();
        showToast(
                ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_OPEN_FAIL),
                3000);
    }

    private void onWifiHotSpotCloseSuccess() {
        Debugger.d("onWifiHotSpotCloseSuccess");
        dismissLoading();
        showToast(ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_CLOSED),
                3000);
    }

    private void onWifiHotSpotCloseFail() {
        dismissLoading();
        showToast(
                ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_CLOSE_FAIL),
                3000);
    }

    /**
     * Always posts rather than updating directly, so it can be called from any thread; the refresh
     * itself happens later on the main looper.
     */
    private void updateUI() {
        mHandler.sendEmptyMessage(MSG_UPDATE_UI);
    }

    /**
     * Counts ENABLING as on, as well as ENABLED, so a hotspot that is still starting already shows
     * as on; a null state and every other value read as off.
     */
    public boolean isHotStateEnable() {
        NetworkDefs.HotspotState hotState = netManager.getHotspotState();
        boolean isOpen = false;
        if (hotState != null) {
            switch (hotState) {
            case AP_STATE_ENABLED:
                isOpen = true;
                break;

            case AP_STATE_ENABLING:
                isOpen = true;
                break;

            default:
                isOpen = false;
                break;
            }
        }
        return isOpen;
    }

    protected void showLoading(String text) {
        // On a worker thread the text is posted to mHandler; on the main thread the loader is
        // shown at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Message msg = new Message();
            msg.what = MSG_SHOW_LOADING;
            msg.obj = text;
            mHandler.sendMessage(msg);
        } else {
            innerShowLoading(text);
        }
    }

    private void innerShowLoading(String text) {
        if (wifiHotSpotLayout != null) {
            wifiHotSpotLayout.showLoading(text);
        }
    }

    protected void dismissLoading() {
        if (wifiHotSpotLayout != null) {
            // Same thread split as showLoading, except that nothing is done while the layout does
            // not yet exist.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
            } else {
                innerDissmissLoading();
            }
        }
    }

    private void innerDissmissLoading() {
        if (wifiHotSpotLayout != null) {
            wifiHotSpotLayout.dismissLoading();
        }
    }

    SettingToastView toastView;
    /**
     * Toasts are always posted, even from the main thread, so they are shown after the current
     * main-thread work has finished.
     */
    private void showToast(String msg, final int duraion) {
        mHandler.obtainMessage(MSG_SHOW_TOAST, duraion, 0, msg).sendToTarget();
    }

    private void innerShowToast(String msg, final int duraion) {
        // One SettingToastView is created lazily and reused for every message.
        if (toastView == null) {
            toastView = new SettingToastView(this);
        }
        toastView.setTostString(msg);
        toastView.show(SkyToastView.ShowTime.SHOTTIME);
    }

    String tvName = null;
    @Override
    public void onWifiHotSpotClick(boolean isOn, String hotspotPassword) {
        Debugger.d("onWifiHotSpotClick : isOn=" + isOn + "; name=" + getTVName());
        // Stored first, so a password edited while the hotspot is off is kept too, and the
        // MSG_UPDATE_UI that follows the state broadcast shows the new password.
        ShareDataManager.setSharedValue("persistent", KEY_WIFI_HOTSPOT_PASSWORD, hotspotPassword);
        // Closing is skipped when the hotspot is already DISABLED or DISABLING; in that case only
        // the stored password has changed.
        if (!isOn) {
            if (netManager.getHotspotState() == NetworkDefs.HotspotState.AP_STATE_DISABLED
                    || netManager.getHotspotState() == NetworkDefs.HotspotState.AP_STATE_DISABLING) {
                Debugger.d("hotspot already disabled or disabling");
                return;
            }
            isOpenHotSpot.set(false);
            showLoading(ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_ITEM_STATUS_CLOSING));
            netManager.closeWifiHotSpot();
        } else {
            // Turning on while already on counts as a modification: for example, state ENABLED or
            // ENABLING makes isHotStateEnable true and the loader shows the modifying text,
            // otherwise the opening text. Either way, startWifiHotSpot gets the TV name as SSID
            // and the new password.
            isOpenHotSpot.set(true);
            showLoading(ResourceUtils.getText(this,
                    isHotStateEnable() ? R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_ITEM_STATUS_MODIFYING
                            : R.string.SKY_CFG_TV_NET_WIFI_HOTSPOT_ITEM_STATUS_OPENING));

            SkyHotSpotData spotData = new SkyHotSpotData();
            spotData.setSsid(getTVName());
            spotData.setPwd(hotspotPassword);
            netManager.startWifiHotSpot(spotData);
        }
    }

    private String getTVName() {
        // Cached after the first lookup, and falls back to "TV" when the TVNAME config entry or
        // its current value is null. Because "TV" is non-empty it is cached as well, so the config
        // is not read again on this instance.
        if (tvName == null || tvName.equals("")) {
            tvName = "TV";
            TCSetData nameTV = SystemData.getInstance().getConfigData("TVNAME");
            if (nameTV != null) {
                TCInfoSetData tvNameInfo = (TCInfoSetData) nameTV;
                if (tvNameInfo.getCurrent() != null) {
                    tvName = tvNameInfo.getCurrent();
                }
            }
        }
        return tvName;
    }

    @Override
    public void onWifiHotSpotBack() {
        // Back from the layout only closes the screen; no hotspot call is made.
        finish();
    }
}
