/*
 * Submits a new service order built from a LaunchOrderInfo and reports the server's answer to a
 * Handler. Each order field becomes one form parameter, plus the shared login token. The reply is
 * parsed by OrderConstructor.parseLaunchServing, and that result is placed in Message.obj under
 * msgWhat.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.LaunchOrderInfo;
import com.ks.grabone.client.request.OrderConstructor;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

/**
 * 
 * @说明 发起服务订单
 * 
 */
public class LaunchEngineerThread extends Thread {

	private final String LAUNCH_SERVING_URL = "http://203.0.113.1:8082/api/customer/service";

	private Handler handler;
	private int msgWhat;

	private LaunchOrderInfo launchOrderInfo;

	public LaunchEngineerThread(Handler handler, int msgWhat,
			LaunchOrderInfo launchOrderInfo) {
		super();
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.launchOrderInfo = launchOrderInfo;
	}

	@Override
	public void run() {
		super.run();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("carnumber", launchOrderInfo.getLicensePlate());
		params.put("cartype", launchOrderInfo.getCarTypeId());
		params.put("datetime", launchOrderInfo.getCompleteTime());
		// Sends the car-location picture path as stored on LaunchOrderInfo; this thread does not
		// read or upload the file.
		params.put("caraddrimg", launchOrderInfo.getCarLocPicPath());
		params.put("lat", launchOrderInfo.getLatitude());
		params.put("lng", launchOrderInfo.getLongitude());
		params.put("caraddress", launchOrderInfo.getAddress());
		// Needs GrabOneApp.userInfo to be set before start.
		params.put("token", GrabOneApp.userInfo.getToken());

		// What gets logged depends on LaunchOrderInfo.toString.
		LogUtil.LogD("发起订单向服务端发送的数据：" + launchOrderInfo.toString());
		String result = HttpConnUtil.doPost(LAUNCH_SERVING_URL, params);
		LogUtil.LogD("发起订单服务端返回的数据：" + result);
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = OrderConstructor.parseLaunchServing(result);
		handler.sendMessage(msg);
	}

}
