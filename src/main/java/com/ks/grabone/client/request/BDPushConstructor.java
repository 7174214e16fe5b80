/*
 * Turns a push payload string into a BDPushRequestInfo carrying the integer "type" field. If the
 * string is not JSON or lacks an integer "type", the same object is returned marked unsuccessful
 * with the exception text as its message, so callers always receive a result.
 */
package com.ks.grabone.client.request;

import com.ks.grabone.client.entry.BDPushRequestInfo;
import com.ks.grabone.client.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BDPushConstructor.java</br>
 * 解析推送信息构造体
 * 
 */
public class BDPushConstructor {

	/**
	 * 解析推送信息</br>
	 * 
	 * @param data
	 *            推送消息
	 */
	public BDPushRequestInfo parsePushRequestInfo(String data) {
		BDPushRequestInfo pushRequestInfo = new BDPushRequestInfo();
		try {
			JSONObject object = new JSONObject(data);
			pushRequestInfo.setType(object.getInt("type"));
			LogUtil.LogD("客户版接收到的信息类型：" + pushRequestInfo.getType());
		} catch (JSONException e) {
			LogUtil.LogE("解析推送数据错误：" + e.toString());
			pushRequestInfo.setSuccess(false);
			pushRequestInfo.setMsg("数据错误：" + e.toString());
			e.printStackTrace();
		}
		return pushRequestInfo;
	}

}
