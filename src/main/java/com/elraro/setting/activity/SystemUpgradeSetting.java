/*
 * Shows the system-upgrade screen and keeps it in step with the loader service. Start-up work runs
 * only once both onCreate and the command-connector callback have happened, whichever comes
 * second. onHandler receives service commands on its caller's thread. It turns them into messages
 * for a main-looper Handler, which updates the LoaderFrameLayout. The current viewType is shared
 * by the intent parsing, the handler, the click and key logic, and the percent filter.
 */
package com.elraro.setting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.loader.LoaderParams;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.loader.SkyLoaderServiceDefs;
import com.elraro.net.api.NetApiForCommon;
import com.elraro.setting.Debugger;
import com.elraro.setting.R;
import com.elraro.setting.framework.BaseActivity;
import com.elraro.setting.remotereceiver.RemoteReceiver;
import com.elraro.setting.systemupgradesetting.LoaderApiProxy;
import com.elraro.setting.systemupgradesetting.LoaderDataCache;
import com.elraro.setting.systemupgradesetting.LoaderSharedPrefs;
import com.elraro.setting.systemupgradesetting.LoaderUtils;
import com.elraro.setting.systemupgradesetting.ui.LoaderButtonView;
import com.elraro.setting.systemupgradesetting.ui.LoaderFrameLayout;
import com.elraro.setting.ui.component.SettingBaseLayout;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 升级主activity.
 */
public class SystemUpgradeSetting extends BaseActivity implements LoaderButtonView.ILoaderOnClick {
    private SettingBaseLayout mLayout;
    private LoaderFrameLayout loadLayout;

    /**
     * Static so that isConnect can be called without an instance; it stays null until the first
     * onCmdConnectorInit.
     */
    private static NetApiForCommon netApi = null;
    private final int MSG_ID_UPDATE_UI = 952711; // 更新UI
    private final int MSG_ID_UPDATE_PROCESS = 952722; // 更新进度

    /**
     * Current screen state; the handler rewrites it on every MSG_ID_UPDATE_UI, and onClick and
     * handleDownloadPercent read it.
     */
    private LoaderViewStatus viewType = LoaderViewStatus.IDLE;
    private LoaderParams params;
    /**
     * Paired with the inherited bCmdConnectorInited flag so onInitExec acts only after both the UI
     * and the connector exist.
     */
    private AtomicBoolean bOnCreated = new AtomicBoolean(false);

    @Override
    public void onCmdConnectorInit() {
        super.onCmdConnectorInit();
        Debugger.e(" -- onCmdConnectorInit() -- ");
        // onInitExec is called here and again at the end of onCreate, so the one that runs second
        // performs the start-up action.
        netApi = new NetApiForCommon(this);
        LoaderApiProxy.init(this);
        onInitExec();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // step 1: 解析intent
        viewType = LoaderViewStatus.CHECK;
        // If the "params" extra is missing, empty or has no viewType, the screen stays in CHECK
        // and nothing is cached.
        byte[] datas = getIntent().getByteArrayExtra("params");
        if (datas != null && datas.length > 0) {
            params = new LoaderParams(datas);
            if (params.viewType != null) {
                viewType = params.viewType;
                LoaderDataCache.getInstance().setLoaderParams(params);
            }
        }

        // FOR DEBUGGER
        Debugger.e(" ---- view type = " + viewType);
        // FOR DEBUGGER

        LoaderUtils.submitLog(this.getClass().getSimpleName(), "onCreate", "", viewType.toString());

        // init ui
        mLayout = new SettingBaseLayout(this,
                getResources().getString(R.string.update_title_textview), false);
        setContentView(mLayout);

        loadLayout = new LoaderFrameLayout(SystemUpgradeSetting.this, viewType);
        loadLayout.setOnClickListener(SystemUpgradeSetting.this);
        loadLayout.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        mLayout.setContentView(loadLayout);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        // Set after loadLayout is built, because onInitExec may post messages whose handling
        // dereferences loadLayout.
        bOnCreated.set(true);
        onInitExec();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The static flag is true only between onResume and onPause.
        RemoteReceiver.loadUiFg = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        RemoteReceiver.loadUiFg = true;
    }

    private void onInitExec() {
        // The first of the two callbacks to arrive returns here with no effect.
        if (bOnCreated.get() == false || bCmdConnectorInited.get() == false) {
            return;
        }
        if (viewType == LoaderViewStatus.CHECK) {
            LoaderApiProxy.checkUpgrade();
        } else if (viewType == LoaderViewStatus.DOWNLOAD) {
            int percent = LoaderApiProxy.getDownloadPercent();
            Debugger.i(", percent = " + percent);
            updateView(MSG_ID_UPDATE_PROCESS, percent);
            // Saving the percent lets a later REDOWNLOAD screen start from it through
            // initRedownloadPercent.
            LoaderSharedPrefs.setDownloadPercent(percent);
        } else if (viewType == LoaderViewStatus.REDOWNLOAD) {
            initRedownloadPercent();
        }
    }

