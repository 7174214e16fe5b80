/*
 * Asks the server to force-push one order, then hands the caller's Handler a RequestInfo carrying
 * success, msg and an int type. run posts the order id and the user's token. parsePushOrder reads
 * "infor.type" only when the reply's success is true.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushOrderThread extends Thread {

	private final String PUSH_ORDER_URL = "http://203.0.113.10:8082/api/customer/pushorder";

	private Handler handler;
	private int msgWhat;

	private int orderId;

	public PushOrderThread(Handler handler, int msgWhat, int orderId){
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.orderId = orderId;
	}

	@Override
	public void run() {
		super.run();
	    Map<String, Object> paramsMap = new HashMap<String, Object>();
	    paramsMap.put("orderid", orderId);
	    paramsMap.put("token", GrabOneApp.userInfo.getToken());
		LogUtil.LogD("强制推送向服务端发送的数据：   orderid：" + orderId);
		String result = HttpConnUtil.doPost(PUSH_ORDER_URL, paramsMap);
		LogUtil.LogD("强制推送订单服务端返回的数据：" + result);
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = parsePushOrder(result);
		handler.sendMessage(msg);
	}

	private RequestInfo parsePushOrder(String result) {
		RequestInfo requestInfo = new RequestInfo();
		// type stays 0 whenever the server reports failure or parsing fails. The object alone
		// therefore cannot tell those cases from a real type of 0, and the handler should check
		// isSuccess first.
		int type = 0;
		// Unlike the other parsers there is no separate check for an empty or "ERROR" reply. Such
		// input throws while being parsed and lands in the catch below.
		try {
			JSONObject jsonObj = new JSONObject(result);
			requestInfo.setSuccess(jsonObj.getBoolean("success"));
			requestInfo.setMsg(jsonObj.getString("msg"));
			if (requestInfo.isSuccess()) {
				type = jsonObj.getJSONObject("infor").getInt("type");
			}
		} catch (Exception e) {
			requestInfo.setSuccess(false);
			requestInfo.setMsg("解析推送订单返回的信息失败");
		}
		requestInfo.setObject(type);
		return requestInfo;
	}
}
