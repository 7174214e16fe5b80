package com.ks.grabone.client;

import android.app.Application;
import android.os.Environment;

import com.amap.api.location.AMapLocation;
import com.ks.grabone.client.entry.UserInfo;
import com.ks.grabone.client.shared.UserInfoShared;

/**
 * 应用程序全局状态
 */
public class GrabOneApp extends Application {

	private static GrabOneApp application;
	/**
	 * Never null: a new instance is the logged-out state; the saved login is loaded in onCreate.
	 */
	public static UserInfo userInfo = new UserInfo();
	/**
	 * Null until the first location fix.
	 */
	public static AMapLocation aMapLocation;
	/**
	 * True only while MainActivity is between onResume and onPause.
	 */
	public static boolean isActive = false;
	public static float SCREEN_DENSITY;
	public static int SCREEN_W;
	public static int SCREEN_H;
	public static boolean isSDCardExistBoolean = false;

	/**
	 * Null until onCreate has run, so a caller before application start gets null.
	 */
	public static GrabOneApp getApplication() {
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is assigned first: UserInfoShared takes it as its Context.
		application = this;
		// Read once at start; later mounting or removal of storage does not update this flag.
		isSDCardExistBoolean = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		new UserInfoShared().getAllUserInfo();
	}

}
