/*
 * Serializable bean for one balance record. Each field starts at a non-null default (0, false or
 * an empty string), so a new instance reads as empty. Getters return null only if a setter was
 * given null.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;

/**
 * One record of the balance history; time in seconds.
 */
public class BalanceInfo implements Serializable{

	/**
	 * As long as this constant stays the same, instances serialized by one build can be read by
	 * another.
	 */
	private static final long serialVersionUID = 5481407794407684823L;
	private int id = 0;									//记录id
	private long time = 0l;								//时间
	private String incomeYype = "";						//收支类型
	/**
	 * The amount is stored exactly as given. Whether it is income or an expense is kept only in
	 * isIncome.
	 */
	private float price = 0;							//金额
	/**
	 * Nothing ties this flag to the sign of price; the caller sets both.
	 */
	private boolean isIncome = false;					//true：收入，false：支出
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public String getIncomeYype() {
		return incomeYype;
	}
	public void setIncomeYype(String incomeYype) {
		this.incomeYype = incomeYype;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public boolean isIncome() {
		return isIncome;
	}
	public void setIncome(boolean isIncome) {
		this.isIncome = isIncome;
	}
	@Override
	public String toString() {
		return "BalanceInfo [id=" + id
				+ ", time=" + time
				+ ", incomeYype=" + incomeYype
				+ ", price=" + price
				+ ", isIncome=" + isIncome + "]";
	}
	
}
