/*
 * Posts an order id and the user's token to the acceptance endpoint in the background, then
 * notifies the caller's Handler under msgWhat. The reply is only logged. parseSubmitAccept does
 * not look at it and always returns success true with no msg or object, whatever the server
 * returned.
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

public class SubmitAcceptThread extends Thread {

	private final String SUBMIT_ACCEPT_URL = "http://203.0.113.10:8082/api/customer/inspect";

	private Handler handler;
	private int msgWhat;

	private int orderId;

	public SubmitAcceptThread(Handler handler, int msgWhat,
			int orderId) {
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
		LogUtil.LogD("验收图片向服务端发送的数据：  orderid:" + orderId);
		String result = HttpConnUtil.doPost(SUBMIT_ACCEPT_URL, paramsMap);
		LogUtil.LogD("验收图片服务端返回的数据：" + result);
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = parseSubmitAccept(result);
		handler.sendMessage(msg);
	}

	/**
	 * Returns the same successful RequestInfo for any input, including null.
	 */
	private RequestInfo parseSubmitAccept(String result){
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setSuccess(true);
		return requestInfo;
	}
}
