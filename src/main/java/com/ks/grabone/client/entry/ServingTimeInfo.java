package com.ks.grabone.client.entry;

import java.io.Serializable;

/**
 * A choosable serving time: the text shown and the minutes from now.
 */
public class ServingTimeInfo implements Serializable{

	private static final long serialVersionUID = 1150839691789098209L;
	private String time = "";							//显示的时间
	/**
	 * Minutes relative to now, not a clock time; e.g. 90 is an hour and a half ahead.
	 */
	private int minite = 0;								//距现在的分钟数
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getMinite() {
		return minite;
	}
	public void setMinite(int minite) {
		this.minite = minite;
	}
	@Override
	public String toString() {
		return "ServingTimeInfo [time=" + time
				+ ", minite=" + minite + "]";
	}
	
}
