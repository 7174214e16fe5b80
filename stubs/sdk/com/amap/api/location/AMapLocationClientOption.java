/*
 * Stand-in for the AMap location SDK's AMapLocationClientOption. The client reads the interval
 * and the once flag; the device has one way of locating and no address lookup, so the other
 * settings change nothing.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	private boolean onceLocation;
	private long interval = 2000;

	public void setLocationMode(AMapLocationMode locationMode) {
	}

	/**
	 * Ignored here; the SDK would look up an address.
	 */
	public void setNeedAddress(boolean needAddress) {
	}

	public void setWifiActiveScan(boolean wifiActiveScan) {
	}

	public void setMockEnable(boolean mockEnable) {
	}

	public void setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	boolean isOnceLocation() {
		return onceLocation;
	}

	long getInterval() {
		return interval;
	}
}
