/*
 * Serializable bean that pairs an engineer id with a latitude and longitude. All three start at 0
 * and change only through their setters.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;

/**
 * Position of a nearby engineer.
 */
public class EngineerAddrInfo implements Serializable{

	private static final long serialVersionUID = -460589307238722493L;
	private int engineerId = 0;							//工程师id
	/**
	 * Stored as a double in degrees, like the location fixes it is compared with.
	 */
	private double latitude = 0;						//纬度
	private double longitude = 0;						//经度
	
	public int getEngineerId() {
		return engineerId;
	}
	public void setEngineerId(int engineerId) {
		this.engineerId = engineerId;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	/**
	 * Lists all three fields for logging.
	 */
	@Override
	public String toString() {
		return "EngineerAddrInfo [engineerId=" + engineerId
				+ ", latitude=" + latitude
				+ ", longitude=" + longitude + "]";
	}
	
}
