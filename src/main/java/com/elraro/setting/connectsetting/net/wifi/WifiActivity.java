/*
 * Runs the Wi-Fi settings screens on top of BaseNetActivity. It asks netManager for scans and
 * connections, takes the network service's replies through onHandler, and turns them into handler
 * messages that handleMainLoopMessage applies to the WifiLayout content view. Scan results are
 * kept both as a list and as a map keyed by SSID; list clicks, password submission and the
 * connected-item lookup all search these. AtomicBoolean flags record which operation is under way
 * (scan, ignore, password connect, supplicant tracking), so later asynchronous events are acted on
 * only in the matching context. When started from the guide or with $autoFinish, a connect success
 * finishes the activity, and finish() launches the return activity with the connection result.
 */
package com.elraro.setting.connectsetting.net.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.command.TCNetworkBroadcast;
import com.elraro.net.command.TCNetworkCmd;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.data.SkyRouteConfig;
import com.elraro.net.data.SkySupplicantInfo;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.data.SkyWifiAPStaticItem;
import com.elraro.net.define.NetworkDefs;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.activity.external.ConnectSettingForGuide;
import com.elraro.setting.conf.SettingConfig;
import com.elraro.setting.connectsetting.net.BaseNetActivity;
import com.elraro.setting.connectsetting.net.IpChecker;
import com.elraro.setting.connectsetting.net.NetConnectType;
import com.elraro.setting.connectsetting.net.wifi.aplist.WifiApListItemLayout;
import com.elraro.setting.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 实际的wifi设置逻辑处理
 * wifi密码输入框，详见：WifiLayout
 */
public class WifiActivity extends BaseNetActivity implements WifiLayout.WifiLayoutListener
{

