/*
 * Serializable holder for one car type row, pairing its id and name with the serving and self
 * prices that CarTypeDb stores and reads.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;

public class CarTypeInfo implements Serializable{

	/**
	 * Fixed serialization id; changing it makes objects serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -1452990278537489278L;
	/**
	 * Fields default to 0 and an empty string, so a fresh object never holds a null name.
	 */
	private int carTypeId = 0;							//车辆类型id
	private String carType = "";						//车辆类型
	private float servingPrice = 0;						//服务费用
	private float selfPrice = 0;						//自定义价格
	
	public int getCarTypeId() {
		return carTypeId;
	}
	public void setCarTypeId(int carTypeId) {
		this.carTypeId = carTypeId;
	}
	public float getServingPrice() {
		return servingPrice;
	}
	public void setServingPrice(float servingPrice) {
		this.servingPrice = servingPrice;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public float getSelfPrice() {
		return selfPrice;
	}
	public void setSelfPrice(float selfPrice) {
		this.selfPrice = selfPrice;
	}
	@Override
	public String toString() {
		return "CarTypeInfo [carTypeId=" + carTypeId + ", carType=" + carType
				+ ", servingPrice=" + servingPrice + ", selfPrice="
				+ selfPrice + "]";
	}
	
	
}
