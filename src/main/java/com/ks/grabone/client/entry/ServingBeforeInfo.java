/*
 * Serializable bundle of an order id, a techie id, engineer and waiter phone numbers, and up to 6
 * picture paths.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;
import java.util.Arrays;

public class ServingBeforeInfo implements Serializable{

	private static final long serialVersionUID = 9193314635751752075L;
	private int orderId = 0;
	private int techieId = 0;
	private String engineerPhone = "";
	private String waiterPhone = "";
	private String[] pics = new String[6];
	
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getTechieId() {
		return techieId;
	}
	public void setTechieId(int techieId) {
		this.techieId = techieId;
	}
	public String getEngineerPhone() {
		return engineerPhone;
	}
	public void setEngineerPhone(String engineerPhone) {
		this.engineerPhone = engineerPhone;
	}
	public String getWaiterPhone() {
		return waiterPhone;
	}
	public void setWaiterPhone(String waiterPhone) {
		this.waiterPhone = waiterPhone;
	}
	public String getPicByItem(int item){
		// Reads clamp item into 0..5, so item 9 returns slot 5 and item -1 returns slot 0; an
		// unset slot is null.
		item = item < 0 ? 0 : item;
		item = item > (pics.length-1) ? pics.length-1 : item;
		return pics[item];
	}
	public void setPicByItem(String pic, int item){
		// Unlike getPicByItem, writes are not clamped: item must lie in 0..pics.length-1, or the
		// array access throws ArrayIndexOutOfBoundsException.
		pics[item] = pic;
	}
	/**
	 * Returns the live array, so edits through it change this object.
	 */
	public String[] getPics() {
		return pics;
	}
	public void setPics(String[] pics) {
		this.pics = pics;
	}
	
	@Override
	public String toString() {
		return "ServingBeforeInfo [orderId=" + orderId + ", techieId="
				+ techieId + ", engineerPhone=" + engineerPhone
				+ ", waiterPhone=" + waiterPhone + ", pics="
				+ Arrays.toString(pics) + "]";
	}
	
}
