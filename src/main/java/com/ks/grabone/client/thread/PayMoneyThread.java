/*
 * Sends a payment request for one order on a background thread and reports the outcome to the
 * caller's Handler. run builds the POST parameters from the order id, the order type and the
 * current user's token, then posts them. parsePay turns the raw reply into a RequestInfo, which
 * becomes the obj of a Message tagged with the caller's msgWhat.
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

public class PayMoneyThread extends Thread {

	private final String PAY_MONEY_URL = "http://203.0.113.10:8082/api/customer/pay";

	private Handler handler;
	private int msgWhat;
	private int orderType; // 订单类型
	private int orderid;   // 订单ID

	/**
	 * Calling start runs run on a new thread; calling run directly would do the network post on
	 * the caller's thread.
	 */
	public PayMoneyThread(Handler handler, int msgWhat, int orderid, int orderType){
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.orderid = orderid;
		this.orderType = orderType;
	}

	@Override
	public void run() {
		super.run();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("keytype", orderType);
		paramsMap.put("keyval", orderid);
		// The token is read when run executes, so the user info must be set before the thread
		// starts.
		paramsMap.put("token", GrabOneApp.userInfo.getToken());
		LogUtil.LogD("支付向服务端发送的数据：keyval:" + orderid + "  keytype:" + orderType +
				"   payservice:" + orderType);
		String result = HttpConnUtil.doPost(PAY_MONEY_URL, paramsMap);
		LogUtil.LogD("支付服务端返回的数据：" + result);
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = parsePay(result);
		handler.sendMessage(msg);
	}

	private RequestInfo parsePay(String result){
		RequestInfo requestInfo = new RequestInfo();
		// A null, empty or literal "ERROR" reply is treated as no data and ends with success false
		// before any JSON parsing.
		if (result == null || result.equals("") || result.equals("ERROR")) {
			requestInfo.setSuccess(false);
			requestInfo.setMsg("获取数据失败");
			return requestInfo;
		}
		try {
			JSONObject jsonObj = new JSONObject(result);
			requestInfo.setSuccess(jsonObj.getBoolean("success"));
			requestInfo.setMsg(jsonObj.getString("msg"));
		} catch (Exception e) {
			requestInfo.setSuccess(false);
			requestInfo.setMsg("解析支付返回的信息失败");
		}

		return requestInfo;
	}
}
