/*
 * Lists, reads and sets the system default input method through the input method service and the
 * secure settings. getInputMethodList fills two shared lists: every installed method, and the
 * selectable ones. It returns the labels of the selectable ones in that same order, so
 * setDefaultInputMethod(int) can turn a list position back into a method id; that list call must
 * therefore come first. Every write to the default input method runs on a newly started thread, so
 * a read right after a set call may still return the old value. The instance is created lazily
 * under a lock.
 */
package com.elraro.setting.generalsetting.func;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.Logger;
import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.util.ArrayList;
import java.util.List;

public class InputMethodFunc {
    private static Object initLock = new Object();
    private static InputMethodFunc instance = null;

    /**
     * Filled by getInputMethodList with every installed method, including the filtered ones.
     */
    List<InputMethodInfo> originalMethods = new ArrayList<InputMethodInfo>();
    /**
     * Holds only the methods that pass the isNonInputmethod filter, in the same order as the
     * labels getInputMethodList returns. Any index into it must come from that label list.
     */
    List<InputMethodInfo> flipedMethods = new ArrayList<InputMethodInfo>();

    public static InputMethodFunc getInstance() {
        synchronized (initLock) {
            if (instance == null)
                instance = new InputMethodFunc();
        }
        return instance;

    }

    /**
     * Looks up the stored default id among the installed methods and returns that method's label.
     * If no installed method has that id, the stored id itself is returned, which is null when the
     * setting is unset.
     */
    public String getDefautInputMethod() {
        String mLastInputMethodId = Settings.Secure.getString(SkyContext.context
                .getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        Logger.i("mikan mLastInputMethodId = " + mLastInputMethodId);
        InputMethodManager imm = (InputMethodManager) SkyContext.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm.getInputMethodList();
        for (int i = 0; i < mInputMethodProperties.size(); i++) {
            Logger.i("mikan getDefautInputMethod mInputMethodProperties.get(" + i + ").getId() = " + mInputMethodProperties.get(i).getId());
            if (mInputMethodProperties.get(i).getId().equals(mLastInputMethodId)) {
                mLastInputMethodId = mInputMethodProperties.get(i).loadLabel(SkyContext.context.getPackageManager()).toString();
                break;
            }
        }
        return mLastInputMethodId;
    }

    /**
     * index is a position in the label list last returned by getInputMethodList. Before that call
     * the list is empty, so any index throws.
     */
    public void setDefaultInputMethod(final int index) {
        // The index is read on the calling thread, so an out-of-range index
        // throws here. The settings write itself runs on a new thread.
        final String id = flipedMethods.get(index).getId();
        Logger.i("mikan setDefaultInputMethod flipedMethods.get(" + index + ").getId()=" + id);
        (new Thread(new Runnable() {
            public void run() {

                Settings.Secure.putString(SkyContext.context
                                .getContentResolver(),
                        Settings.Secure.DEFAULT_INPUT_METHOD,
                        id);
            }

        })).start();
    }

    /**
     * Writes the given string as the default input method id as given, without checking that such
     * a method is installed.
     */
    public void switchInputMethod(final String method) {
        (new Thread(new Runnable() {
            public void run() {
                Logger.i("mikan set input = " + method);
                Settings.Secure.putString(SkyContext.context
                                .getContentResolver(),
                        Settings.Secure.DEFAULT_INPUT_METHOD, method);

            }
        })).start();
    }

    /**
     * Matches by display label rather than by id. If several installed methods share the label,
     * each is written in turn and the last one in the service's list order wins. If none match,
     * nothing is written.
     */
    public void setDefaultInputMethod(final String value) {
        Logger.i("mikan setDefaultInputMethod in value = " + value);
        (new Thread(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) SkyContext.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                List<InputMethodInfo> mInputMethodProperties = imm.getInputMethodList();
                for (int i = 0; i < mInputMethodProperties.size(); i++) {
                    if (mInputMethodProperties.get(i).loadLabel(SkyContext.context.getPackageManager()).toString().equals(value)) {
                        Logger.i("mikan set input = " + mInputMethodProperties.get(i).getId());
                        Settings.Secure.putString(SkyContext.context
                                        .getContentResolver(),
                                Settings.Secure.DEFAULT_INPUT_METHOD, mInputMethodProperties.get(i).getId());
                    }
                }

            }
        })).start();
    }

    public List<String> getInputMethodList() {

        InputMethodManager imm = (InputMethodManager) SkyContext.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> mInputMethodProperties = imm.getInputMethodList();
        Settings.Secure.getString(SkyContext.context
                .getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        List<String> inputMethods = new ArrayList<String>();
        // A null list from the service counts as empty: the method then returns an empty list and
        // leaves both shared lists cleared.
        final int N = mInputMethodProperties == null ? 0 : mInputMethodProperties.size();
        // Both lists are cleared first, so repeated calls don't pile up duplicates and positions
        // stay aligned with the new labels.
        flipedMethods.clear();
        originalMethods.clear();
        for (int i = 0; i < N; ++i) {
            InputMethodInfo property = mInputMethodProperties.get(i);
            CharSequence label = property.loadLabel(SkyContext.context.getPackageManager());
            SkyLogger.d("inputmethod", i + " svcname=" + property.getServiceName());
            SkyLogger.d("inputmethod", i + " id=" + property.getId());
            if (!isNonInputmethod(property.getPackageName())) {
                flipedMethods.add(mInputMethodProperties.get(i));
                inputMethods.add(label.toString());
            }
            originalMethods.add(mInputMethodProperties.get(i));

        }
        return inputMethods;
    }

    /**
     * 过滤不在选择中可显示的输入法
     *
     * @param pkgName package name  ex:com.android.providers.userdictionary
     */
    private boolean isNonInputmethod(String pkgName) {
        // Returns true only for this one package, which keeps its service out of the selectable
        // list.
        return pkgName.equals("com.bitgames.openpad.bluetoothconn");//openpad蓝牙输入符合条件被识别为输入法，屏蔽处理
    }

    /**
     * Queries the services that answer the input method service action and only logs them. Each
     * one's package and class name is logged, and so is the name of each whose required permission
     * isn't BIND_INPUT_METHOD. Nothing is returned or stored.
     */
    public void getMethods() {
        PackageManager pm = SkyContext.context.getPackageManager();
        Intent mainFilterIntent = new Intent(InputMethod.SERVICE_INTERFACE);
        List<ResolveInfo> services = pm.queryIntentServices(mainFilterIntent, PackageManager.GET_META_DATA);
        for (int i = 0; i < services.size(); ++i) {
            ResolveInfo ri = services.get(i);
            ServiceInfo si = ri.serviceInfo;
            new ComponentName(si.packageName, si.name);

            Logger.i("si.pacageName=" + si.packageName + " si.name=" + si.name);
            if (!"android.permission.BIND_INPUT_METHOD".equals(si.permission)) {
                Logger.i("BIND  si.name=" + si.name);
            }
        }
    }
}
