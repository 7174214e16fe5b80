/*
 * Serializable bean for a serving address. It holds the address text and coordinates plus three
 * picture fields for where the car is. Every string starts empty and every number at 0, so a new
 * instance has id 0, which the class comment gives as unset.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;

/**
 * Serving address of the user (1 home, 2 company, 3 other, 0 unset), passed between screens.
 */
public class ServingAddrInfo implements Serializable{

	private static final long serialVersionUID = 7459671235719589202L;
	/**
	 * Holds the address kind from the class comment, not a database key, so two addresses of the
	 * same kind share it.
	 */
	private int id = 0;									//地址类型id
	private String addrName = "";						//地址名称
	private String address = "";						//地址
	private String addressDetail = "";					//详细地址
	/**
	 * normalPicUrl, smallPicUrl and picPath are set one by one; none is derived from another.
	 */
	private String normalPicUrl = "";					//车辆位置大图
	private String smallPicUrl = "";					//车辆位置小图
	/**
	 * The path of a picture, kept apart from the two URL fields.
	 */
	private String picPath = "";						//车辆位置图片路径
	/**
	 * Latitude and longitude start at 0, so an address with no position holds 0,0.
	 */
	private double latitude = 0;						//纬度
	private double longitude = 0;						//经度
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAddrName() {
		return addrName;
	}
	public void setAddrName(String addrName) {
		this.addrName = addrName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddressDetail() {
		return addressDetail;
	}
	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}
	public String getNormalPicUrl() {
		return normalPicUrl;
	}
	public void setNormalPicUrl(String normalPicUrl) {
		this.normalPicUrl = normalPicUrl;
	}
	public String getSmallPicUrl() {
		return smallPicUrl;
	}
	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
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
	 * Prints every field for logging.
	 */
	@Override
	public String toString() {
		return "ServingAddrInfo [id=" + id
				+ ", addrName=" + addrName
				+ ", address=" + address
				+ ", addressDetail=" + addressDetail
				+ ", normalPicUrl=" + normalPicUrl
				+ ", smallPicUrl=" + smallPicUrl
				+ ", picPath=" + picPath
				+ ", latitude=" + latitude
				+ ", longitude=" + longitude + "]";
	}
	
}
