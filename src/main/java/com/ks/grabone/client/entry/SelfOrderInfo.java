/*
 * Serializable bean for one self-wash order. It holds the car's location, the vending machine's
 * location, the pickup code and its QR picture. Every field starts at 0, false or an empty string,
 * and no value is checked or derived here.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;

/**
 * Self-wash order bought at a vending machine, with its pickup code and QR picture.
 */
public class SelfOrderInfo implements Serializable{

	private static final long serialVersionUID = 158092847045414605L;
	private int id = 0;									//订单id
	/**
	 * The time unit is not set here; it is stored as given.
	 */
	private long createTime = 0l;						//创建时间
	private String orderNo = "";						//订单号
	private int carTypeId = 0;							//车辆类型id
	private String carType = "";						//车辆类型
	private String carAddr = "";						//车辆地址
	/**
	 * The car's coordinates are kept apart from the machine's toolLat and toolLng, so both places
	 * can be shown.
	 */
	private double carLat = 0;							//车辆纬度
	private double carLng = 0;							//车辆经度
	/**
	 * Id of the machine, to go with the toolAddr and toolLat/toolLng fields below.
	 */
	private int toolId = 0;								//售货机id
	private String toolAddr = "";						//售货机地址
	private double toolLat = 0;							//售货机纬度
	private double toolLng = 0;							//售货机经度
	private float price = 0;							//订单金额
	private String action = "";							//洗车类型
	/**
	 * The code as text. qrCode holds the picture, and the two are set separately.
	 */
	private String code = "";							//取货码
	/**
	 * A picture name, which for UserInfo's picture helpers is a URL. UserInfo.setCodeByPicName
	 * shows such a name with the QR placeholder.
	 */
	private String qrCode = "";							//二维码图片
	private String waiterPhone = "";					//客服电话
	/**
	 * Starts false, so an order counts as unusable until a setter marks it.
	 */
	private boolean isEnable = false;					//是否可用
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public int getCarTypeId() {
		return carTypeId;
	}
	public void setCarTypeId(int carTypeId) {
		this.carTypeId = carTypeId;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getCarAddr() {
		return carAddr;
	}
	public void setCarAddr(String carAddr) {
		this.carAddr = carAddr;
	}
	public double getCarLat() {
		return carLat;
	}
	public void setCarLat(double carLat) {
		this.carLat = carLat;
	}
	public double getCarLng() {
		return carLng;
	}
	public void setCarLng(double carLng) {
		this.carLng = carLng;
	}
	public int getToolId() {
		return toolId;
	}
	public void setToolId(int toolId) {
		this.toolId = toolId;
	}
	public String getToolAddr() {
		return toolAddr;
	}
	public void setToolAddr(String toolAddr) {
		this.toolAddr = toolAddr;
	}
	public double getToolLat() {
		return toolLat;
	}
	public void setToolLat(double toolLat) {
		this.toolLat = toolLat;
	}
	public double getToolLng() {
		return toolLng;
	}
	public void setToolLng(double toolLng) {
		this.toolLng = toolLng;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getQrCode() {
		return qrCode;
	}
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
	public String getWaiterPhone() {
		return waiterPhone;
	}
	public void setWaiterPhone(String waiterPhone) {
		this.waiterPhone = waiterPhone;
	}
	public boolean isEnable() {
		return isEnable;
	}
	/**
	 * The setter is called setIsEnable, while the getter is isEnable().
	 */
	public void setIsEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	/**
	 * Prints every field for logging.
	 */
	@Override
	public String toString() {
		return "SelfOrderInfo [id=" + id
				+ ", createTime=" + createTime
				+ ", orderNo=" + orderNo
				+ ", carTypeId=" + carTypeId
				+ ", carType=" + carType
				+ ", carAddr=" + carAddr
				+ ", carLat=" + carLat
				+ ", carLng=" + carLng
				+ ", toolId=" + toolId
				+ ", toolAddr=" + toolAddr
				+ ", toolLat=" + toolLat
				+ ", toolLng=" + toolLng
				+ ", price=" + price
				+ ", action=" + action
				+ ", code=" + code
				+ ", qrCode=" + qrCode
				+ ", waiterPhone=" + waiterPhone
				+ ", isEnable=" + isEnable + "]";
	}
	
}
