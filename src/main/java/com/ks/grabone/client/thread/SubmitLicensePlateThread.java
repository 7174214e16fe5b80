/*
 * Saves a new license plate for the user on the server. When the server reports success, it stores
 * the plate echoed back in the local user info store. There is no Handler, so callers see the
 * result only through that stored value.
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

public class SubmitLicensePlateThread extends Thread {

	private final String SUBMIT_LICENSE_PLATE_URL = "http://203.0.113.10:8082/api/customer/saveuser";

	private String licensePlate;

	public SubmitLicensePlateThread(String licensePlate){
		this.licensePlate = licensePlate;
	}

	@Override
	public void run() {
		super.run();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("carnumber", licensePlate);
		paramsMap.put("token", GrabOneApp.userInfo.getToken());
		String result = HttpConnUtil.doPost(SUBMIT_LICENSE_PLATE_URL, paramsMap);
		LogUtil.LogD("修改用户信息服务端返回的参数：" + result);

		try {
			JSONObject jsonObj = new JSONObject(result);
			// When success is false nothing is stored, and the locally saved plate stays as it
			// was.
			if(jsonObj.getBoolean("success")){
				JSONObject userObj = jsonObj.getJSONObject("infor");
				// The value saved is the server's "infor.carNumber", not the plate that was sent,
				// so the local copy follows whatever the server returns.
				String licensePlate = userObj.getString("carNumber");
				UserInfoShared userInfoShared = new UserInfoShared();
				userInfoShared.setLicensePlate(licensePlate);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
