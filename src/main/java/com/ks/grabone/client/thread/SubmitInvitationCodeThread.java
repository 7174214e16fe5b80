/*
 * Submits an invitation code with the user's token in the background and posts a RequestInfo to
 * the caller's Handler under msgWhat. parseSubmitInvitation maps a null, empty or "ERROR" reply,
 * and any JSON error, to success false. Otherwise it copies the server's success flag and msg. No
 * object is attached, so handlers should read only success and msg.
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

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitInvitationCodeThread extends Thread {

	private final String SUBMIT_INVITATION_CODE_URL = "http://203.0.113.10:8082/api/customer/invite";

	private Handler handler;
	private int msgWhat;
	private String inviteCode;

	public SubmitInvitationCodeThread(Handler handler, int msgWhat, String inviteCode){
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.inviteCode = inviteCode;
	}

	@Override
	public void run() {
		super.run();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("invitecode", inviteCode);
		paramsMap.put("token", GrabOneApp.userInfo.getToken());
		LogUtil.LogD("修改邀请码服务端返回的参数  invitationCode：" + inviteCode);
		String result = HttpConnUtil.doPost(SUBMIT_INVITATION_CODE_URL, paramsMap);
		LogUtil.LogD("修改邀请码服务端返回的参数：" + result);
		Message message = new Message();
		message.what = msgWhat;
		message.obj = parseSubmitInvitation(result);
		handler.sendMessage(message);
	}

	private RequestInfo parseSubmitInvitation(String result){
		RequestInfo requestInfo = new RequestInfo();
		// This check runs before JSON parsing, so a missing reply gives the fixed failure message
		// rather than an exception text.
		if (result == null || result.equals("") || result.equals("ERROR")) {
			requestInfo.setSuccess(false);
			requestInfo.setMsg("获取数据失败");
			return requestInfo;
		}
		try {
			JSONObject jsonObj = new JSONObject(result);
			requestInfo.setSuccess(jsonObj.getBoolean("success"));
			requestInfo.setMsg(jsonObj.getString("msg"));
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.LogE("解析取消服务数据错误：" + e.toString());
			requestInfo.setSuccess(false);
			requestInfo.setMsg("数据错误：" + e.toString());
		}
		return requestInfo;
	}
}
