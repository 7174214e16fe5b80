/*
 * Holds app-wide integer constants, including two 60000 values named as the HTTP connection and
 * socket timeouts.
 */
package com.ks.grabone.client.utils;

/**
 * 
 * 常量设置
 * 
 */
public class AppConfig {

	// userlevel屏蔽层
	public static final int PAD = 20;

	public static final int PHONE = 10;

	/****** HTTP **********/
	// 连接超时
	public static final int HTTP_TIMEOUT_CONNECTION = 60000;

	// 设置超时
	public static final int HTTP_SOTIMOUT = 60000;

}
