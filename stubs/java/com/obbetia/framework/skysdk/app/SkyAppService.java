// Stand-in for the vendor SDK's app installer: checks the APK and reports its package.
package com.obbetia.framework.skysdk.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SkyAppService {

	public interface AppInstallListener {
		void OnInstallFinished(String url, String packageName);

		void OnInstallFailed(String url, int errorCode);
	}

	/** Error codes as the platform installer gives them. */
	public static final int INSTALL_FAILED_INVALID_APK = -2;
	public static final int INSTALL_FAILED_INVALID_URI = -3;

	private static SkyAppService instance;
	private static final List<String> installed = new ArrayList<String>();
	private final Context context;
	private AppInstallListener listener;

	private SkyAppService(Context context) {
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public static synchronized SkyAppService getSkyAppService(Context context) {
		if (instance == null) {
			instance = new SkyAppService(context);
		}
		return instance;
	}

	public void setInstallListener(AppInstallListener listener) {
		this.listener = listener;
	}

	/** Installs the APK at apkPath in the background; the listener hears the result on the main looper. */
	public void installApp(final String apkPath, boolean replace) {
		new Thread(new Runnable() {
			public void run() {
				String pkg = null;
				int error = 0;
				if (apkPath == null || !new File(apkPath).isFile()) {
					error = INSTALL_FAILED_INVALID_URI;
				} else {
					PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
					if (info == null || info.packageName == null) {
						error = INSTALL_FAILED_INVALID_APK;
					} else {
						pkg = info.packageName;
						synchronized (installed) {
							installed.add(pkg);
						}
					}
				}
				final String packageName = pkg;
				final int errorCode = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						AppInstallListener l = listener;
						if (l == null) {
							return;
						}
						if (packageName != null) {
							l.OnInstallFinished(apkPath, packageName);
						} else {
							l.OnInstallFailed(apkPath, errorCode);
						}
					}
				});
			}
		}).start();
	}

	/** Packages installed through this service, oldest first. */
	public static List<String> getInstalledPackages() {
		synchronized (installed) {
			return new ArrayList<String>(installed);
		}
	}
}
