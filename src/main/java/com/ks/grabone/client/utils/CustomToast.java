/*
 * Shows messages through one shared application-context Toast and cancels it 1000 ms after the
 * latest call.
 */
package com.ks.grabone.client.utils;

import android.os.Handler;
import android.widget.Toast;

import com.ks.grabone.client.GrabOneApp;

/**
 * 
 * 自定义全局Toast
 * 
 */
public class CustomToast {
	private static Toast mToast;
	private static Handler mHandler = new Handler();
	private static Runnable hideToastRunnable = new Runnable() {

		@Override
		public void run() {

			mToast.cancel();
		}
	};

	public static void showToast(String text) {
		// Removing the pending hide first restarts the 1000 ms timer on each call; two calls 600
		// ms apart hide 1000 ms after the second one.
		mHandler.removeCallbacks(hideToastRunnable);
		// 控制重复显示
		if (mToast != null) {
			mToast.setText(text + "");
		} else {
			mToast = Toast
					.makeText(GrabOneApp.getApplication(), text + "", Toast.LENGTH_SHORT);
		}
		mHandler.postDelayed(hideToastRunnable, 1000);
		mToast.show();
	}

}
