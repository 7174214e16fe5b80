/*
 * Serializable bean for one nearby vending machine: its id, address, coordinates and distance. All
 * fields start at 0 or an empty string.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;

/**
 * Nearby vending machine.
 */
public class ToolAddrInfo implements Serializable{

	private static final long serialVersionUID = -6907145164057095462L;
	private int id = 0;									//售货机id
	private String address = "";						//售货机地址
	private double latitude = 0;						//纬度
	private double longitude = 0;						//经度
	/**
	 * Stored as given; nothing here computes it from the coordinates, and its unit is not set
	 * here.
	 */
	private float distance = 0;							//距离
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}
	/**
	 * Prints every field for logging.
	 */
	@Override
	public String toString() {
		return "ToolAddrInfo [id=" + id
				+ ", address=" + address
				+ ", latitude=" + latitude
				+ ", longitude=" + longitude
				+ ", distance=" + distance + "]";
	}
	
}
