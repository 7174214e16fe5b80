/*
 * Serializable bean for one coupon, filled through setters. Every field starts at 0, false or an
 * empty string, so getters return null only after a setter is given null.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;

/**
 * Coupon of the user.
 */
public class CouponInfo implements Serializable{

	private static final long serialVersionUID = -6253438417090454437L;
	private int id = 0;									//优惠券id
	private String name = "";							//优惠券名称
	private String description = "";					//优惠券描述
	/**
	 * Starts false, so a coupon counts as unusable until the caller sets it.
	 */
	private boolean isAvailable = false;				//是否可用
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isAvailable() {
		return isAvailable;
	}
	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}
	/**
	 * Prints every field, for logging.
	 */
	@Override
	public String toString() {
		return "CouponInfo [id=" + id
				+ ", name=" + name
				+ ", description=" + description
				+ ", isAvailable=" + isAvailable + "]";
	}
	
}