    @Override
    public byte[] onHandler(String fromtarget, String cmd, byte[] message) {
        byte[] ret = null;

        Debugger.i("MMMMM onHandler(), cmd = " + cmd);

        // Only this command gets a reply (serialized true); the percent broadcast and unknown
        // commands return null.
        if (SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.CMD_UPDATE_ACTIVITY.toString().equals(cmd)) {
            // 主dialog需要更新界面
            handleUpdateCmd(message);
            ret = SkyObjectByteSerialzie.toBytes(true);
        } else if (SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_DOWNLOAD_PERCENT_BROADCAST.toString().equals(cmd)) {
            handleDownloadPercent(message);
        }

        return ret;
    }

    /**
     * Bound to the main looper, so views change on the UI thread whichever thread onHandler runs
     * on.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_UPDATE_UI: {
                    // arg1 carries the enum ordinal sent by handleUpdateCmd. For example, DOWNLOAD
                    // travels as its ordinal and is mapped back here before the layout is redrawn.
                    viewType = LoaderUtils.getViewType(msg.arg1);

                    // FOR DEBUGGER
                    Debugger.d("uiHandler, handlerMessage(), type = " + viewType);
                    // FOR DEBUGGER

                    loadLayout.updateView(viewType);
                    if (viewType == LoaderViewStatus.DOWNLOAD) {
                        // On entering DOWNLOAD the bar is set from the proxy's live percent rather
                        // than waiting for the next broadcast.
                        int percent = LoaderApiProxy.getDownloadPercent();
                        loadLayout.updateProcess(percent);
                    } else if (viewType == LoaderViewStatus.REDOWNLOAD) {
                        initRedownloadPercent();
                    }

                    break;
                }
                case MSG_ID_UPDATE_PROCESS: {
                    loadLayout.updateProcess(msg.arg1);
                    break;
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the main-UI sign held by the proxy once the activity is gone.
        LoaderApiProxy.resetMainUISign();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;
        // In REPAIR mode every key, BACK included, is consumed and not passed to the superclass,
        // so the screen cannot be left by key.
        if (LoaderDataCache.getInstance().getHandlerType() == LoaderParams.UpdateHandlerType.REPAIR) {
            Debugger.e(" handler type is REPAIR, return..");
            retValue = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                LoaderUtils.submitLog(this.getClass().getSimpleName(), "onKeyDown", "KEYCODE_BACK", viewType.toString());
            }
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    @Override
    public void onClick() {
        // Clicks are ignored in REPAIR mode, matching the key lock in onKeyDown.
        if (LoaderDataCache.getInstance().getHandlerType() == LoaderParams.UpdateHandlerType.REPAIR) {
            Debugger.i("onClick, REPAIR mode , return= ");
            return;
        }

        // FOR DEBUGGER
        Debugger.i("onClick, viewType = " + viewType);
        // FOR DEBUGGER

        LoaderApiProxy.clickButton(viewType);

        LoaderUtils.submitLog(this.getClass().getSimpleName(), "onClick", "", viewType.toString());

        // 需要关闭Activity
        if (viewType == LoaderViewStatus.DOWNLOAD || viewType == LoaderViewStatus.INSTALL) {
            finish();
        }
    }

    private void handleUpdateCmd(byte[] data) {
        LoaderParams params = new LoaderParams(data);
        // The parsed params replace the cached ones before the redraw is posted, so later reads of
        // the cache see the new handler type.
        if (params != null && params.viewType != null) {
            LoaderDataCache.getInstance().setLoaderParams(params);
            updateView(MSG_ID_UPDATE_UI, params.viewType.ordinal());
        }
    }

    private void updateView(int msgId, int arg1) {
        // Reuses a pooled Message; arg1 is a view-type ordinal or a percent, depending on msgId.
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.arg1 = arg1;
        uiHandler.sendMessage(msg);
    }

    // 收到下载进度的广播，设置进度显示
    private void handleDownloadPercent(byte[] data) {
        // Percent broadcasts that arrive while checking are dropped so the check screen shows no
        // progress.
        if (viewType == LoaderViewStatus.CHECK) {
            Debugger.i(" current viewType == CHECK, return..");
            return;
        }

        int percent = -1;
        SkyData skydata = new SkyData(data);
        if (skydata != null) {
            // The payload key is spelled "precent". A value "37" gives percent 37, which is saved
            // and shown. A missing or non-numeric value leaves percent at -1.
            String tmp = skydata.getString("precent");
            try {
                percent = Integer.parseInt(tmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 存储下载进度
        if (percent >= 0) {
            LoaderSharedPrefs.setDownloadPercent(percent);
        }

        updateView(MSG_ID_UPDATE_PROCESS, percent);
    }

    public static boolean isConnect() {
        // Returns false until onCmdConnectorInit has created the shared instance.
        if (null == netApi) {
            Debugger.e("isConnect, netapi is null, return false");
            return false;
        }
        return netApi.isConnect();
    }

    private void initRedownloadPercent() {
        // Reads the percent saved by a previous download; a negative value means nothing usable
        // was stored, and the bar is left unchanged.
        int percent = LoaderSharedPrefs.getDownloadPercent();

        // FOR DEBUGGER
        Debugger.i(" ,,, percent = " + percent);
        // FOR DEBUGGER

        if (percent >= 0) {
            updateView(MSG_ID_UPDATE_PROCESS, percent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Debugger.i(" window focus changed, focus = " + hasFocus);
        // Assumes onCreate has already built loadLayout before the window gains or loses focus.
        loadLayout.controlBtnFocus(hasFocus);
    }
}
