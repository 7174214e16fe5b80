/*
 * Collects static Android helpers: font scaling through the resource configuration, a per-view
 * fast-click guard kept in a view tag, SMS sharing, file-size and time formatting, and device,
 * network, storage, screen and package queries. It also shows messages through one shared Toast.
 * getScreenSize builds on the two screen-metric methods, and obtainLastUpdate builds on
 * numberToString. getNetWorkState answers with the strings in CommonStr.NetWorkState. Apart from
 * the shared Toast and the view tags, the methods keep no state between calls.
 */
package com.ks.grabone.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.UUID;

/**
 * 
 * 基础帮助类
 * 
 */
public class BaseHelper {

	/**
	 * Shared by every makeToast call, so repeated messages replace the text of one Toast instead
	 * of queuing new ones; it keeps the Context from the first call.
	 */
	private static Toast toast = null;

	/**
	 * 设置字体大小
	 */
	public static void initFontSize(Context context, float zommSize) {
		Resources res = context.getResources();
		// Starts from a default Configuration rather than the current one, so fontScale is the
		// only value set before updateConfiguration applies it to the resources.
		Configuration config = new Configuration();
		config.setToDefaults();
		config.fontScale = zommSize;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * 重置字体大小
	 * 
	 * @param context
	 */
	public static void initFontSize(Context context) {
		Resources res = context.getResources();
		// Same steps as the other overload, with the scale fixed at 1 to go back to normal text
		// size.
		Configuration config = new Configuration();
		config.setToDefaults();
		config.fontScale = 1;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * 防止快速点击
	 * 
	 * @param view
	 * @return
	 */
	public static boolean checkQuickClick(View view) {
		// Tag key -1 holds the time of the last accepted click. Example: accepted at 1000 ms, next
		// click at 1300 gives 300 < 500, so it returns true and leaves the tag alone; a click at
		// 1600 gives 600, so it stores 1600 and returns false.
		Object object = view.getTag(-1);
		long currentMillis = System.currentTimeMillis();
		if ((object != null) && (object instanceof Long)) {
			Long lastMillis = (Long) object;
			if (currentMillis - lastMillis < 500L) {
				return true;
			}
			view.setTag(-1, Long.valueOf(currentMillis));
		} else {
			view.setTag(-1, Long.valueOf(currentMillis));
		}
		return false;
	}

	/**
	 * 分享短信
	 */
	public static void sendSmS(Context context, String message) {
		// With no number after smsto:, the user picks the recipient, and sms_body only pre-fills
		// the message text.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		mIntent.putExtra("sms_body", message);
		context.startActivity(mIntent);
	}

	/**
	 * Divides by powers of 1024 and picks the unit from the size, with two decimals. Example: 1536
	 * is below 1024*1024, so 1536/1024.0 = 1.5 gives "1.50K". Zero is special-cased as "0.0B".
	 */
	public static String getFormatFileSize(long fileLength) {
		DecimalFormat df = new DecimalFormat("#.00"); // 设置保留位数
		return fileLength == 0 ? "0.0B" : fileLength < 1024 ? df
				.format(fileLength) + "B" : fileLength < (1024 * 1024) ? df
				.format(fileLength / 1024.0) + "K"
				: fileLength < 1024 * 1024 * 1024 ? df.format(fileLength
						/ (1024.0 * 1024.0)) + "M" : df
						.format(fileLength / (1024.0 * 1024.0 * 1024.0))
						+ "G";
	}

	/**
	 * 设置字符串结果
	 * 
	 * @param textView
	 * @param text
	 */
	public static void setTextview(TextView textView, String text) {

		// The ToDBC result goes through stringFilter before it is shown, so both TextHelper steps
		// apply in that order.
		String tempDBC = TextHelper.ToDBC(text);

		tempDBC = TextHelper.stringFilter(tempDBC);

		textView.setText(tempDBC);

	}

	/**
	 * 判断GPS是否开启
	 * 
	 * @param context
	 * @return true 表示开启
	 */
	public static final boolean isOPen(final Context context) {
		// Only the GPS provider is checked, so network-based location being on still returns
		// false.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		return gps;
	}

	/**
	 * 生成随机码
	 * 
	 * @return
	 */
	public static String getRandomId() {
		String id = UUID.randomUUID().toString();
		// Removing the hyphens from the UUID string leaves its 32 hex characters.
		return id.replace("-", "");
	}

	/**
	 * 获取屏幕分辨率宽*高
	 * 
	 * @param activity
	 * @return
	 */
	public static String getScreenSize(Activity activity) {

		int width = getPhoneWidth(activity);

		int height = getPhoneHeight(activity);
		// Width first, joined by "*", for example "1080*1920".
		return width + "*" + height;
	}

	/**
	 * 获取手机存储空间的路径
	 * 
	 * @return
	 */
	public static String getStorePath() {
		String sdStatus = Environment.getExternalStorageState();
		// Returns null when external storage is not mounted, so callers must check for null before
		// building paths.
		if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) {
			return null;
		} else {
			// 获取sd卡的根目录
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}

	}

	/**
	 * 获得网络状态
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetWorkState(Context context) {

		// 获得手机当前的网络连接情况管理器
		final ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获得当前状态
		// A device without a mobile or Wi-Fi radio has no NetworkInfo for it.
		final NetworkInfo mobileInfo = conManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// A missing NetworkInfo gives a null state, which matches neither CONNECTED check below
		// and so falls through.
		final NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
		final NetworkInfo wifiInfo = conManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		final NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

		// Wi-Fi is tested first, so when both are connected the answer is the Wi-Fi constant.
		if (wifi == NetworkInfo.State.CONNECTED) {
			return CommonStr.NetWorkState.NETWORK_STATE_WIFI;
		} else if (mobile == NetworkInfo.State.CONNECTED) {
			return CommonStr.NetWorkState.NETWORK_STATE_3G;
		} else {
			return CommonStr.NetWorkState.NETWORK_STATE_NONE;
		}
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetWorkConected(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Uses the active network and isAvailable rather than isConnected; with no active network
		// the result is false.
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			return true;
		}

		return false;
	}

	/**
	 * 获取屏幕的高度
	 * 
	 * @return
	 */
	public static int getPhoneHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills the metrics from the window's default display, so the values are in pixels.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 获取屏幕的宽度
	 * 
	 * @param activity
	 * @return
	 */
	public static int getPhoneWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取硬件串号
	 * 
	 * @param context
	 * @return
	 */
	public static String getImsi(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// If getDeviceId throws, the empty string is returned; otherwise whatever getDeviceId
		// returned is passed back unchanged.
		String deviceId = "";

		try {

			deviceId = tm.getDeviceId();

		} catch (Exception ex) {

			Log.e("exception", "获取硬件标示错误");

		}

		return deviceId;
	}

	/**
	 * 获取应用程序版本信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty version name and any lookup exception both end in an empty string.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * 显示提示
	 */
	public static void makeToast(Context context, String str) {
		// Empty or whitespace-only text is ignored without showing anything.
		if ((TextUtils.isEmpty(str)) || (str.trim().length() == 0)) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		} else {
			toast.setText(str);
		}
		toast.show();
	}

