/*
 * Copies screen saver images from a removable SD card or USB disk into this app's private
 * cache_screensaver folder and reports each stage to a listener. startSetScreenSaver runs
 * SetScreenSaverThread. The thread checks for external storage, finds a folder named ScreenSaver
 * and picks up to ten JPEG or PNG images no larger than 1920 by 1080. It copies them and, if at
 * least one copy succeeded, broadcasts a release request. The found files and the disk list live
 * in fields shared by the thread and freeMemory. Listener callbacks run on the worker thread, not
 * on the caller's thread.
 */
package com.elraro.setting.generalsetting.func;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obbetia.framework.skysdk.android.SdCardChecker;
import com.obbetia.framework.skysdk.android.SkySystemUtil.ExternDiskInfo;
import com.elraro.setting.Debugger;
import com.elraro.setting.data.SystemData;
import com.elraro.system.data.TCEnumSetData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ScreenSaverFunc {

    private Context context;
    private String saveScreenSaverPath;

    private static ScreenSaverFunc instance;
    /**
     * Replaced on every getInstance call. The worker thread reads it at each report, so a listener
     * set during a run receives the remaining reports.
     */
    private ScreenSaverFuncListener listener;

    private SetScreenSaverThread setThread;

    /**
     * Set by isSDCardOrUsbExists when no SD card is present, or lazily by
     * findExternalScreenSaverFolder. Cleared and set to null by freeMemory.
     */
    List<ExternDiskInfo> externalDiskInfos = null;

    /**
     * The images picked by the last scan. Each run rebuilds it, and freeMemory sets it to null.
     */
    private List<File> resultFilePathList;

    private final int LIMIT_SCREEN_SAVER_COUNT = 10;
    /**
     * Both size limits are inclusive: a 1920 by 1080 image is accepted, a 1921 by 1080 one is not.
     */
    private final int LIMIT_IMAGE_WIDTH = 1920;
    private final int LIMIT_IMAGE_HEIGHT = 1080;

    private ScreenSaverFunc(Context context, ScreenSaverFuncListener lis) {
        this.listener = lis;
        this.context = context;
        // The folder is private; each copied file is made readable by all.
        saveScreenSaverPath = context.getDir("cache_screensaver", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * A caller with another context (a page opened anew) gets a new instance; each call hands it
     * the caller's listener, so the page shown gets the reports.
     */
    public static ScreenSaverFunc getInstance(Context context, ScreenSaverFuncListener l) {
        if (instance == null || instance.context != context) {
            synchronized (ScreenSaverFunc.class) {
                instance = new ScreenSaverFunc(context, l);
            }
        }
        instance.listener = l;
        return instance;
    }

    public void clearCacheScreenSaver() {
    }

    public void freeMemory() {
        if (resultFilePathList != null) {
            resultFilePathList.clear();
            resultFilePathList = null;
        }
        if (externalDiskInfos != null) {
            externalDiskInfos.clear();
            externalDiskInfos = null;
        }
    }

    /**
     * Only one scan runs at a time. While the previous thread is alive this returns without
     * starting another; otherwise the finished thread is dropped and a new one is started.
     */
    public void startSetScreenSaver() {
        Debugger.d("startSetScreenSaver");
        if (setThread != null && setThread.isAlive()) {
            Debugger.d("SetScreenSaverThread is already started, donot run again.");
            return;
        }
        if (setThread != null) {
            setThread.interrupt();
            setThread = null;
        }
        setThread = new SetScreenSaverThread();
        setThread.start();
    }

    /**
     * Called in run order: external device, folder, images found, one update per copied file, then
     * fail or success. A run stops at the first false report.
     */
    public interface ScreenSaverFuncListener {
        public void onScreenSaverFolderExist(boolean isExist);

        public void onScreenSaverImageExist(boolean isExist, int imageCount);

        public void onScreenSaverSetUpdate(String fileName);

        public void onScreenSaverSetFail();

        public void onScreenSaverSetSuccess(int setCount);

        public void onExternalDeviceExist(boolean isExist);
    }

    class SetScreenSaverThread extends Thread {
        public SetScreenSaverThread() {
            super("SetScreenSaverThread");
        }

        @Override
        public void run() {
            super.run();

            // Clears the previous run's picks; the list is rebuilt below once the folder has been
            // listed.
            if (resultFilePathList != null) {
                resultFilePathList.clear();
            }

            // Without an SD card or an external disk, the run ends right after reporting false.
            if (isSDCardOrUsbExists()) {
                if (listener != null)
                    listener.onExternalDeviceExist(true);
            } else {
                if (listener != null)
                    listener.onExternalDeviceExist(false);
                return;
            }

            File file = null;
            // A failure while searching is logged and then treated like a missing folder.
            try {
                file = findExternalScreenSaverFolder();
            } catch (Exception e) {
                Debugger.i("findExternalScreenSaverFolder error !");
                e.printStackTrace();
            }

            if (file == null) {
                if (listener != null)
                    listener.onScreenSaverFolderExist(false);
                return;
            } else if (listener != null)
                listener.onScreenSaverFolderExist(true);

            Debugger.i("find ScreenSaver folder : " + file.getPath());

            // get image (w * h <= 1920* 1080)
            File[] files = file.listFiles();
            if (files != null) {
                // The capacity is the file count capped at ten: 25 files give 10, and 3 files give
                // 3. The same cap stops the scan once ten images have been accepted.
                resultFilePathList = new ArrayList<File>(files.length > LIMIT_SCREEN_SAVER_COUNT ? LIMIT_SCREEN_SAVER_COUNT
                        : files.length);
                for (int i = 0; i < files.length; i++) {
                    // The name's extension is checked first; only then is the file fully decoded
                    // to read its size.
                    if (isBitmap(files[i])) {
                        Bitmap bitmap = BitmapFactory.decodeFile(files[i]
                                .getAbsolutePath());
                        Debugger.i("find bitmap from : "
                                + files[i].getAbsolutePath());
                        // skip files that cannot be decoded
                        if (bitmap == null)
                            continue;
                        Debugger.i(
                                "bitmap :  w : " + bitmap.getWidth() + " h : "
                                        + bitmap.getHeight());
                        if (bitmap.getWidth() <= LIMIT_IMAGE_WIDTH
                                && bitmap.getHeight() <= LIMIT_IMAGE_HEIGHT) {
                            Debugger.i("add file : " + files[i].getName());
                            resultFilePathList.add(files[i]);
                            if (resultFilePathList.size() >= LIMIT_SCREEN_SAVER_COUNT)
                                break;
                        }
                    }
                }
                Debugger.i("after scan , find bitmap count == "
                        + resultFilePathList.size());
            }

            // Also covers a folder that can't be listed, where the list is still null or was
            // emptied at the start of the run.
            if (resultFilePathList == null || resultFilePathList.size() == 0) {
                if (listener != null)
                    listener.onScreenSaverImageExist(false, 0);
                return;
            }

            if (listener != null)
                listener.onScreenSaverImageExist(true, resultFilePathList.size());

            int copySuccessCount = 0;

            // save screen saver
            for (File f : resultFilePathList) {
                // The copy keeps the source name, so an earlier copy with the same name is
                // overwritten.
                File toFile = new File(saveScreenSaverPath + File.separator
                        + f.getName());
                if (copyFile(f, toFile)) {
                    // Readable by every app but writable only by the owner, since the folder
                    // itself is private.
                    toFile.setReadable(true, false);
                    toFile.setWritable(true, true);
                    Debugger.d("copyFile " + f.getName() + " success !");
                    if (listener != null)
                        listener.onScreenSaverSetUpdate(f.getName());
                    copySuccessCount++;
                }
            }

            // The broadcast goes out only when at least one image was copied.
            if (copySuccessCount == 0) {
                if (listener != null)
                    listener.onScreenSaverSetFail();
            } else {
                if (listener != null)
                    listener.onScreenSaverSetSuccess(copySuccessCount);
                Intent releaseLockIntent = new Intent(
                        "obbetia.action.set.location.screensaver");
                releaseLockIntent.putExtra("request", "release_start");
                context.sendBroadcast(releaseLockIntent);
            }

        }
    }

    /**
     * Copies in 1 KB chunks. It returns true only when all bytes were written and both streams
     * closed without an exception. The finally block closes the streams again on the error paths.
     */
    private boolean copyFile(File from, File to) {
        boolean success = false;
        FileInputStream fosfrom = null;
        FileOutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(from);
            fosto = new FileOutputStream(to);

            byte bt[] = new byte[1024];

            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            success = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fosfrom != null)
                    fosfrom.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fosto != null)
                    fosto.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * The name check ignores case, so "A.JPG" counts; the file content is not inspected.
     */
    private static boolean isBitmap(File f) {
        return f.getName().toLowerCase().endsWith(".jpg")
                || f.getName().toLowerCase().endsWith(".jpeg")
                || f.getName().toLowerCase().endsWith(".png");
    }

    /**
     * When an SD card is available, the disk list is not fetched here;
     * findExternalScreenSaverFolder fetches it if needed.
     */
    private boolean isSDCardOrUsbExists() {
        boolean isFind = false;
        if (SdCardChecker.isSDCardAvaiable()) {
            isFind = true;
            return isFind;
        } else {
            externalDiskInfos = getExternalDisks();
            if (externalDiskInfos.size() > 0) {
                isFind = true;
                return isFind;
            }
        }

        return isFind;
    }

    private List<ExternDiskInfo> getExternalDisks() {
        List<ExternDiskInfo> externalDisks = new LinkedList<ExternDiskInfo>();
        // The config entry holds one serialized disk description per enum element, and each one is
        // parsed into an ExternDiskInfo.
        TCEnumSetData retData = (TCEnumSetData) SystemData.getInstance()
                .getConfigData("SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD");
        if (retData != null && retData.getEnumList() != null) {
            List<String> jsonArrayData = retData.getEnumList();
            for (String s : jsonArrayData) {
                ExternDiskInfo diskInfo = new ExternDiskInfo(s);
                Debugger.i("find : " + diskInfo.diskInfo.getPath() + " : " + diskInfo.diskInfo.getLabel());
                externalDisks.add(diskInfo);
            }
        } else {
            Debugger.i("get SKY_CFG_DISKINFO_SETTING return null !!");
        }
        // Returns an empty list, not null, when the config entry or its list is missing.
        return externalDisks;
    }

    /**
     * The SD card's ScreenSaver folder takes priority. After that, each external disk is tried in
     * list order, and the first existing ScreenSaver folder is returned.
     */
    private File findExternalScreenSaverFolder() {
        // first find sdcard
        if (SdCardChecker.isSDCardAvaiable()) {
            File file = new File(SdCardChecker.getExternalStoragePath() + File.separator
                    + "ScreenSaver");
            if (file.exists()) {
                return file;
            }
        }

        // A disk list already set by isSDCardOrUsbExists is reused rather than fetched again.
        if (externalDiskInfos == null)
            externalDiskInfos = getExternalDisks();

        if (externalDiskInfos != null) {
            Debugger.i("external usb count == " + externalDiskInfos.size());
            for (ExternDiskInfo diskInfo : externalDiskInfos) {
                File file = new File(diskInfo.diskInfo.getPath()
                        + File.separator + "ScreenSaver");
                if (file.exists()) {
                    return file;
                }
            }
        } else {
            return null;
        }

        return null;
    }

}
