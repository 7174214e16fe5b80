package com.ks.grabone.client.entry;

import java.io.Serializable;

/**
 * Result of a request handed from a thread to its Handler: success flag, message for the user and the parsed object.
 */
public class RequestInfo implements Serializable{

	private static final long serialVersionUID = -7553507098585928485L;
	/**
	 * Defaults to failure: a result must be marked successful explicitly.
	 */
	private boolean isSuccess = false;					//是否成功
	private String msg = "";							//提示信息
	/**
	 * Untyped and null by default; the receiver casts it to what the request produced.
	 */
	private Object object = null;						//返回的数据
	
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
	@Override
	public String toString() {
		return "RequestInfo [isSuccess=" + isSuccess
				+ ", msg=" + msg
				+ ", object=" + object + "]";
	}
	
}
