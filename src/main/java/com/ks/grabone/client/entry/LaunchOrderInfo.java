/*
 * Serializable bean that gathers the fields of an order form as the user fills them in. Nothing
 * here checks the values. Each string starts empty and each number starts at 0, so an untouched
 * field reads as unset rather than null. Related pairs such as carType and carTypeId, or the two
 * picture fields, are independent fields, and the caller keeps them in step.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;

/**
 * Form state of an engineer-wash order being launched; completeTime in seconds, 0 when not chosen.
 */
public class LaunchOrderInfo implements Serializable{

	private static final long serialVersionUID = 5550002303837182850L;
	private String licensePlate = "";					//车牌号
	private String carType = "";						//车辆类型
	/**
	 * Setting carType does not change this id, or the other way round, so both must be set
	 * together.
	 */
	private int carTypeId = 0;							//车辆类型id
	private long completeTime = 0l;						//完成时间
	/**
	 * A separate field from carLocPicUrl; setting one leaves the other unchanged.
	 */
	private String carLocPicPath = "";					//车辆位置图片路径
	private String carLocPicUrl = "";					//车辆位置图片
	private String address = "";						//车辆地址
	/**
	 * Latitude and longitude start at 0. A form with no location chosen therefore holds 0,0 and
	 * not null.
	 */
	private double latitude = 0;						//纬度
	private double longitude = 0;						//经度
	
	public String getLicensePlate() {
		return licensePlate;
	}
	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public int getCarTypeId() {
		return carTypeId;
	}
	public void setCarTypeId(int carTypeId) {
		this.carTypeId = carTypeId;
	}
	public long getCompleteTime() {
		return completeTime;
	}
	public void setCompleteTime(long completeTime) {
		this.completeTime = completeTime;
	}
	public String getCarLocPicPath() {
		return carLocPicPath;
	}
	public void setCarLocPicPath(String carLocPicPath) {
		this.carLocPicPath = carLocPicPath;
	}
	public String getCarLocPicUrl() {
		return carLocPicUrl;
	}
	public void setCarLocPicUrl(String carLocPicUrl) {
		this.carLocPicUrl = carLocPicUrl;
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
	/**
	 * Prints every field, including both picture fields, for logging.
	 */
	@Override
	public String toString() {
		return "LaunchOrderInfo [licensePlate=" + licensePlate
				+ ", carType=" + carType
				+ ", carTypeId=" + carTypeId
				+ ", completeTime=" + completeTime
				+ ", carLocPicPath=" + carLocPicPath
				+ ", carLocPicUrl=" + carLocPicUrl
				+ ", address=" + address
				+ ", latitude=" + latitude
				+ ", longitude=" + longitude + "]";
	}
	
}
