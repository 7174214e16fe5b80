/*
 * Serializable bundle of a record id, a techie id, a waiter phone and up to 12 picture paths.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;
import java.util.Arrays;

public class ServingAfterInfo implements Serializable{

	private static final long serialVersionUID = 1886738059681032904L;
	private int recordId = 0;
	private int techieId = 0;
	private String waiterPhone = "";
	/**
	 * Twelve slots, each null until filled through setPics or by writing into the array returned
	 * from getPics.
	 */
	private String[] pics = new String[12];
	
	public int getRecordId() {
		return recordId;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public int getTechieId() {
		return techieId;
	}
	public void setTechieId(int techieId) {
		this.techieId = techieId;
	}
	public String getWaiterPhone() {
		return waiterPhone;
	}
	public void setWaiterPhone(String waiterPhone) {
		this.waiterPhone = waiterPhone;
	}
	public String[] getPics() {
		return pics;
	}
	/**
	 * Replaces the array outright, so getPicByItem then clamps to the new length; the new array
	 * needs at least one element.
	 */
	public void setPics(String[] pics) {
		this.pics = pics;
	}
	
	public void setPicByItem(String pic, int item){
	}
	/**
	 * 获取服务后图片某一张图片路径
	 * @param item
	 * @return
	 */
	public String getPicByItem(int item){
		// Clamps item into 0..11 instead of failing: item 15 reads slot 11 and item -3 reads slot
		// 0.
		item = item < 0 ? 0 : item;
		item = item > (pics.length-1) ? pics.length-1 : item;
		return pics[item];
	}
	
	@Override
	public String toString() {
		return "ServingAfterInfo [recordId=" + recordId + ", techieId="
				+ techieId + ", waiterPhone=" + waiterPhone + ", pics="
				+ Arrays.toString(pics) + "]";
	}
}
