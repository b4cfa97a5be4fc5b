/*
 * Wraps commands to the system service in SkyCmdURI requests sent through SkyApplication, tagging
 * each with a SkyLoaderServiceCmdEnum name and a serialized argument. Three public methods use
 * sendCmd, which only dispatches, and getLoaderParams uses execCmd, which waits for a byte reply.
 * Both need the listener given to the constructor and a URI that parsed; without either they do
 * nothing.
 */
package com.elraro.setting.systemupgradesetting;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI.SkyCmdPathErrorException;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.loader.LoaderParams;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.loader.SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum;

import java.net.URISyntaxException;

// TV 跨进程调用
public class LoaderIpcUtils {
    private SkyCmdConnectorListener listener;
    
    public LoaderIpcUtils(SkyCmdConnectorListener listener) {
        this.listener = listener;
    }
    
    public boolean delayPrompt(LoaderViewStatus type) {
        return sendCmd(SkyLoaderServiceCmdEnum.CMD_DELAY_PROMPT.toString(), SkyObjectByteSerialzie.toBytes(type));
    }

    public boolean checkUpgrade(boolean isClick) {
        return sendCmd(SkyLoaderServiceCmdEnum.CMD_CHECK_UPGRADE.toString(), SkyObjectByteSerialzie.toBytes(isClick));
    }
    
    public boolean clickButton(LoaderViewStatus type) {
        return sendCmd(SkyLoaderServiceCmdEnum.CMD_CLICK_BUTTON.toString(), SkyObjectByteSerialzie.toBytes(type));
    }

    public LoaderParams getLoaderParams(LoaderViewStatus type) {
        byte[] buffer = execCmd(SkyLoaderServiceCmdEnum.CMD_GET_UI_VALUES.toString(), SkyObjectByteSerialzie.toBytes(type));
        LoaderParams params = null;
        // Null or empty replies give null rather than an empty LoaderParams, so callers must
        // handle null.
        if (buffer != null && buffer.length > 0) {
            params = new LoaderParams(buffer);
        }
        return params;
    }
    
    private boolean sendCmd(String cmd, byte[] body) {
        SkyCmdURI uri = getUserUri(cmd);
        boolean ret = false;
        if (listener != null && uri != null) {
            // true means only that the command was handed to SkyApplication, not that the service
            // acted on it.
            ret = true;
            SkyApplication.getApplication().sendCommand(listener, uri, body);
        }
        return ret;
    }
    
    private byte[] execCmd(String cmd, byte[] body) {
        SkyCmdURI uri = getUserUri(cmd);
        byte[] ret = null;
        if (listener != null && uri != null) {
            ret = SkyApplication.getApplication().execCommand(listener, uri, body);
        }
        return ret;
    }

    private SkyCmdURI getUserUri(String cmd) {
        SkyCmdURI uri = null;
        try {
            // The command name becomes the cmd query parameter of a fixed system service address.
            uri = new SkyCmdURI("elraro://com.elraro.system/com.elraro.system.SystemService?cmd=" + cmd);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
        return uri;
    }
    
    
}
