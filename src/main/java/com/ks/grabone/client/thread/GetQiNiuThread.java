/*
 * Asks the server for an upload token for the Qiniu storage service and sends it to a Handler as
 * the String object of a RequestInfo. The request carries no parameters.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取七牛服务器token线程
 * 
 */
public class GetQiNiuThread extends Thread {

	private final String getQiNiuTokenUrl = "http://203.0.113.1:8082/api//s/a_qnToken/getUpToken";

	private Handler handler;
	private int msgWhat;

	public GetQiNiuThread(Handler handler, int msgWhat) {
		super();
		this.handler = handler;
		this.msgWhat = msgWhat;
	}

	@Override
	public void run() {
		super.run();
		HashMap<String, Object> params = new HashMap<String, Object>();
		String response = HttpConnUtil.doPost(getQiNiuTokenUrl, params);
		LogUtil.LogD("获取七牛凭证返回的数据：" + response);
		RequestInfo mRequestInfo = parseGetQiniuToken(response);
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = mRequestInfo;
		handler.sendMessage(msg);
	}

	/**
	 * 解析从服务器获取的七牛服务器的token
	 */
	public RequestInfo parseGetQiniuToken(String data) {

		RequestInfo rq = new RequestInfo();
		// Starts empty, so every failure path still yields a String object, just an empty one.
		String token = "";
		// A null, empty or "ERROR" reply skips parsing and only sets a message.
		if (data != null && !data.equals("") && !data.equals("ERROR")) {
			try {

				JSONObject jObj = new JSONObject(data);
				token = jObj.getString("qnUpToken");
				rq.setMsg("认证失败！");

			} catch (Exception e) {
				LogUtil.LogE("解析服务端返回的七牛token数据错误：" + e.toString());
				rq.setMsg("解析数据错误");
			}
		} else {
			rq.setMsg("未获取到数据");
		}

		rq.setObject(token);
		return rq;
	}

}
