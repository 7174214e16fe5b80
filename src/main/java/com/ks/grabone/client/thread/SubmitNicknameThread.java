/*
 * Saves a new nickname through the same user-save endpoint the license plate thread uses, sending
 * only usernick and the token. On a success reply it stores the nickname from "infor.nickName" in
 * the local user info store. No Handler is involved, so failures leave only a stack trace.
 */
package com.ks.grabone.client.thread;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.shared.UserInfoShared;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitNicknameThread extends Thread {

	private final String SUBMIT_NICKNAME_URL = "http://203.0.113.10:8082/api/customer/saveuser";

	private String nickname;

	public SubmitNicknameThread(String nickname){
		this.nickname = nickname;
	}

	@Override
	public void run() {
		super.run();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("usernick", nickname);
		paramsMap.put("token", GrabOneApp.userInfo.getToken());
		String result = HttpConnUtil.doPost(SUBMIT_NICKNAME_URL, paramsMap);
		LogUtil.LogD("修改用户信息服务端返回的参数：" + result);
		try {
			JSONObject jsonObj = new JSONObject(result);
			// A failure reply stores nothing and keeps the old local nickname.
			if(jsonObj.getBoolean("success")){
				JSONObject userObj = jsonObj.getJSONObject("infor");
				// The nickname saved locally is the server's echoed value, which may differ from
				// what was sent.
				String nickname = userObj.getString("nickName");
				UserInfoShared userInfoShared = new UserInfoShared();
				userInfoShared.setNickname(nickname);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
