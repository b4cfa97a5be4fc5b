/*
 * Lazily builds one shared pair of TV and system API objects, both bound to whatever
 * FactorySetting activity sits in FactorySetting.factoryInstance when getInstance first runs.
 * release drops the pair, so the next getInstance binds to the current activity.
 */
package com.elraro.setting.factorysetting;

import com.elraro.system.api.TCSystemService;
import com.elraro.tv.api.system.SkyTvSystemApi;

public class FactoryApp {

	private static FactoryApp instance = null;
	private SkyTvSystemApi mTvSystemApi = null;
	private TCSystemService mTcSystemService = null;
	
	private FactoryApp() {
		// Reads the static activity field, so it has to be set before the first getInstance or
		// both APIs are built with null.
		mTvSystemApi = new SkyTvSystemApi(FactorySetting.factoryInstance);
		mTcSystemService = new TCSystemService(FactorySetting.factoryInstance);
	}

	public static FactoryApp getInstance()
	{
		if (instance == null) {
			instance = new FactoryApp();
		}
		return instance;
	}

	/** Drops the APIs of a destroyed FactorySetting, so the next getInstance builds them again. */
	static void release() {
		instance = null;
	}

	public SkyTvSystemApi getTvSystemApi()
	{
		return mTvSystemApi;
	}
	
	public TCSystemService getTCSystemService() {
		return mTcSystemService;
	}
}
