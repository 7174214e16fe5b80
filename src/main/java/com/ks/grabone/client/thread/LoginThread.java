/*
 * Logs a customer in with a phone number and verification code on a background thread. It posts
 * both with a device type through HttpConnUtil.doPostAddSessionId, passing the caller's session
 * id. UserConstructor.parseLogin turns the reply into the object sent to the Handler under
 * msgWhat.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.request.UserConstructor;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

/**
 * 
 * @说明 登录线程
 *
 */
public class LoginThread extends Thread {

	private final String LOGIN_URL = "http://203.0.113.1:8082/api/public/customer";

	private Handler handler;
	private int msgWhat;

	private String phone;
	private String code;
	private String sessionId;

	public LoginThread(Handler handler, int msgWhat, String phone, String code,
			String sessionId) {
		super();
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.phone = phone;
		this.code = code;
		this.sessionId = sessionId;
	}

	@Override
	public void run() {
		super.run();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		// The code is sent under the "validate" key and left out of the debug log, which records
		// only the phone.
		params.put("validate", code);
		params.put("devicetype", 2);

		LogUtil.LogD("登录向服务端发送的数据：phone:" + phone);
		// No token is sent here; instead the caller-supplied session id goes along with the form.
		String loginResult = HttpConnUtil.doPostAddSessionId(LOGIN_URL, params,
				sessionId);
		LogUtil.LogD("登录服务端返回的数据：" + loginResult);
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = UserConstructor.parseLogin(loginResult);
		handler.sendMessage(msg);
	}

}
