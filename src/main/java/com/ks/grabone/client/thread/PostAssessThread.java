/*
 * Posts a customer assessment text in the background and delivers a RequestInfo to the caller's
 * Handler under msgWhat. run sends only the assess string, and parseAssess turns the reply into
 * success and msg. The attached object is an empty list of EngineerOrderInfo on the early-return
 * path, on the parse-error path and on success alike. A handler can therefore treat the object as
 * a List without a null check.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.entry.EngineerOrderInfo;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAssessThread extends Thread {

	private final String POST_ASSESS_URL = "http://203.0.113.10:8082/api/";

	private Handler handler;
	private int msgWhat;
	private String assess;

	public PostAssessThread(Handler handler, int msgWhat, String assess){
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.assess = assess;
	}

	@Override
	public void run() {
		super.run();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// Only the assessment text is sent, and no token goes with this request.
		paramsMap.put("assess",assess);
		LogUtil.LogD("评价客户向服务端发送的数据：" + assess);
		String result = HttpConnUtil.doPost(POST_ASSESS_URL, paramsMap);
		LogUtil.LogD("评价客户服务端返回的数据：" + result);
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = parseAssess(result);
		handler.sendMessage(msg);
	}

	private RequestInfo parseAssess(String result){
		RequestInfo requestInfo = new RequestInfo();
		List<EngineerOrderInfo> orderInfosList = new ArrayList<EngineerOrderInfo>();
		// A null, empty or "ERROR" reply returns at once with success false, still carrying the
		// empty list.
		if (result == null || result.equals("") || result.equals("ERROR")) {
			requestInfo.setSuccess(false);
			requestInfo.setMsg("获取数据失败");
			requestInfo.setObject(orderInfosList);
			return requestInfo;
		}
		try {
			JSONObject jsonObj = new JSONObject(result);
			requestInfo.setSuccess(jsonObj.getBoolean("success"));
			requestInfo.setMsg(jsonObj.getString("msg"));
			requestInfo.isSuccess();
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.LogE("解析评价客户数据错误：" + e.toString());
			requestInfo.setSuccess(false);
			requestInfo.setMsg("数据错误：" + e.toString());
		}

		// This runs on both the success and the catch paths, so the object is set whichever way
		// parsing went.
		requestInfo.setObject(orderInfosList);
		return requestInfo;
	}
}
