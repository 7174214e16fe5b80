/*
 * Serializable bean for one keyword chip, holding its text and whether it is selected. Both fields
 * start empty or false.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;

/**
 * Keyword chip of a review.
 */
public class ReplyKeyInfo implements Serializable{

	private static final long serialVersionUID = 3013323058308313736L;
	private String name = "";							//关键字
	/**
	 * Mutable, so the same object carries the chip's selected state from one step to the next.
	 */
	private boolean isSelect = false;					//是否选中
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	/**
	 * Prints both fields for logging.
	 */
	@Override
	public String toString() {
		return "ReplyKeyInfo [name=" + name
				+ ", isSelect=" + isSelect + "]";
	}
	
}
