/*
 * Wraps Android Log under the tag "test", printing only while the public static isLog flag, false
 * at start, is true.
 */
package com.ks.grabone.client.utils;

import android.util.Log;

/**
 * 
 * 日志打印控制
 * 
 */
public class LogUtil {

	public static boolean isLog = false;

	/** 用于一般理解的debug方式打印 **/
	public static void LogD(String log) {

		if (isLog) {
			Log.d("test", "log debug:" + log);
		}
	}

	/** 用于报错的error方式打印 **/
	public static void LogE(String log) {
		if (isLog) {
			Log.e("test", "log error:" + log);
		}
	}
}
