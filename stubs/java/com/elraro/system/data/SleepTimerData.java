// Stand-in for the system service's sleep-timer value, carried as the text "state,hour,minute".
package com.elraro.system.data;

import java.io.Serializable;

public class SleepTimerData implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean state;
	public int hour;
	public int minute;

	public SleepTimerData() {
	}

	/** Parses what toString() gives; anything unreadable leaves the timer off at 0:00. */
	public SleepTimerData(String text) {
		if (text == null) {
			return;
		}
		String[] parts = text.split(",");
		if (parts.length == 3) {
			try {
				hour = Integer.parseInt(parts[1].trim());
				minute = Integer.parseInt(parts[2].trim());
				state = Boolean.parseBoolean(parts[0].trim());
			} catch (NumberFormatException e) {
				hour = 0;
				minute = 0;
			}
		}
	}

	@Override
	public String toString() {
		return state + "," + hour + "," + minute;
	}
}
