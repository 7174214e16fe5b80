/*
 * Saves one of the user's service addresses on the server in the background and reports the
 * outcome to the caller's Handler. run copies the ServingAddrInfo fields into POST parameters
 * together with the token, posts them, and parseSubmitAddrInfo reduces the reply to success and
 * msg. The RequestInfo object is not set on any path.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.ServingAddrInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAddrInfoThread extends Thread {

	private final String SUBMIT_ADDR_INFO_URL = "http://203.0.113.10:8082/api/customer/setaddress";

	private Handler handler;

	/**
	 * addrInfo must be non-null with its getters ready when the thread starts, because run reads
	 * it before making any request.
	 */
	private ServingAddrInfo addrInfo;
	private int msgWhat;

	public SubmitAddrInfoThread(Handler handler, int msgWhat, ServingAddrInfo addrInfo){
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.addrInfo = addrInfo;
	}

	@Override
	public void run() {
		super.run();
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// The server receives the address's id under the key "type".
		paramsMap.put("type",addrInfo.getId());
		paramsMap.put("address", addrInfo.getAddress());
		// addressdetail is always sent as an empty string, whatever addrInfo holds.
		paramsMap.put("addressdetail", "");
		// The picture path is sent under "imageurl" exactly as held in addrInfo.
		paramsMap.put("imageurl", addrInfo.getPicPath());
		paramsMap.put("latitude", addrInfo.getLatitude());
		paramsMap.put("longitude", addrInfo.getLongitude());
		paramsMap.put("token", GrabOneApp.userInfo.getToken());
		LogUtil.LogD("修改常用地址服务端返回的数据：   type:" + addrInfo.getId() + "   address:" + addrInfo.getAddress() +
				"   addressdetail:   latitude:" + addrInfo.getLatitude() +
				"   longitude:" + addrInfo.getLongitude());
		String result = HttpConnUtil.doPost(SUBMIT_ADDR_INFO_URL, paramsMap);
		LogUtil.LogD("修改常用地址服务端返回的数据：" + result);
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = parseSubmitAddrInfo(result);
		handler.sendMessage(msg);
	}

	private RequestInfo parseSubmitAddrInfo(String result){
		RequestInfo requestInfo = new RequestInfo();
		// A null, empty or "ERROR" reply returns success false with a fixed message and skips
		// parsing.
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
			requestInfo.setSuccess(false);
			requestInfo.setMsg("数据错误：" + e.toString());
		}
		return requestInfo;
	}
}