	/**
	 * 获取上次更新时间
	 * 
	 * @return
	 */
	public static String obtainLastUpdate() {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Calendar.MONTH counts from 0, hence the +1; the text after the prefix reads like "03/05
		// 09:07" for March 5 at 9:07.
		return "上次更新时间\ufffd?"
				+ numberToString(calendar.get(Calendar.MONTH) + 1) + "/"
				+ numberToString(calendar.get(Calendar.DAY_OF_MONTH)) + "  "
				+ numberToString(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
				+ numberToString(calendar.get(Calendar.MINUTE));
	}

	/**
	 * 数字转字符
	 */
	public static String numberToString(int value) {
		String number = "";
		// Pads one-digit values with a leading zero: 7 gives "07", while 12 stays "12".
		if (value <= 9) {
			number = "0" + value;
		} else {
			number = "" + value;
		}
		return number;

	}

	/**
	 * 检查应用是否已安装
	 * 
	 * @param context
	 * @param strPckName
	 * @return
	 */
	public static boolean checkBrowser(Context context, String strPckName) {
		boolean isInstalled = false;

		// A null or empty package name returns false without querying the PackageManager.
		if (strPckName != null && !"".equals(strPckName)) {
			ApplicationInfo info = null;
			try {
				// GET_UNINSTALLED_PACKAGES also finds apps that were uninstalled but kept their
				// data, and NameNotFoundException means no match.
				info = context.getPackageManager().getApplicationInfo(
						strPckName, PackageManager.GET_UNINSTALLED_PACKAGES);
				if (info != null) {
					isInstalled = true;
				}
			} catch (PackageManager.NameNotFoundException e) {
				isInstalled = false;
			}
		}

		return isInstalled;
	}
}
