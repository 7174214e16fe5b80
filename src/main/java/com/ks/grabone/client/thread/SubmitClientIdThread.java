/*
 * Registers a device client id with the server under the current user's token, fire-and-forget. It
 * takes no Handler and only logs the reply, so callers get no success or failure signal.
 */
package com.ks.grabone.client.thread;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class SubmitClientIdThread extends Thread {

	private final String SUBMIT_CLIENT_ID_URL = "http://203.0.113.10:8082/api/customer/device";

	private String clientId;

	public SubmitClientIdThread(String clientId){
		this.clientId = clientId;
	}

	@Override
	public void run() {
		super.run();
	    Map<String, Object> paramsMap = new HashMap<String, Object>();
	    paramsMap.put("deviceid", clientId);
	    // The token is read when run executes, so the user info must be set before start.
	    paramsMap.put("token", GrabOneApp.userInfo.getToken());
		LogUtil.LogD("上传clientId向服务端发送的参数：  deviceid：" + clientId);
		String result = HttpConnUtil.doPost(SUBMIT_CLIENT_ID_URL, paramsMap);
		LogUtil.LogD("上传clientId服务端返回参数：" + result);
	}
}
