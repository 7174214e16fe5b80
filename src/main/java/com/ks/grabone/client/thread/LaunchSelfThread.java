/*
 * Places a self-wash order for a chosen vendor on a background thread. Car type, car position,
 * address and vendor id are taken from a SelfOrderInfo and posted with the login token. The reply
 * goes through OrderConstructor.parseLaunchServing, the same parser the service order uses, so the
 * Handler receives the same result type for both kinds of order.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.SelfOrderInfo;
import com.ks.grabone.client.request.OrderConstructor;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

/**
 * 
 * @说明 发布自洗订单
 * 
 */
public class LaunchSelfThread extends Thread {

	private final String LAUNCH_SELF_URL = "http://203.0.113.1:8082/api/customer/vendorbuy";

	private Handler handler;
	private int msgWhat;

	private SelfOrderInfo orderInfo;

	public LaunchSelfThread(Handler handler, int msgWhat,
			SelfOrderInfo orderInfo) {
		super();
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.orderInfo = orderInfo;
	}

	@Override
	public void run() {
		super.run();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cartype", orderInfo.getCarTypeId());
		params.put("lat", orderInfo.getCarLat());
		params.put("lng", orderInfo.getCarLng());
		params.put("address", orderInfo.getCarAddr());
		// The SelfOrderInfo's tool id is sent under the vendorid key.
		params.put("vendorid", orderInfo.getToolId());
		// Reads the shared login token, so GrabOneApp.userInfo must be set before start.
		params.put("token", GrabOneApp.userInfo.getToken());

		LogUtil.LogD("发布自己洗订单向服务端发送的数据：   cartype:" + orderInfo.getCarTypeId()
				+ "   lat:" + orderInfo.getCarLat() + "   lng:"
				+ orderInfo.getCarLng() + "   address:" + orderInfo.getCarAddr()
				+ "   vendorid:" + orderInfo.getToolId());
		String result = HttpConnUtil.doPost(LAUNCH_SELF_URL, params);
		LogUtil.LogD("发布自己洗订单服务端返回的数据：" + result);
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = OrderConstructor.parseLaunchServing(result);
		handler.sendMessage(msg);
	}

}
