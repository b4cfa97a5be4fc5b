/*
 * Starts a factory reset of the system, optionally also removing installed apps. Both public entry
 * points go through innerRecovery. It first empties this app's cache, cache_xml and database
 * folders and its shared values, then hands a SKY_SYSTEM_ENV_RECOVERY request to SystemData as its
 * last step. The instance is created lazily under the class lock.
 */
package com.elraro.setting.generalsetting.func;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.util.SkyData;
import com.elraro.setting.Debugger;
import com.elraro.setting.data.ShareDataManager;
import com.elraro.setting.data.SystemData;
import com.elraro.system.data.TCInfoSetData;

import java.io.File;

public class RecoverySystemFunc {
    private static RecoverySystemFunc instance = null;

    public static RecoverySystemFunc getInstance() {
        synchronized (RecoverySystemFunc.class) {
            if (instance == null)
                instance = new RecoverySystemFunc();
            return instance;
        }
    }

    public void resetSystem() {
        innerRecovery(false);
    }

    public void resetSystemAndDelApp() {
        Debugger.i("Setting_tjs", "reset system and  del app");
        innerRecovery(true);
    }

    private void innerRecovery(boolean needUninstallApps) {
        Debugger.d("recovery : needUninstallApps=" + needUninstallApps);
        TCInfoSetData recoveryData = new TCInfoSetData();
        recoveryData.setName("SKY_SYSTEM_ENV_RECOVERY");
        SkyData data = new SkyData();
        data.add("from", "TCSetting");
        data.add("needUninstallApps", needUninstallApps);
        // The request's current value is the serialized SkyData holding the caller tag and the
        // uninstall flag.
        recoveryData.setCurrent(data.toString());

        deleteFilesByDirectory(SkyContext.context.getDir("cache", 0));
        deleteFilesByDirectory(SkyContext.context.getDir("cache_xml", 0));
        // The parent of the path resolved for a database named "databases" is this app's databases
        // folder.
        deleteFilesByDirectory(new File(SkyContext.context.getDatabasePath("databases").getParentFile().getPath()));

        ShareDataManager.cleanAllShareValue();
        // Sent only after the local cleanup, so the app data is already gone when the recovery
        // request goes out.
        SystemData.getInstance().setData(recoveryData);
    }

    private static void deleteFilesByDirectory(File directory) {
        // Only a directory's top-level entries are deleted, and File.delete leaves a non-empty
        // subdirectory in place. A missing directory is skipped.
        if (directory != null && directory.exists()) {
            Debugger.d("delete : " + directory.getName());
            if (directory.isDirectory()) {
                for (File item : directory.listFiles()) {
                    item.delete();
                }
            } else {
                directory.delete();
            }
        }
    }
}
