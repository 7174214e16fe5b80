package com.ks.grabone.client.entry;

/**
 * Parsed push message; success stays true unless the payload cannot be parsed.
 */
public class BDPushRequestInfo extends RequestInfo {

	private static final long serialVersionUID = -3828374679709590857L;
	private int type = 0;								//推送类型
	
	public BDPushRequestInfo() {
		// Starts as success, the reverse of RequestInfo, so only a failed parse has to clear it.
		setSuccess(true);
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	@Override
	public String toString() {
		return "BDPushRequestInfo [type=" + type + "]";
	}
	
}
