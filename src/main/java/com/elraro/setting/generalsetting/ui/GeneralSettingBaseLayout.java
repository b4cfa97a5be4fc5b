/*
 * Base for general setting panels. Data comes in through onGetUIData, which stores it and hands it
 * to the subclass's update. Changes go out through onSetUIData to the registered listener, tagged
 * with the panel's name. Subclasses must implement update and onWindowFocusChanged; the other
 * hooks have defaults.
 */
package com.elraro.setting.generalsetting.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.elraro.setting.data.uidata.BaseUIData;

public abstract class GeneralSettingBaseLayout extends LinearLayout {

	protected String name;
	protected BaseUIData data;

	protected IGeneralSettingBaseLayout listener;

	public GeneralSettingBaseLayout(Context context) {
		super(context);

		// The name is the runtime class's fully qualified name, so each subclass reports a
		// distinct name to the listener.
		name = this.getClass().getName();
	}

	public void setIGeneralSettingBaseLayout(
			IGeneralSettingBaseLayout listener) {
		this.listener = listener;
	}

	public String getName() {
		return name;
	}

	public boolean useUICache() {
		return true;
	}

	public void obtainFocus() {
	}

	public long getFocusInitDelay() {
		return 150;
	}

	@Override
	public abstract void onWindowFocusChanged(boolean hasFocus);

	public void onGetUIData(BaseUIData data) {
		this.data = data;
		update(this.data);
	}

	public void onSetUIData(BaseUIData data) {
		// Without a registered listener, outgoing changes are dropped.
		if (listener != null) {
			listener.onSetUIData(name, data);
		}
	}

	public abstract void update(BaseUIData data);

	public void release() {

	}

	public interface IGeneralSettingBaseLayout {
		public abstract void onSetUIData(String name, BaseUIData data);
	}
}
