/*
 * Stand-in for the AMap location SDK's AMapLocationClient, as a device: after start, every
 * interval it reads the platform LocationManager's last known fix (GPS first, then network)
 * and hands it to the listener on the main looper. No fix gives error code 13.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Reads only last known fixes and requests no updates, unlike the SDK's client, which
			// locates actively.
			Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (!option.isOnceLocation()) {
				handler.postDelayed(this, option.getInterval());
			}
			if (listener != null) {
				listener.onLocationChanged(fix != null ? new AMapLocation(fix)
						: new AMapLocation(13, "定位失败，没有可用的定位结果"));
			}
		}
	};

	public AMapLocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/** The first fix comes one interval after the start, then one every interval. */
	public void startLocation() {
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, option.getInterval());
	}

	public void unRegisterLocationListener(AMapLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public void onDestroy() {
		handler.removeCallbacks(tick);
		listener = null;
	}
}
