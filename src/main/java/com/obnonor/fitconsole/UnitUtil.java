package com.obnonor.fitconsole;

/**
 * Display helpers for workout figures.
 */
public class UnitUtil {
	/**
	 * Seconds as hours, minutes and seconds, two digits each: 3725 gives "01:02:05".
	 */
	public static String secToTime(int seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
