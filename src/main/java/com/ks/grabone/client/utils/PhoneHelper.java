/*
 * Two phone helpers: one checks a mainland mobile number against a regular expression, the other
 * opens the dialer with a number filled in.
 */
package com.ks.grabone.client.utils;

import java.util.regex.Pattern;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 手机号相关操作
 */
public class PhoneHelper {

	/**
	 * 判断是否为手机号（11位，1开头，第二位3-9）
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// The whole string must match, so spaces or a leading +86 fail; a null argument throws a
		// NullPointerException.
		return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 打开拨号界面
	 * 
	 * @param context
	 * @param phone
	 */
	public static void callPhone(Context context, String phone) {
		// ACTION_DIAL only shows the dialer with the number filled in and places no call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		context.startActivity(intent);
	}

}
