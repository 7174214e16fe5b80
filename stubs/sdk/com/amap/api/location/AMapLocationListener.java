/*
 * Stand-in for the AMap location SDK's AMapLocationListener: receives each fix of an
 * AMapLocationClient on the main looper.
 */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
