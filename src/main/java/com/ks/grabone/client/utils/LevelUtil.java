/*
 * Returns the part after "LV" in a level string, e.g. "LV12" gives "12".
 */
package com.ks.grabone.client.utils;

public class LevelUtil {

	/**
	 * 根据等级获取等级数字
	 * 
	 * @param level
	 * 
	 * @return
	 */
	public static String getLevelNoByLevel(String level) {

		String levelNo[] = level.split("LV");

		return levelNo[1];
	}
}
