// Stand-in for the upgrade loader's app-update parameters.
package com.elraro.loader;

public class LoaderAppParams extends LoaderParams {

	public String appName;
	public String pkgName;
	public String absPath;

	public LoaderAppParams() {
		updateType = UpdateType.App;
	}

	public LoaderAppParams(byte[] data) {
		super(data);
		appName = values.get("appName");
		pkgName = values.get("pkgName");
		absPath = values.get("absPath");
	}

	@Override
	protected void write(StringBuilder sb) {
		super.write(sb);
		put(sb, "appName", appName);
		put(sb, "pkgName", pkgName);
		put(sb, "absPath", absPath);
	}
}
