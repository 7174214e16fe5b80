/*
 * Serializable holder for the payment request fields the server returns, read and written only
 * through plain getters and setters, with toString printing every field.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;

/**
 * WeChat pay request parameters returned by the server.
 */
public class WXPayInfo implements Serializable{

	/**
	 * Changing this value makes instances serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = -2765670983550582840L;
	/**
	 * Every field starts as an empty string, so a getter returns null only after its setter was
	 * given null.
	 */
	private String appId = "";
	private String partnerId = "";
	private String prepayId = "";
	private String packages = "";
	private String nonceStr = "";
	private String timeStamp = "";
	private String sign = "";
	private String tradeType = "";
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getPartnerId() {
		return partnerId;
	}
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	public String getPrepayId() {
		return prepayId;
	}
	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}
	public String getPackages() {
		return packages;
	}
	public void setPackages(String packages) {
		this.packages = packages;
	}
	public String getNonceStr() {
		return nonceStr;
	}
	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getTradeType() {
		return tradeType;
	}
	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
	@Override
	public String toString() {
		// Lists all eight fields in declaration order, sign included, so anything that prints this
		// object prints the signed request values too.
		return "WXPayInfo [appId=" + appId
				+ ", partnerId=" + partnerId
				+ ", prepayId=" + prepayId
				+ ", packages=" + packages
				+ ", nonceStr=" + nonceStr
				+ ", timeStamp=" + timeStamp
				+ ", sign=" + sign
				+ ", tradeType=" + tradeType + "]";
	}
	
}
