/*
 * Stand-in for the AMap location SDK's AMapLocation: a platform Location plus an error code
 * (0 = a good fix) and error text. Fixes come from the device's GPS or network provider,
 * which report no address, so the address fields are empty.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {
	private int errorCode;
	private String errorInfo = "success";
	private int locationType;

	/** A good fix copied from the platform's fix; type 1 is GPS, 5 a network (Wi-Fi) fix. */
	AMapLocation(Location fix) {
		super(fix);
		locationType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 1 : 5;
	}

	/** A failed attempt: no position, a non-zero code and its reason. */
	AMapLocation(int errorCode, String errorInfo) {
		super("lbs");
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public int getLocationType() {
		return locationType;
	}

	/**
	 * Always empty, unlike the SDK, which fills address fields when asked.
	 */
	public String getAddress() {
		return "";
	}

	public String getCountry() {
		return "";
	}

	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getStreet() {
		return "";
	}

	public String getStreetNum() {
		return "";
	}
}
