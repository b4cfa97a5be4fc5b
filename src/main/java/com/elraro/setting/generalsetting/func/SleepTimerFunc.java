/*
 * Reads and writes the sleep timer setting. The current path stores it in the system config entry
 * SKY_SYSTEM_ENV_SLEEP_TIMER and converts between that entry's string value and SleepTimerData,
 * using the string constructor to read and toString to write. The deprecated accessors keep the
 * switch, hour and minute as three separate shared values, independent of that config entry.
 */
package com.elraro.setting.generalsetting.func;

import com.elraro.setting.Debugger;
import com.elraro.setting.data.ShareDataManager;
import com.elraro.setting.data.SystemData;
import com.elraro.system.data.SleepTimerData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;

/**
 * 定时休眠
 */
public class SleepTimerFunc {

	/**
	 * Eagerly created singleton with no state of its own.
	 */
	private static SleepTimerFunc instance = new SleepTimerFunc();

	private SleepTimerFunc() {
	}

	public static SleepTimerFunc getInstance() {
		return instance;
	}

	/**
	 * 定时休眠
	 * 
	 * @return
	 */
	@Deprecated
	public boolean getCurrentSwitch() {
		return ShareDataManager.getBooleanValue("sleep_timer_switch", false);
	}

	/**
	 * 定时休眠
	 * 
	 * @return
	 */
	@Deprecated
	public int getCurrentHour() {
		return ShareDataManager.getIntValue("sleep_timer_hour", 0);
	}

	/**
	 * 定时休眠
	 * 
	 * @return
	 */
	@Deprecated
	public int getCurrentMinute() {
		return ShareDataManager.getIntValue("sleep_timer_minute", 0);
	}

	@Deprecated
	public void setCurrentSwitch(boolean state) {
		ShareDataManager.setBooleanValue("sleep_timer_switch", state);
	}

	@Deprecated
	public void setCurrentHour(int hour) {
		ShareDataManager.setIntValue("sleep_timer_hour", hour);
	}

	@Deprecated
	public void setCurrentMinute(int minute) {
		ShareDataManager.setIntValue("sleep_timer_minute", minute);
	}
	
	public SleepTimerData getSleepTimerData() {
		SleepTimerData ret = null;
		TCSetData current = SystemData.getInstance().getConfigData(
				"SKY_SYSTEM_ENV_SLEEP_TIMER");
		// When the entry is missing, a default-constructed object is returned instead of null, so
		// callers always get data.
		if (current != null) {
			ret = new SleepTimerData(((TCInfoSetData) current).getCurrent());
			Debugger.d("getSleepTimerData : state=" + ret.state + ", hour="
					+ ret.hour + ", minute=" + ret.minute);
		} else {
			ret = new SleepTimerData();
		}
		return ret;
	}

	public void setSleepTimerData(SleepTimerData data) {
		Debugger.d("getSleepTimerData : state=" + data.state + ", hour="
				+ data.hour + ", minute=" + data.minute);
		TCInfoSetData infoData = new TCInfoSetData();
		infoData.setName("SKY_SYSTEM_ENV_SLEEP_TIMER");
		// The toString output is what the string constructor in getSleepTimerData parses back.
		infoData.setCurrent(data.toString());
		SystemData.getInstance().setData(infoData);
	}
}
