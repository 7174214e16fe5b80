/*
 * Serializable bean for one order on the payment screen. It holds the order's price, an optional
 * coupon, an optional balance deduction and the amount to pay. Every amount is stored as given;
 * nothing here derives actualPrice from the others, so the caller computes it and keeps the flags
 * and amounts consistent. Strings start empty and numbers start at 0.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;

/**
 * Order to be paid, with its coupon and balance deduction; orderType 4 is a self-wash order.
 */
public class PayOrderInfo implements Serializable{

	private static final long serialVersionUID = -6624625754411290495L;
	private int orderId = 0;							//订单id
	private String orderNO = "";						//订单号
	private long completeTime = 0l;						//完成时间
	private int carTypeId = 0;							//车辆类型id
	private String carType = "";						//车辆类型
	private String licensePlate = "";					//车牌号
	/**
	 * The full price before any coupon or balance is taken off.
	 */
	private float orderPrice = 0;						//订单金额
	/**
	 * A flag only. couponId, couponName and couponPrice keep their values whatever it is set to.
	 */
	private boolean isCoupon = false;					//是否使用优惠券
	private int couponId = 0;							//优惠券id
	private String couponName = "";						//优惠券名称
	private float couponPrice = 0;						//优惠券金额
	/**
	 * The getter for this flag is isBalance(), and getBalance() returns the float below.
	 */
	private boolean isBalance = false;					//是否使用余额
	/**
	 * The balance the user has available, separate from balancePrice, the part actually used.
	 */
	private float balance = 0;							//可用余额
	private float balancePrice = 0;						//余额抵扣金额
	/**
	 * Stored, not computed. For example, with orderPrice 30, couponPrice 5 and balancePrice 10,
	 * the caller would store 15 here.
	 */
	private float actualPrice = 0;						//实际支付金额
	private int orderType = 0;							//订单类型
	
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getOrderNO() {
		return orderNO;
	}
	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}
	public long getCompleteTime() {
		return completeTime;
	}
	public void setCompleteTime(long completeTime) {
		this.completeTime = completeTime;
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
	public String getLicensePlate() {
		return licensePlate;
	}
	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}
	public float getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(float orderPrice) {
		this.orderPrice = orderPrice;
	}
	public boolean isCoupon() {
		return isCoupon;
	}
	public void setCoupon(boolean isCoupon) {
		this.isCoupon = isCoupon;
	}
	public int getCouponId() {
		return couponId;
	}
	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}
	public String getCouponName() {
		return couponName;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public float getCouponPrice() {
		return couponPrice;
	}
	public void setCouponPrice(float couponPrice) {
		this.couponPrice = couponPrice;
	}
	public boolean isBalance() {
		return isBalance;
	}
	/**
	 * This overload takes a boolean and sets the flag. setBalance(float) sets the amount. An int
	 * argument such as setBalance(1) widens to float and so sets the amount.
	 */
	public void setBalance(boolean isBalance) {
		this.isBalance = isBalance;
	}
	public float getBalance() {
		return balance;
	}
	/**
	 * Sets the available amount, not the flag.
	 */
	public void setBalance(float balance) {
		this.balance = balance;
	}
	public float getBalancePrice() {
		return balancePrice;
	}
	public void setBalancePrice(float balancePrice) {
		this.balancePrice = balancePrice;
	}
	public float getActualPrice() {
		return actualPrice;
	}
	public void setActualPrice(float actualPrice) {
		this.actualPrice = actualPrice;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	/**
	 * Prints every field for logging.
	 */
	@Override
	public String toString() {
		return "PayOrderInfo [orderId=" + orderId
				+ ", orderNO=" + orderNO
				+ ", completeTime=" + completeTime
				+ ", carTypeId=" + carTypeId
				+ ", carType=" + carType
				+ ", licensePlate=" + licensePlate
				+ ", orderPrice=" + orderPrice
				+ ", isCoupon=" + isCoupon
				+ ", couponId=" + couponId
				+ ", couponName=" + couponName
				+ ", couponPrice=" + couponPrice
				+ ", isBalance=" + isBalance
				+ ", balance=" + balance
				+ ", balancePrice=" + balancePrice
				+ ", actualPrice=" + actualPrice
				+ ", orderType=" + orderType + "]";
	}
	
}
