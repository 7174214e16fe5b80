/*
 * Refreshes the user's profile from the saved login token on a background thread. It posts the
 * token and a device type, passes the raw reply to UserConstructor.parseLogin, the same parser the
 * login request uses, and sends the result to the Handler under msgWhat.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.request.UserConstructor;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

/**
 * 
 * @说明 通过token获取用户信息线程
 * 
 */
public class GetUserInfoThread extends Thread {

	private final String GET_USER_INFO_URL = "http://203.0.113.1:8082/api/public/usertoken";

	private Handler handler;
	private int msgWhat;

	public GetUserInfoThread(Handler handler, int msgWhat) {
		super();
		this.handler = handler;
		this.msgWhat = msgWhat;
	}

	@Override
	public void run() {
		super.run();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Requires GrabOneApp.userInfo to be set before start.
		params.put("token", GrabOneApp.userInfo.getToken());
		params.put("devicetype", 2);

		LogUtil.LogD("获取用户信息向服务端发送的数据：devicetype:2");
		String loginResult = HttpConnUtil.doPost(GET_USER_INFO_URL, params);
		LogUtil.LogD("获取用户信息服务端返回的数据：" + loginResult);

		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = UserConstructor.parseLogin(loginResult);
		handler.sendMessage(msg);
	}

}
