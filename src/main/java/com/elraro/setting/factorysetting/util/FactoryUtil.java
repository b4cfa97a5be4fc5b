/*
 * Switches the DTV plugin on and off through whether its jar is present in the third/ subfolder.
 * openDtvBackdoor copies the jar there from the parent plugin folder and sets mode 755 on that
 * folder. closeDtvBackdoor deletes the copy, and isDtvBackdoorOpen reports whether the copy
 * exists.
 */
package com.elraro.setting.factorysetting.util;

import com.obbetia.framework.skysdk.android.SkySystemUtil;

import java.io.File;

public class FactoryUtil {

    private final static String dtvBackdoorFileOldPath = "/skydir/plugins/tv/";
    private final static String dtvBackdoorFilePath = dtvBackdoorFileOldPath + "third/";

    private final static String dtvBackdoorFileName = "SkyDTVPlugin.jar";

    /**
     * If the third/ folder is missing, it is created and false is returned without checking for
     * the jar.
     */
    public static boolean isDtvBackdoorOpen() {
        boolean isOpen = false;

        File dirTemp = new File(dtvBackdoorFilePath);
        if (false == new File(dtvBackdoorFilePath).exists()) {
            dirTemp.mkdir();
        } else {
            File fileTemp = new File(dtvBackdoorFilePath + dtvBackdoorFileName);
            if (fileTemp.exists()) {
                isOpen = true;
            }
        }
        return isOpen;
    }

    /**
     * Does nothing when the copy already exists. Returns true in every case, so a failed copy
     * shows only in the log.
     */
    public static boolean openDtvBackdoor() {
        File fileTemp = new File(dtvBackdoorFilePath + dtvBackdoorFileName);
        boolean ret = true;
        if (!fileTemp.exists()) {
            FactoryFileUtil.getInstance().copyFile(dtvBackdoorFileOldPath + dtvBackdoorFileName,
                    dtvBackdoorFilePath + dtvBackdoorFileName);
            SkySystemUtil.execCmd(SkySystemUtil.LINUX_CMD.LINUX_CMD_CHMOD, "-R 755 " + dtvBackdoorFilePath);
        }
        return ret;
    }

    public static boolean closeDtvBackdoor() {
        File fileTemp = new File(dtvBackdoorFilePath + dtvBackdoorFileName);
        boolean ret = true;
        if (fileTemp.exists()) {
            FactoryFileUtil.getInstance().deleteFile(dtvBackdoorFilePath + dtvBackdoorFileName);
        }
        return ret;
    }

}
