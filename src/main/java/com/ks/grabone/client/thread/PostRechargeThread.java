/*
 * Sends a recharge amount to the server in the background and reports success and message to the
 * caller's Handler. run posts the money string with no token, and parseRecharge converts the reply
 * into a RequestInfo. The object of that RequestInfo is the empty string on every path.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRechargeThread extends Thread {

	private String POST_RECHARGE_URL = "http://203.0.113.10:8082/api/";

	private Handler handler;
	private int msgWhat;
	private String money;

	public PostRechargeThread(Handler handler, int msgWhat, String money){
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.money = money;
	}

	@Override
	public void run() {
		super.run();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// money is sent exactly as the caller passed it, as a String, and no numeric check happens
		// here.
		paramsMap.put("money", money);
		LogUtil.LogD("获取验证码向服务端发送的数据：money:" + money);
		String result = HttpConnUtil.doPost(POST_RECHARGE_URL, paramsMap);
		LogUtil.LogD("获取验证码服务端返回的数据：" + result);
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = parseRecharge(result);
		handler.sendMessage(msg);
	}

	private RequestInfo parseRecharge(String result){
		RequestInfo requestInfo = new RequestInfo();
		if (result == null || result.equals("") || result.equals("ERROR")) {
			requestInfo.setSuccess(false);
			requestInfo.setMsg("获取数据失败");
			requestInfo.setObject("");
			return requestInfo;
		}
		try {
			JSONObject jsonObj = new JSONObject(result);
			requestInfo.setSuccess(jsonObj.getBoolean("success"));
			requestInfo.setMsg(jsonObj.getString("msg"));
			// On a success reply the "infor" object must be present. If it is missing,
			// getJSONObject throws and the catch turns the result into a failure even though the
			// server said success.
			if(requestInfo.isSuccess()){
				jsonObj.getJSONObject("infor");
			}
		} catch(JSONException e){
			LogUtil.LogE("解析充值服务端返回的数据错误：" + e.toString());
			requestInfo.setSuccess(false);
			requestInfo.setMsg("数据错误：" + e.toString());
			e.printStackTrace();
		}
		requestInfo.setObject("");
		return requestInfo;
	}
}
