/*
 * Turns a millisecond timestamp string into a relative phrase by elapsed seconds; weeks run until
 * 2592000 s. Example: 90000 s is 25 hours, so it reads "1天之前". A non-numeric input makes
 * Long.valueOf throw.
 */
package com.ks.grabone.client.utils;

public class TimeUtil {

	/**
	 * 根据时间戳获取时间描述
	 */
	public static String getTimeDescriptionByTimeMillis(String time) {
		String times = "";
		long timeTemp = (System.currentTimeMillis() - Long.valueOf(time)) / 1000;
		// 秒 (60秒内)
		if (timeTemp < 60) {
			times = timeTemp + "秒钟之前";
			// 分钟 (1-60分钟)
		} else if (timeTemp / 60 < 60) {
			times = (timeTemp / 60) + "分钟之前";
			// 小时 (1-24小时)
		} else if (timeTemp / 3600 < 24) {
			times = (timeTemp / 3600) + "小时之前";
			// 天 (1-7天)
		} else if (timeTemp / 86400 < 7) {
			times = (timeTemp / 86400) + "天之前";
			// 星期 (1-4星期)
		} else if (timeTemp < 2592000) {
			times = (timeTemp / 604800) + "个星期之前";
			// 月
		} else if (timeTemp / 2592000 >= 0) {
			times = (timeTemp / 2592000) + "个月之前";
		}
		return times;
	}
}