    // 保存历史扫描到的wifi列表
    private List<SkyWifiAPItem> historyWifiList = new ArrayList<SkyWifiAPItem>();
    // 全局保存历史扫描到的wifi Map接口
    private Map<String, SkyWifiAPItem> historyWifiApItemMap = new HashMap<String, SkyWifiAPItem>();
    // 向网络服务扫描第一个标识位
    private AtomicBoolean bIsScanning = new AtomicBoolean(false);
    // 正在忽略当前连接wifi
    private AtomicBoolean bIsIgnoringWifi = new AtomicBoolean(false);
    // 正在向网络服务扫描wifi
    private AtomicBoolean bScanningWifi = new AtomicBoolean(false);
    // 正在接收 Supplication 信号
    private AtomicBoolean bReceiveSupplication = new AtomicBoolean(false);
    // is doing scan finish wifi ap list process ?
    private AtomicBoolean bDoingScanFinish = new AtomicBoolean(false);
    /**
     * Cleared, together with bReceiveSupplication, when a DISCONNECTED supplicant state arrives
     * while this flag is set.
     */
    private AtomicBoolean bReceiveSupplicantDisconnect = new AtomicBoolean(false);
    /**
     * True when the current attempt counts as a password connection: a submitted password, or an
     * encrypted AP with a saved config. If the attempt then fails or the password is wrong, the
     * password view is reopened. It is cleared on both the connect-success and connect-failed
     * events.
     */
    private AtomicBoolean connectWifiWithPasswordFlag = new AtomicBoolean(false);
    /**
     * Set just before finish() on the guide and $autoFinish success paths. finish() ANDs it with
     * the live connection state for the guide's isNetConnected extra, so leaving without a success
     * reports false.
     */
    private boolean onWifiConnectSuccess = false;
    // 显示wifi列表
    private final int MSG_SHOW_AP_LIST = 16;
    // 显示单个wifi信息
    private final int MSG_SHOW_IPADDRESS = 17;
    // 显示密码输入框
    private final int MSG_SHOW_INPUT_PASSWORD = 18;
    // 扫描wifi列表，更新扫描列表
    private final int MSG_UPDATE_AP_LIST_SILENTLY = 20;
    // 显示初始化连接页面
    private final int MSG_SHOW_CONNECTED_ITEM = 21;
    // 显示wifi连接列表
    private final int MSG_SHOW_OTHER_WIFI_ITEM = 22;
    // 返回扫描列表
    private final int MSG_BACK_TO_AP_LIST = 23;
    // 设置取消连接中的wifi loading
    private final int MSG_DISMISS_WIFI_ITEM_LOADING = 24;
    /**
     * SSID the user is entering or has entered a password for. onWifiConnectSuccess compares the
     * connected SSID against it to decide between jumping to the list and staying on the input
     * view.
     */
    String currentInputPasswordSSID = null;
    /**
     * AP of the latest connect attempt, set by connectWifi, onSetIp and onOtherWifiClick.
     * onConnectFailed and onErrorPassword reopen the password view for this item.
     */
    SkyWifiAPItem currentConnectWifiApItem;// current click connect wifi ApItem
    /**
     * List row whose own loading spinner is showing. MSG_DISMISS_WIFI_ITEM_LOADING hides it, and
     * connectWifi hides the old row before replacing this reference.
     */
    WifiApListItemLayout currentConnectWifiApItemLayout;// current click connect WifiApItem layout
    /**
     * Used as the IP info of the static item when a password is submitted from the IP info view
     * with the static mode chosen.
     */
    SkyIpInfo staticIpInfo;// use for set ip
    /**
     * Parallel with capablitiesList: index i in this list of UI resource names matches index i in
     * the service capability strings. The other-Wi-Fi form reports a selection index into both
     * lists.
     */
    List<String> capablitiesUIList;
    List<String> capablitiesList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window is sized for a 1920x1080 layout, scaled through
        // SettingConfig.getResolutionValue.
        super.onCreate(savedInstanceState);
        // 动态设置窗口大小，以兼容各种像素
        getWindow().setLayout(SettingConfig.getResolutionValue(1920),
                SettingConfig.getResolutionValue(1080));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Drops any still-queued list, password and IP-info messages so they are not handled after
        // the activity is torn down.
        mHandler.removeMessages(MSG_SHOW_AP_LIST);
        mHandler.removeMessages(MSG_SHOW_INPUT_PASSWORD);
        mHandler.removeMessages(MSG_SHOW_IPADDRESS);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // contentView is the WifiLayout built in getContentView, so the cast holds for every call
        // in this class.
        super.onWindowFocusChanged(hasFocus);
        ((WifiLayout) contentView).onWindowFocusChanged(hasFocus);
    }

    /**
     * Sets bScanningWifi so that a later EVENT_WIFI_SCAN_FAIL shows the failure toast. The result
     * arrives asynchronously in onHandler as TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST. The
     * loading dialog shown here is dismissed by the scan result or scan failure only when
     * bIsScanning is set.
     */
    private void startScan()
    {
        Debugger.d("startScan");
        bScanningWifi.set(true);
        showLoading(getResources().getText(R.string.SKY_CFG_TV_NET_WIFI_SCAN_START).toString(), false);
        netManager.startWifiScan();
    }

    @Override
    public byte[] onHandler(String fromtarget, String cmd, byte[] body)
    {
        // Compares the command string against three known commands, deserialises the body into
        // that command's type, and dispatches it. Every command, matched or not, is then also
        // passed to the base class, whose return value is returned.
        if (TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_EVENT.toString().equals(cmd))
        {
            Debugger.d("onHandler : TC_NETWORK_BROADCAST_NET_WIFI_EVENT");
            NetworkDefs.WifiEvent wifiState = (NetworkDefs.WifiEvent) SkyObjectByteSerialzie
                    .toObject(body, NetworkDefs.WifiEvent.class);
            onWifiStateChanged(wifiState);
        }
        else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST.toString().equals(cmd))
        {
            Debugger.d("onHandler : TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST");
            // The deserialised list is cast without a check; its elements are assumed to be
            // SkyWifiAPItem.
            List<SkyWifiAPItem> wifiApItemList = (List<SkyWifiAPItem>) SkyObjectByteSerialzie.toObject(
                    body, List.class);
            onWifiScannFinish(wifiApItemList);
        }
        else if (TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_SUPPLICANT_STATE_CHANGED.toString()
                .equals(cmd))
        {
            Debugger.d("onHandler : TC_NETWORK_BROADCAST_NET_WIFI_SUPPLICANT_STATE_CHANGED");
            SkySupplicantInfo info = (SkySupplicantInfo) SkyObjectByteSerialzie.toObject(body,
                    SkySupplicantInfo.class);
            onWifiSupplicantStateChanged(info);
        }
        return super.onHandler(fromtarget, cmd, body);
    }

    /**
     * Turns a scan result into stored history and a queued list redraw. bDoingScanFinish is set
     * here and cleared only when the handler runs MSG_SHOW_AP_LIST or MSG_UPDATE_AP_LIST_SILENTLY,
     * or on an empty result. So a second result arriving before the first has been drawn is
     * dropped.
     */
    private void onWifiScannFinish(List<SkyWifiAPItem> wifiApItemList)
    {
        Debugger.d("onWifiScannFinish, bDoingScanFinish=" + bDoingScanFinish.get());
        // Cleared before the re-entry check, so even a dropped result marks the requested scan as
        // answered and a later scan-fail event no longer shows a toast.
        bScanningWifi.set(false);
        if (bDoingScanFinish.get())
        {
            return;
        }
        bDoingScanFinish.set(true);

        // 处理loading
        if (bIsScanning.get())
        {
            bIsScanning.set(false);
            dismissLoading();
        }

        // The map is cleared before the empty check. An empty or null scan leaves both the map and
        // the list empty, and getConnectedApItem then falls back to netManager.getCurrConnApInfo.
        historyWifiApItemMap.clear();
        if (wifiApItemList == null || wifiApItemList.size() == 0)
        {
            Debugger.w("ApList is null");
            showToast(
                    ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_NO_WIFI_SCANED),
                    3000);
            bDoingScanFinish.set(false);
            if (historyWifiList != null)
            {
                historyWifiList.clear();
            }
            return;
        }

        Debugger.d("scaned wifiList.size() == " + wifiApItemList.size());

        // Both structures hold the same item objects, so a change made through the map, such as
        // isConfig or pwd, is seen by the list too. For a duplicate SSID, the map keeps the last
        // item while the list keeps both.
        historyWifiList = new ArrayList<SkyWifiAPItem>(wifiApItemList.size());
        for (SkyWifiAPItem apItem : wifiApItemList)
        {
            historyWifiList.add(apItem);
            historyWifiApItemMap.put(apItem.ssid, apItem);
        }

        // 通知ui更新界面数据
        Message msg = new Message();
        WifiLayout.WIFI_VIEW_TYPE currentWifiViewType = ((WifiLayout) contentView).getCurrentWifiView();
        Debugger.d("currentWifiViewType == " + currentWifiViewType);
        // A null view, the AP list or the empty view gets a full list redraw. Any other view, such
        // as password input, IP info or other Wi-Fi, only gets a silent list refresh, so the
        // screen the user is on is not replaced.
        if (currentWifiViewType == null
                || currentWifiViewType == WifiLayout.WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_AP_LIST
                || currentWifiViewType == WifiLayout.WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_EMPTY)
        {
            msg.what = MSG_SHOW_AP_LIST;
        }
        else
        {
            msg.what = MSG_UPDATE_AP_LIST_SILENTLY;
        }

        // Replaces the copy built above with the received list object itself; the map still points
        // at the same items.
        historyWifiList = wifiApItemList;

        // Looked up after the map is refilled, so the connected entry resolves to the item from
        // this scan.
        msg.obj = getConnectedApItem();
        mHandler.sendMessage(msg);
    }

    /**
     * Maps Wi-Fi service events to UI reactions; event types not listed here are ignored.
     */
    private void onWifiStateChanged(NetworkDefs.WifiEvent wifiState)
    {
        Debugger.d("onWifiStateChanged : " + wifiState);
        switch (wifiState)
        {
            case EVENT_WIFI_CONNECT_SUCCEEDED:
                onWifiConnectSuccess();
                Debugger.d("set connectWifiWithPasswordFlag false");
                // Reset after onWifiConnectSuccess has run; the success path itself does not read
                // the flag.
                connectWifiWithPasswordFlag.set(false);
                break;
            case EVENT_WIFI_CONNECT_FAILD:
                dismissLoading();
                // onConnectFailed reads connectWifiWithPasswordFlag, so it must run before the
                // flag is reset on the next line.
                onConnectFailed();
                Debugger.d("set connectWifiWithPasswordFlag false");
                connectWifiWithPasswordFlag.set(false);
                break;
            case EVENT_WIFI_CONNECT_DISCONNECTED:
                // A disconnect is acted on only when this activity started ignoring the connected
                // Wi-Fi. It then closes the loading dialog and returns to the list with no
                // connected item.
                if (bIsIgnoringWifi.get())
                {
                    bIsIgnoringWifi.set(false);
                    dismissLoading();

                    Message msg = mHandler.obtainMessage(MSG_BACK_TO_AP_LIST);
                    msg.obj = null;
                    mHandler.sendMessage(msg);
                }
                break;
            case EVENT_WIFI_SCAN_FAIL:
                Debugger.d("bReceiveApList = " + bScanningWifi.get());
                // The failure toast appears only if startScan requested this scan. The history map
                // is cleared while the list is left as it was.
                if (bScanningWifi.get())
                {
                    bScanningWifi.set(false);
                    showToast(getResources().getText(R.string.SKY_CFG_TV_NET_WIFI_SCANED_FAILED)
                            .toString(), 3000);
                    historyWifiApItemMap.clear();
                }

                // bIsScanning is set only by showIpInfoView and showConnectView, so only those
                // initial scans own the loading dialog.
                if (bIsScanning.get())
                {
                    bIsScanning.set(false);
                    dismissLoading();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Supplicant states are tracked only while bReceiveSupplication is set, which happens when a
     * connection is started. AUTHENTICATING and ASSOCIATING return early. COMPLETED stops
     * tracking. PWD_ERROR stops tracking and runs the wrong-password handling. DISCONNECTED stops
     * tracking only when bReceiveSupplicantDisconnect is set.
     */
    private void onWifiSupplicantStateChanged(SkySupplicantInfo info)
    {
        Debugger.d("onWifiSupplicantStateChanged, Supplicant info : ssid= " + info.ssid + ", state="
                + info.state);
        Debugger.d("bReceiveSupplication = " + bReceiveSupplication.get());
        // 只在主动连接wifi时处理 supplicant 状态，忽略认证和关联中的中间状态
        if (!bReceiveSupplication.get() || info.state == NetworkDefs.SkySupplicantState.AUTHENTICATING
                || info.state == NetworkDefs.SkySupplicantState.ASSOCIATING)
        {
            return;
        }

        if (info.state == NetworkDefs.SkySupplicantState.COMPLETED)
        {
            // Success itself is handled by the EVENT_WIFI_CONNECT_SUCCEEDED event, not here.
            bReceiveSupplication.set(false);
        }
        else if (info.state == NetworkDefs.SkySupplicantState.DISCONNECTED)
        {
            Debugger.d("bReceiveSupplicantDisconnect = " + bReceiveSupplicantDisconnect.get());
            if (bReceiveSupplicantDisconnect.get())
            {
                bReceiveSupplicantDisconnect.set(false);
                bReceiveSupplication.set(false);
            }
        }
        else if (info.state == NetworkDefs.SkySupplicantState.PWD_ERROR)
        {
            // Tracking stops before onErrorPassword, so repeated PWD_ERROR states for the same
            // attempt trigger it only once.
            bReceiveSupplication.set(false);
            dismissLoading();
            onErrorPassword();
        }
        else if (info.state == NetworkDefs.SkySupplicantState.ASSOCIATING)
        {
            bReceiveSupplicantDisconnect.set(true);
        }
    }

    /**
     * For a password attempt, the password view is reopened for currentConnectWifiApItem with the
     * timeout flag, unless the user is on the other-Wi-Fi view, where only a timeout toast is
     * shown. For any other attempt, the timeout toast appears only on the other-Wi-Fi view. In
     * every case the caller has already dismissed the loading dialog.
     */
    private void onConnectFailed()
    {
        Debugger.d("onConnectFailed , flag = " + connectWifiWithPasswordFlag.get());
        WifiLayout.WIFI_VIEW_TYPE currentWifiViewType = ((WifiLayout) contentView).getCurrentWifiView();
        Debugger.d("currentWifiViewType == " + currentWifiViewType);
        if (connectWifiWithPasswordFlag.get())
        {
            if (currentWifiViewType == null
                    || currentWifiViewType != WifiLayout.WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_OTHER_WIFI)
            {
                // Arguments in order: no preset password, isErrorPassword false, isTimeout true,
                // not from the IP view, not static.
                showInputPasswordView(this.currentConnectWifiApItem, null, false, true, false, false);
            }
            else
            {
                showToast(ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_CONNECT_TIMEOUT),
                        3000);
            }
        }
        else
        {
            if (currentWifiViewType != null
                    && currentWifiViewType == WifiLayout.WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_OTHER_WIFI)
            {
                showToast(ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_CONNECT_TIMEOUT),
                        3000);
            }
        }
    }

    /**
     * Same view choice as onConnectFailed, but the password view opens with isErrorPassword true.
     * Attempts without connectWifiWithPasswordFlag get no reaction.
     */
    private void onErrorPassword()
    {
        Debugger.d("onErrorPassword , flag = " + connectWifiWithPasswordFlag);
        if (connectWifiWithPasswordFlag.get())
        {
            // 跳转到输入密码失败
            WifiLayout.WIFI_VIEW_TYPE currentWifiViewType = ((WifiLayout) contentView).getCurrentWifiView();
            Debugger.d("currentWifiViewType == " + currentWifiViewType);
            if (currentWifiViewType == null
                    || currentWifiViewType != WifiLayout.WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_OTHER_WIFI)
            {
                showInputPasswordView(this.currentConnectWifiApItem, null, true, false, false, false);
            }
            else
            {
                showToast(
                        ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_CONNECT_ERROR_PASSWORD),
                        3000);
            }
        }
    }

    private void onWifiConnectSuccess()
    {
        Debugger.d("onWifiConnectSuccess");
        dismissLoading();
        // From the guide or with $autoFinish, a success closes the activity, and finish() launches
        // the return activity with the result.
        if ($from != null && $from.equals("guide"))
        {
            onWifiConnectSuccess = true;
            finish();
            return;
        }
        if ($autoFinish)
        {
            onWifiConnectSuccess = true;
            finish();
            return;
        }
        // Without a resolvable connected AP, no view is changed; only the loading dialogs were
        // dismissed above.
        SkyWifiAPItem connectedApItem = getConnectedApItem(); // 当前连接WifiAPItem
        if (connectedApItem == null)
        {
            Debugger.w("receive wifi success msg, but getConnectedApItem is null !");
            return;
        }
        WifiLayout.WIFI_VIEW_TYPE currentWifiViewType = ((WifiLayout) contentView).getCurrentWifiView();// 获取当前页面类型
        Debugger.d("currentWifiViewType == " + currentWifiViewType);

        // On the password or other-Wi-Fi view, the outcome depends on the SSID typed. Example: the
        // user entered a password for "A". A connection to "A" jumps to the list. A connection to
        // "B" shows a toast naming "B", refreshes the list silently, and keeps the input view. If
        // no SSID was recorded, nothing happens.
        if (currentWifiViewType != null
                && (currentWifiViewType == WifiLayout.WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_INPUT_PASSWORD || currentWifiViewType == WifiLayout.WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_OTHER_WIFI))
        {
            if (currentInputPasswordSSID != null)
            {
                Debugger.d("currentInputPasswordSSID == " + currentInputPasswordSSID);
                Debugger.d("currentConnectedApItem == " + connectedApItem.ssid);
                // 如果输入密码后连接成功，则跳转到列表
                if (connectedApItem.ssid.equals(currentInputPasswordSSID))
                {
                    Debugger.d("jump to AP list view.");
                    Message msg = mHandler.obtainMessage(MSG_SHOW_AP_LIST);
                    msg.obj = connectedApItem;
                    mHandler.sendMessage(msg);
                }
                else
                {
                    Debugger.d("Stay at wifi password input view.");
                    showToast(ResourceUtils.getText(this,
                            R.string.SKY_CFG_TV_NET_WIFI_CONNECT_SUPPLICANT_COMPLETED_TO_SSID)
                            + connectedApItem.ssid, 3000);
                    Message msg = mHandler.obtainMessage(MSG_UPDATE_AP_LIST_SILENTLY);
                    msg.obj = connectedApItem;
                    mHandler.sendMessage(msg);
                }
            }

            return;
        }

        // On the AP list or IP info view, the list is redrawn with the new connected item. Any
        // other view, including a null view type, gets a toast and a silent list refresh.
        if (currentWifiViewType == WifiLayout.WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_AP_LIST)
        {
            Message msg = mHandler.obtainMessage(MSG_SHOW_AP_LIST);
            msg.obj = connectedApItem;
            mHandler.sendMessage(msg);
        }
        else if (currentWifiViewType == WifiLayout.WIFI_VIEW_TYPE.WIFI_VIEW_TYPE_IP_INFO)
        {
            Message msg = mHandler.obtainMessage(MSG_SHOW_AP_LIST);
            msg.obj = connectedApItem;
            mHandler.sendMessage(msg);
        }
        else
        {
            showToast(ResourceUtils.getText(this,
                    R.string.SKY_CFG_TV_NET_WIFI_CONNECT_SUPPLICANT_COMPLETED_TO_SSID)
                    + connectedApItem.ssid, 3000);
            Message msg = mHandler.obtainMessage(MSG_UPDATE_AP_LIST_SILENTLY);
            msg.obj = connectedApItem;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Also queues hiding of the clicked row's spinner, so every dismissLoading call in this class
     * clears both the dialog and the row loading indicator.
     */
    @Override
    protected void dismissLoading()
    {
        mHandler.sendEmptyMessage(MSG_DISMISS_WIFI_ITEM_LOADING);
        super.dismissLoading();
    }

    /**
     * The AP is found by the first matching SSID in historyWifiList. If it is not there, the code
     * returns to the list. If it is found, the password flag and supplicant tracking are set, and
     * one of three routes is taken. From the IP view with static mode, it connects by static using
     * staticIpInfo. From the IP view with DHCP, it connects by password. Otherwise
     * innerConnectWifi picks static or password from the saved route config. On a wrong-password
     * retry, the config is saved before each connect.
     */
    @Override
    public void onWifiInputPasswordClick(String ssid, String password, boolean isIpInfoView,
            boolean isStatic, boolean isErrorPassword)
    {
        Debugger.d("onWifiPasswordClick : ssid=" + ssid
                + ", isIpInfoView=" + isIpInfoView + ", isStatic=" + isStatic + ", isErrorPassword="
                + isErrorPassword);
        SkyWifiAPItem apItem = null;
        for (SkyWifiAPItem item : historyWifiList)
        {
            if (item.ssid.equals(ssid))
            {
                apItem = item;
                break;
            }
        }

        if (apItem != null)
        {
            this.currentInputPasswordSSID = ssid;

            Debugger.d("set connectWifiWithPasswordFlag true");
            connectWifiWithPasswordFlag.set(true);

            bReceiveSupplication.set(true);

            Debugger.d("onWifiPasswordClick : apItem=" + apItem);
            // Writes the password onto the item shared by historyWifiList and
            // historyWifiApItemMap, so the item keeps it afterwards.
            apItem.pwd = password;

            if (isIpInfoView)
            {
                Debugger.d("staticIpInfo == " + staticIpInfo);
                SkyWifiAPStaticItem staticItem = new SkyWifiAPStaticItem();
                if (isStatic)
                {
                    staticItem.setIpInfo(staticIpInfo);
                    staticItem.setWifiAPItem(apItem);
                    if (isErrorPassword)
                    {
                        netManager.saveConfig(staticItem);
                    }
                    netManager.connectWifiByStatic(staticItem);
                }
                else
                {
                    if (isErrorPassword)
                    {
                        staticItem.setWifiAPItem(apItem);
                        netManager.saveConfig(staticItem);
                    }
                    netManager.connectWifiByPwd(apItem);
                }
            }
            else
            {
                if (isErrorPassword)
                {
                    SkyWifiAPStaticItem staticItem = new SkyWifiAPStaticItem();
                    staticItem.setWifiAPItem(apItem);
                    netManager.saveConfig(staticItem);
                }

                // innerConnectWifi may still connect by static IP if a STATIC route config was
                // saved for this SSID.
                innerConnectWifi(apItem);
            }
        }
        else
        {
            Message msg = mHandler.obtainMessage(MSG_SHOW_AP_LIST);
            msg.obj = getConnectedApItem();
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onWifiInputPasswordBack()
    {
        Debugger.d("onWifiInputPasswordBack");

        // Returns to the list with the currently connected AP marked, or null when none is
        // resolved.
        Message msg = mHandler.obtainMessage(MSG_BACK_TO_AP_LIST);
        msg.obj = getConnectedApItem();
        mHandler.sendMessage(msg);
    }

    @Override
    protected View getContentView()
    {
        // $from equal to "guide" makes the layout start in guide mode; the same test decides the
        // return path in finish().
        boolean isFromGuide = false;
        if ($from != null && $from.equals("guide"))
        {
            isFromGuide = true;
        }
        WifiLayout wifiLayout = new WifiLayout(this, ResourceUtils.getText(this,
                R.string.SKY_CFG_TV_NET_WIFI), isFromGuide);
        // Registers this activity as the listener, so all of the layout's click and back callbacks
        // come back to the methods here.
        wifiLayout.setWifiLayoutListener(this);
        return wifiLayout;
    }

    /**
     * Returns an AP only when the device is connected and the connect type equals "wifi", ignoring
     * case; otherwise it returns null. The scanned item with the connected SSID is preferred, so
     * the UI marks the same object it listed, with netManager.getCurrConnApInfo as the fallback.
     * The saved password is written into the returned item, which may be the shared history item.
     */
    private SkyWifiAPItem getConnectedApItem()
    {
        Debugger.d("getConnectedApItem");
        SkyWifiAPItem connectedApItem = null;
        if (netManager.isNetConnected())// 目前联网
        {
            Debugger.d("isNetConnected");
            if (netManager.getConnectType().toLowerCase().equals("wifi"))// 当前联网方式为WiFi
            {
                Debugger.d("connectType : " + netManager.getConnectType());
                connectedApItem = historyWifiApItemMap.get(netManager.getWifiSSID());
                if (connectedApItem == null)
                {
                    connectedApItem = netManager.getCurrConnApInfo();
                }
                if (connectedApItem != null)
                {
                    connectedApItem.pwd = netManager.getSavedPasswordBySSID(connectedApItem.ssid);
                    Debugger.d("connectedApItem ssid=" + netManager.getWifiSSID());
                    Debugger.d("connectedApItem == " + connectedApItem);
                }
                else
                {
                    Debugger.e("wifi connected, but getCurrConnApInfo is null !");
                }
            }
            else
            {
                Debugger.d("connectType = " + netManager.getConnectType());
            }
        }
        else
        {
            Debugger.d("getConnectedApItem null !!!");
        }
        return connectedApItem;
    }

    @Override
    protected void showIpInfoView()
    {
        // bIsEmptyUI marks the main Wi-Fi screen, so a back press on the loading dialog closes the
        // activity.
        bIsEmptyUI.set(true);
        Message msg = mHandler.obtainMessage(MSG_SHOW_CONNECTED_ITEM);
        msg.obj = getConnectedApItem();
        mHandler.sendMessage(msg);
        // Set before startScan, so the scan result or scan failure dismisses the loading dialog
        // that startScan shows.
        bIsScanning.set(true);
        startScan();
    }

    @Override
    protected void showConnectView()
    {
        bIsEmptyUI.set(true);
        // Shows the list from the current history, which may still be empty, before the scan
        // refreshes it.
        Message msg = mHandler.obtainMessage(MSG_SHOW_OTHER_WIFI_ITEM);
        msg.obj = getConnectedApItem();
        mHandler.sendMessage(msg);
        bIsScanning.set(true);
        startScan();
    }

    /**
     * Packs the arguments into a Bundle, because the handler message carries only one obj. The
     * keys must match those read in the MSG_SHOW_INPUT_PASSWORD case of handleMainLoopMessage.
     */
    private void showInputPasswordView(SkyWifiAPItem apitem, String password, boolean isErrorPassword,
            boolean isTimeout, boolean isIpInfoView, boolean isStatic)
    {
        Debugger.d("showInputPasswordView");
        Message msg = mHandler.obtainMessage(MSG_SHOW_INPUT_PASSWORD);
        Bundle bundle = new Bundle();
        bundle.putString("ssid", apitem.ssid);
        bundle.putString("password", password);
        bundle.putString("capabilities", apitem.capabilities);
        bundle.putBoolean("isErrorPassword", isErrorPassword);
        bundle.putBoolean("isTimeout", isTimeout);
        bundle.putBoolean("isIpInfoView", isIpInfoView);
        bundle.putBoolean("isStatic", isStatic);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    @Override
    protected String getNetType()
    {
        return "wifi";
    }

    /**
     * Runs each queued UI change against the WifiLayout in order, so view switches happen in the
     * order the events were posted.
     */
    @Override
    protected void handleMainLoopMessage(Message msg)
    {
        switch (msg.what)
        {
            case MSG_SHOW_AP_LIST:
                // Clearing bDoingScanFinish when the list is actually drawn lets the next scan
                // result be processed.
                bDoingScanFinish.set(false);
                ((WifiLayout) contentView).showApListView(historyWifiList,
                        (SkyWifiAPItem) msg.obj, true);
                break;
            case MSG_SHOW_CONNECTED_ITEM:
                ((WifiLayout) contentView).showInitConnectedApView((SkyWifiAPItem) msg.obj);
                break;
            case MSG_SHOW_OTHER_WIFI_ITEM:
                ((WifiLayout) contentView).showApListView(historyWifiList,
                        (SkyWifiAPItem) msg.obj, false);
                break;
            case MSG_BACK_TO_AP_LIST:
                ((WifiLayout) contentView).showApListView(historyWifiList,
                        (SkyWifiAPItem) msg.obj, false);
                break;
            case MSG_UPDATE_AP_LIST_SILENTLY:
                bDoingScanFinish.set(false);
                ((WifiLayout) contentView).updateApListViewSilently(historyWifiList,
                        (SkyWifiAPItem) msg.obj, true);
                break;

            case MSG_SHOW_IPADDRESS:
                // arg1 is 1 only for the AP that was connected when the message was built in
                // onApListItemKeyRight.
                SkyWifiAPItem apItem = (SkyWifiAPItem) msg.obj;
                SkyIpInfo ipInfo = null;
                boolean hasIgnoreWifi = false;
                boolean isRouteConfiged = false;
                if (msg.arg1 == 1)// current connected
                {
                    // The connected AP can always be ignored, and its live IP info is shown.
                    hasIgnoreWifi = true;
                    ipInfo = netManager.getIpInfo();
                }
                else
                {
                    // A non-connected AP is ignorable only if it has a saved config. Its IP comes
                    // from the saved route config, or from an empty SkyIpInfo when there is none.
                    hasIgnoreWifi = netManager.isApHadConfig(apItem);

                    SkyRouteConfig routeConfig = netManager
                            .getRouteConfig(apItem.ssid, apItem.capabilities);
                    ipInfo = new SkyIpInfo();
                    if (routeConfig != null)
                    {
                        Debugger.d("isRouteConfiged");
                        isRouteConfiged = true;
                        ipInfo.ip = routeConfig.ip;
                        ipInfo.netmask = routeConfig.netmask;
                        ipInfo.gateway = routeConfig.gateway;
                        // A route config holds a single DNS value, so both DNS slots receive it.
                        ipInfo.dns0 = routeConfig.dns;
                        ipInfo.dns1 = routeConfig.dns;
                    }
                }
                Debugger.d("ipInfo == " + ipInfo);

                if (ipInfo.ip == null || ipInfo.ip.equals("0.0.0.0"))
                {
                    ipInfo.ip = "192.168.1.100";
                }
                if (ipInfo.netmask == null || ipInfo.netmask.equals("0.0.0.0"))
                {
                    ipInfo.netmask = "255.255.255.0";
                }
                if (ipInfo.gateway == null || ipInfo.gateway.equals("0.0.0.0"))
                {
                    ipInfo.gateway = "0.0.0.0";
                }
                if (ipInfo.dns0 == null || ipInfo.dns0.equals("0.0.0.0"))
                {
                    ipInfo.dns0 = "192.168.1.2";
                }
                // A dns1 of "TEST" is also replaced by dns0, the same rule onSetIp applies before
                // saving.
                if (ipInfo.dns1 == null || ipInfo.dns1.equals("0.0.0.0")
                        || ipInfo.dns1.equals("TEST"))
                {
                    ipInfo.dns1 = ipInfo.dns0;
                }
                if (ipInfo.mac == null || ipInfo.mac.equals(""))
                {
                    // A missing MAC is read from the system property, and only for display.
                    ipInfo.mac = SkySystemProperties.getProperty("third.get.mac");

                }

                // Picks the preselected mode. A live mode containing "dhcp" gives DHCP; any other
                // live mode gives STATIC. With no live mode, a saved route config gives STATIC.
                // Otherwise DHCP is the default. The live mode is read only for the connected AP.
                String currentConnectMode = null;
                if (msg.arg1 == 1)// can use current ipinfo when connected to this wifi
                {
                    currentConnectMode = netManager.getConnectIpMode();
                }
                Debugger.d("currentConnectMode = " + currentConnectMode);
                NetConnectType currentIndex = NetConnectType.SKY_CFG_TV_NET_CONNECT_TYPE_DHCP;
                if (currentConnectMode != null
                        && currentConnectMode.toLowerCase().contains("dhcp"))
                {
                    currentIndex = NetConnectType.SKY_CFG_TV_NET_CONNECT_TYPE_DHCP;
                }
                else if (currentConnectMode != null)
                {
                    currentIndex = NetConnectType.SKY_CFG_TV_NET_CONNECT_TYPE_STATIC;
                }
                else if (isRouteConfiged)
                {
                    currentIndex = NetConnectType.SKY_CFG_TV_NET_CONNECT_TYPE_STATIC;
                }

                boolean isWifiConnected = false;
                // Any connected type other than "ethernet" counts as Wi-Fi here.
                if (netManager.isNetConnected()
                        && !netManager.getConnectType().toLowerCase().equals("ethernet"))
                {
                    isWifiConnected = true;
                }
                ((WifiLayout) contentView).showIpInfoView(connectType, currentIndex, hasIgnoreWifi,
                        apItem, ipInfo, isWifiConnected);
                break;
            case MSG_SHOW_INPUT_PASSWORD:
                Bundle data = msg.getData();
                ((WifiLayout) contentView).showInputPasswordView(data.getString("ssid"),
                        data.getString("password"), data.getString("capabilities"),
                        data.getBoolean("isErrorPassword"), data.getBoolean("isTimeout"),
                        data.getBoolean("isIpInfoView"), data.getBoolean("isStatic"));
                break;

            case MSG_DISMISS_WIFI_ITEM_LOADING:
                // Only the row remembered by connectWifi is cleared; rows clicked before it were
                // already cleared there.
                if (currentConnectWifiApItemLayout != null)
                {
                    currentConnectWifiApItemLayout.dismissLoading();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds both capability lists once, on the first use. Index 0 is WPA/WPA2, 1 is none and 2 is
     * WEP, and the other-Wi-Fi view opens with index 0 preselected. onOtherWifiClick indexes
     * capablitiesList, which this method fills on both paths that open that view.
     */
    private void initCapablities()
    {
        // elraro UI interface
        if (this.capablitiesUIList == null)
        {
            capablitiesUIList = new ArrayList<String>(3);
            capablitiesUIList.add("SKY_CFG_TV_NET_WIFI_OTHER_CAPABLITIES_WPA_WPA2");
            capablitiesUIList.add("SKY_CFG_TV_NET_WIFI_OTHER_CAPABLITIES_NONE");
            capablitiesUIList.add("SKY_CFG_TV_NET_WIFI_OTHER_CAPABLITIES_WEP");
            // elraro netservice interface
            capablitiesList = new ArrayList<String>(3);
            capablitiesList.add(NetworkDefs.WifiCapabilities.WPA_PSK.toString());
            capablitiesList.add(NetworkDefs.WifiCapabilities.NONE.toString());
            capablitiesList.add(NetworkDefs.WifiCapabilities.WEP.toString());
        }
    }

    @Override
    public void onApListItemClick(WifiApListItemLayout itemLayout)
    {
        Debugger.d("onApListItemClick");
        // A row without AP data is the entry for adding a network by hand.
        if (itemLayout.getApItemData() == null)// as show other wifi
        {
            Debugger.d("apItemData==null, otherWifi");
            initCapablities();
            ((WifiLayout) contentView).showOtherWifiView(this.capablitiesUIList, 0);
        }
        else
        {
            Debugger.d("ssid=" + itemLayout.getApItemData().ssid);
            SkyWifiAPItem connectedApItem = getConnectedApItem();
            // Clicking the AP that is already connected opens its IP info view instead of
            // reconnecting.
            if (connectedApItem != null && itemLayout.getApItemData() != null
                    && connectedApItem.ssid.equals(itemLayout.getApItemData().ssid))
            {
                Debugger.d("already  connected item " + itemLayout.getApItemData().ssid);
                onApListItemKeyRight(itemLayout.getApItemData());
            }
            else
            {
                connectWifi(itemLayout);
            }
        }
    }

    /**
     * Open networks (encrypt 0) connect at once without the password flag. Encrypted APs with a
     * saved config reconnect with the flag set, so a failure reopens the password view. Encrypted
     * APs with no config open the password view with an empty password and start no connection
     * yet.
     */
    private void connectWifi(WifiApListItemLayout itemLayout)
    {
        Debugger.d("connectWifi : " + itemLayout.getApItemData());
        this.currentConnectWifiApItem = itemLayout.getApItemData();
        if (this.currentConnectWifiApItemLayout != null)
        {
            // Only one row shows a loading spinner at a time.
            this.currentConnectWifiApItemLayout.dismissLoading();
        }
        this.currentConnectWifiApItemLayout = itemLayout;

        if (itemLayout.getApItemData().encrypt == 0)
        {
            bReceiveSupplication.set(true);
            Debugger.d("set connectWifiWithPasswordFlag false");
            connectWifiWithPasswordFlag.set(false);
            itemLayout.showLoading();
            innerConnectWifi(itemLayout.getApItemData());
        }
        else
        {
            if (netManager.isApHadConfig(itemLayout.getApItemData()))
            {
                bReceiveSupplication.set(true);
                Debugger.d("set connectWifiWithPasswordFlag true");
                connectWifiWithPasswordFlag.set(true);
                itemLayout.showLoading();
                innerConnectWifi(itemLayout.getApItemData());
            }
            else
            {
                currentInputPasswordSSID = itemLayout.getApItemData().ssid;
                showInputPasswordView(itemLayout.getApItemData(), "", false, false, false, false);
            }
        }
    }

    /**
     * Connects by static IP when the saved route config's ip_assignment equals the STATIC string;
     * the single DNS fills both slots. Otherwise it connects by password. Callers set the
     * supplicant and password flags before calling it.
     */
    private void innerConnectWifi(SkyWifiAPItem apItemData)
    {
        SkyRouteConfig routeConfig = netManager.getRouteConfig(apItemData.ssid,
                apItemData.capabilities);
        if (routeConfig != null
                && routeConfig.ip_assignment != null
                && routeConfig.ip_assignment.equals(NetworkDefs.SkyIpAssignment.STATIC.toString()))
        {
            // 已保存静态IP配置，按静态方式连接
            Debugger.d("saved static routeConfig.");
            SkyWifiAPStaticItem staticItem = new SkyWifiAPStaticItem();
            SkyIpInfo ipInfo = new SkyIpInfo();
            ipInfo.ip = routeConfig.ip;
            ipInfo.netmask = routeConfig.netmask;
            ipInfo.gateway = routeConfig.gateway;
            ipInfo.dns0 = routeConfig.dns;
            ipInfo.dns1 = routeConfig.dns;
            staticItem.setIpInfo(ipInfo);
            staticItem.setWifiAPItem(apItemData);
            Debugger.d("connectWifi by static : " + ipInfo);
            netManager.connectWifiByStatic(staticItem);
        }
        else
        {
            netManager.connectWifiByPwd(apItemData);
        }
    }

    @Override
    public void onApListItemKeyRight(SkyWifiAPItem apItemData)
    {
        Debugger.d("onApListItemKeyRight");
        // A null item stands for the manual network entry, as in onApListItemClick.
        if (apItemData == null)// show other wifi ap layout
        {
            Debugger.d("apItemData==null, otherWifi");
            // elraro UI interface
            initCapablities();
            ((WifiLayout) contentView).showOtherWifiView(this.capablitiesUIList, 0);
        }
        else
        // show connect info layout
        {
            Debugger.d("ssid=" + apItemData.ssid);
            // The IP info view is built later in handleMainLoopMessage; arg1 carries whether this
            // AP is the connected one.
            Message msg = mHandler.obtainMessage(MSG_SHOW_IPADDRESS);
            SkyWifiAPItem connectedApItem = getConnectedApItem();
            if (connectedApItem != null && connectedApItem.ssid.equals(apItemData.ssid))
            {
                msg.arg1 = 1;// show current connected wifi ip setting
            }
            else
            {
                msg.arg1 = 0;
            }
            msg.obj = apItemData;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * For the connected AP, the method shows loading, sets bIsIgnoringWifi before asking the
     * service to forget it, and returns to the list only when the DISCONNECTED event arrives. For
     * any other AP, it forgets the AP and returns to the list right away. In both cases the
     * history item's isConfig is cleared so the list shows it as unsaved.
     */
    @Override
    public void onIgnoreWifi(SkyWifiAPItem apItem)
    {
        Debugger.d("onIgnoreWifi : " + apItem);
        if (apItem == null)
            return;

        SkyWifiAPItem connectedApItem = getConnectedApItem();
        SkyWifiAPItem historyApItem = historyWifiApItemMap.get(apItem.ssid);
        if (connectedApItem != null && connectedApItem.ssid.equals(apItem.ssid))
        {
            Debugger.d("ignore connected apItem");
            showLoading("", true);
            bIsIgnoringWifi.set(true);
            if (historyApItem != null)
            {
                historyApItem.isConfig = false;
            }
            netManager.ingoreWifi(apItem.ssid);
        }
        else
        {
            Debugger.d("ignore configed but not connected apItem");
            bIsIgnoringWifi.set(false);
            netManager.ingoreWifi(apItem.ssid);
            if (historyApItem != null)
            {
                historyApItem.isConfig = false;
            }
            Message msg = mHandler.obtainMessage(MSG_BACK_TO_AP_LIST);
            msg.obj = connectedApItem;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onSetIp(NetConnectType uiType, SkyWifiAPItem apItem, SkyIpInfo ipInfo)
    {
        Debugger.d("onSetIp : uiType=" + uiType + ", apItem=" + apItem + ", ipInfo=" + ipInfo);
        currentConnectWifiApItem = apItem;

        // 重设alternate DNS
        if (ipInfo.dns1 != null && ipInfo.dns1.equals("TEST"))
        {
            Debugger.d("modify dns1");
            ipInfo.dns1 = ipInfo.dns0;
        }

        // Static mode checks ip, netmask, gateway and dns0 in that order with IpChecker, and the
        // first invalid field is named in the toast; dns1 is not checked. No connection is started
        // on the static path.
        if (uiType == NetConnectType.SKY_CFG_TV_NET_CONNECT_TYPE_STATIC)// by static
        {
            // check if static is validate.
            String errorMsg = null;
            if (!IpChecker.check(ipInfo.ip))
            {
                Debugger.e("invalid ip.");
                errorMsg = ResourceUtils.getText(this,
                        R.string.SKY_CFG_TV_NET_WIFI_STATIC_IP_INVALID)
                        + ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_IP_ADDRESS);
            }

            else if (!IpChecker.check(ipInfo.netmask))
            {
                Debugger.e("invalid netmask.");
                errorMsg = ResourceUtils.getText(this,
                        R.string.SKY_CFG_TV_NET_WIFI_STATIC_IP_INVALID)
                        + ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_NETMASK);
            }

            else if (!IpChecker.check(ipInfo.gateway))
            {
                Debugger.e("invalid gateway.");
                errorMsg = ResourceUtils.getText(this,
                        R.string.SKY_CFG_TV_NET_WIFI_STATIC_IP_INVALID)
                        + ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_GATEWAY);
            }

            else if (!IpChecker.check(ipInfo.dns0))
            {
                Debugger.e("invalid dns0.");
                errorMsg = ResourceUtils.getText(this,
                        R.string.SKY_CFG_TV_NET_WIFI_STATIC_IP_INVALID)
                        + ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_DNS);
            }
            if (errorMsg != null)
            {
                showToast(errorMsg, 3000);
            }
            else
            {
                // For the connected AP, the new IP info is applied through saveConfig. For any
                // other AP, a STATIC route config is stored, which innerConnectWifi uses on that
                // AP's next connect.
                SkyWifiAPItem connectedApItem = getConnectedApItem();
                if (connectedApItem != null && connectedApItem.ssid.equals(apItem.ssid))
                {
                    Debugger.d("current setIp wifi is connected wifi");
                    SkyWifiAPStaticItem staticItem = new SkyWifiAPStaticItem();
                    staticItem.setWifiAPItem(apItem);
                    staticItem.setIpInfo(ipInfo);
                    Debugger.d("saveConfig : " + staticItem);
                    if (netManager.saveConfig(staticItem))
                    {
                        showToast(ResourceUtils.getText(this,
                                R.string.SKY_CFG_TV_NET_WIFI_SAVE_STATIC_INFO_SUCCESS),
                                3000);
                    }
                    else
                    {
                        showToast(ResourceUtils.getText(this,
                                R.string.SKY_CFG_TV_NET_WIFI_SAVE_STATIC_INFO_FAIL),
                                3000);
                    }
                }
                else
                {
                    bIsEmptyUI.set(false);
                    SkyRouteConfig config = new SkyRouteConfig();
                    config.ip = ipInfo.ip;
                    config.gateway = ipInfo.gateway;
                    config.dns = ipInfo.dns0;
                    config.netmask = ipInfo.netmask;
                    config.capabilities = apItem.capabilities;
                    config.routeName = apItem.ssid;
                    config.ip_assignment = NetworkDefs.SkyIpAssignment.STATIC.toString();
                    if (netManager.setRouteConfig(config))
                    {
                        showToast(ResourceUtils.getText(this,
                                R.string.SKY_CFG_TV_NET_WIFI_SAVE_STATIC_INFO_SUCCESS),
                                3000);
                    }
                    else
                    {
                        showToast(ResourceUtils.getText(this,
                                R.string.SKY_CFG_TV_NET_WIFI_SAVE_STATIC_INFO_FAIL),
                                3000);
                    }
                }
            }
        }
        else
        {
            // DHCP mode: for the connected AP, saveConfig runs with null IP info. Otherwise a DHCP
            // route config is stored and a connection is started, or the password view opens.
            SkyWifiAPItem connectedApItem = getConnectedApItem();
            if (connectedApItem != null && connectedApItem.ssid.equals(apItem.ssid))
            {
                Debugger.d("current setIp wifi is connected wifi");
                SkyWifiAPStaticItem staticItem = new SkyWifiAPStaticItem();
                staticItem.setWifiAPItem(apItem);
                staticItem.setIpInfo(null);
                Debugger.d("saveConfig : " + staticItem);
                if (netManager.saveConfig(staticItem))
                {
                    showToast(ResourceUtils.getText(this,
                            R.string.SKY_CFG_TV_NET_WIFI_SAVE_STATIC_INFO_SUCCESS), 3000);
                }
                else
                {
                    showToast(
                            ResourceUtils.getText(this, R.string.SKY_CFG_TV_NET_WIFI_SAVE_STATIC_INFO_FAIL),
                            3000);
                }
            }
            else
            {
                // by dhcp
                SkyRouteConfig config = new SkyRouteConfig();
                config.ip = ipInfo.ip;
                config.gateway = ipInfo.gateway;
                config.dns = ipInfo.dns0;
                config.netmask = ipInfo.netmask;
                config.capabilities = apItem.capabilities;
                config.routeName = apItem.ssid;
                config.ip_assignment = NetworkDefs.SkyIpAssignment.DHCP.toString();
                netManager.setRouteConfig(config);

                if (apItem.encrypt == 0)
                {
                    Debugger.d("connectWifi (no need password): " + apItem);
                    showLoading("", true);
                    netManager.connectWifiByPwd(apItem);
                }
                else
                {
                    // Only encrypt equal to 1 without a saved config asks for a password, with
                    // isIpInfoView true so the submit goes through the IP-view branch of
                    // onWifiInputPasswordClick. Any other case connects directly.
                    if (apItem.encrypt == 1 && !netManager.isApHadConfig(apItem))
                    {
                        currentInputPasswordSSID = apItem.ssid;
                        showInputPasswordView(apItem, "", false, false, true, false);
                    }
                    else
                    {
                        bReceiveSupplication.set(true);
                        Debugger.d("connectWifi (with password): " + apItem);
                        showLoading("", true);
                        netManager.connectWifiByPwd(apItem);
                    }
                }
            }
            // The user has left the main Wi-Fi screen, so the back press on the loading dialog is
            // handled by the base class again.
            bIsEmptyUI.set(false);
        }
    }

    @Override
    public boolean onSettingLoadingDialogBack()
    {
        Debugger.d("bIsEmptyUI == " + bIsEmptyUI);
        boolean handle = false;
        // bIsEmptyUI用于区分当前是否处于wifi主界面
        if (bIsEmptyUI.get())
        {
            dismissLoading();
            finish();
            handle = true;
        }
        else
        {
            handle = super.onSettingLoadingDialogBack();
        }
        return handle;
    }

    @Override
    public void finish()
    {
        // From the guide, ConnectSettingForGuide is started with a result that is true only if
        // this activity saw a success and the device is still connected.
        if ($from != null && $from.equals("guide"))
        {
            Debugger.d("finish from guide.");
            Intent intent = new Intent();
            intent.setClass(this, ConnectSettingForGuide.class);
            intent.putExtra("isNetConnected", onWifiConnectSuccess && netManager.isNetConnected());
            intent.putExtra("isInnerNet", true);
            intent.putExtra("from", "guide");
            startActivity(intent);
        }
        else if ($autoFinish)
        {
            Intent backIntent = new Intent();
            try
            {
                // With $autoFinish, $from is used as a class name to return to, and the live
                // connection state is reported. An unknown class name is only logged, and the
                // activity still finishes.
                backIntent.setClass(this, Class.forName($from));
                backIntent.putExtra("isNetConnected", netManager.isNetConnected());
                backIntent.putExtra("isInnerNet", true);
                startActivity(backIntent);
            }
            catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        // Runs on every path, so the return activity is started before this one closes.
        super.finish();
    }

    @Override
    public void onOtherWifiClick(String ssid, String password, int capablitiesIndex)
    {
        Debugger.d("onOtherWifiClick : ssid=" + ssid
                + ", capablitiesIndex=" + capablitiesIndex);
        // Builds a new AP from the typed SSID rather than from scan history. The security string
        // is chosen by index, for example index 1 gives NONE, which has neither "WEP" nor "WPA"
        // and so becomes an open network with an empty password and encrypt 0.
        SkyWifiAPItem apItem = new SkyWifiAPItem();
        apItem.ssid = ssid;

        String capablities = capablitiesList.get(capablitiesIndex);
        Debugger.d("capablities == " + capablities);
        if (!capablities.contains("WEP") && !capablities.contains("WPA"))
        {
            apItem.pwd = "";
            apItem.encrypt = 0;
        }
        else
        {
            apItem.pwd = password;
            apItem.encrypt = 1;
        }
        this.currentInputPasswordSSID = ssid;

        apItem.capabilities = capablities;
        currentConnectWifiApItem = apItem;

        // The password flag stays false, so a failure or wrong password gives a toast on the
        // other-Wi-Fi view instead of reopening the password view.
        bReceiveSupplication.set(true);
        Debugger.d("set connectWifiWithPasswordFlag false");
        connectWifiWithPasswordFlag.set(false);
        // 连接中
        showLoading("", true);
        // A saved config for this SSID is forgotten before the connect call.
        if (netManager.isApHadConfig(apItem))
        {
            Debugger.d("check is otherWifi hasConfig true, forget this wifi first. ssid = " + ssid);
            netManager.ingoreWifi(ssid);
        }
        netManager.connectWifiByPwd(apItem);
    }

    @Override
    public void onOtherWifiBack()
    {
        Debugger.d("onOtherWifiBack");
        // Returns to the list with the currently connected AP marked, or null when none is
        // resolved.
        Message msg = mHandler.obtainMessage(MSG_BACK_TO_AP_LIST);
        msg.obj = getConnectedApItem();
        mHandler.sendMessage(msg);
    }
}
