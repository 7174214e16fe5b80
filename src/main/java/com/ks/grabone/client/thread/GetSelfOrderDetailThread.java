/*
 * Loads the details of one self-wash order by id on a background thread and posts them to a
 * Handler. run sends the id as washid together with the shared login token. praseSelfOrderDetail
 * maps the single "infor" object onto a SelfOrderInfo, which becomes the RequestInfo object even
 * when the request failed.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.SelfOrderInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @说明 获取自洗订单详情
 *
 */
public class GetSelfOrderDetailThread extends Thread {

	private final String GET_SELF_ORDER_DETAIL = "http://203.0.113.1:8082/api/customer/vendorinfo";

	private Handler handler;
	private int msgWhat;
	private int orderId;

	public GetSelfOrderDetailThread(Handler handler, int msgWhat, int orderId) {
		super();
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.orderId = orderId;
	}

	@Override
	public void run() {
		super.run();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("washid", orderId);
		// GrabOneApp.userInfo must hold the logged-in user before start.
		params.put("token", GrabOneApp.userInfo.getToken());

		LogUtil.LogD("获取自己洗订单详情发送的数据：   id：" + orderId);
		String result = HttpConnUtil
				.doPost(GET_SELF_ORDER_DETAIL, params);
		LogUtil.LogD("获取自己洗订单详情返回的数据：" + result);
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = praseSelfOrderDetail(result);
		handler.sendMessage(msg);
	}

	private RequestInfo praseSelfOrderDetail(String data) {
		RequestInfo mReqInfo = new RequestInfo();
		// Created up front so the caller always gets a SelfOrderInfo; on failure its fields keep
		// their default values.
		SelfOrderInfo mOrderInfo = new SelfOrderInfo();
		if (data == null || data.equals("") || data.equals("ERROR")) {
			mReqInfo.setSuccess(false);
			mReqInfo.setMsg("获取数据失败");
		} else {
			try {
				JSONObject json = new JSONObject(data);
				// 服务端返回的请求操作成功信息
				mReqInfo.setSuccess(json.getBoolean("success"));
				// 服务返回的信息提示
				mReqInfo.setMsg(json.getString("msg"));

				// The server msg is kept whether success is true or false.
				if (mReqInfo.isSuccess()) {
					JSONObject item = json.getJSONObject("infor");

					// vendorId and money arrive as strings and are parsed. A non-numeric value
					// throws NumberFormatException, which the JSONException catch does not handle.
					// Each getX call throws JSONException when its key is missing.
					mOrderInfo.setId(Integer.valueOf(item.getString("vendorId")));
					mOrderInfo.setCreateTime(item.getLong("createTime"));
					mOrderInfo.setOrderNo(item.getString("washNo"));
					mOrderInfo.setCarTypeId(item.getInt("carType"));
					mOrderInfo.setCarType(item.getString("carTypename"));
					mOrderInfo.setCarAddr(item.getString("address"));
					mOrderInfo.setCarLat(item.getDouble("lat"));
					mOrderInfo.setCarLng(item.getDouble("lng"));
					mOrderInfo.setToolAddr(item.getString("vendorAddress"));
					mOrderInfo.setToolLat(item.getDouble("vendorLat"));
					mOrderInfo.setToolLng(item.getDouble("vendorLng"));
					mOrderInfo.setPrice(Float.valueOf(item.getString("money")));
					mOrderInfo.setAction(item.getString("washTypename"));
					mOrderInfo.setCode(item.getString("washCode"));
					mOrderInfo.setQrCode(item.getString("vendorQrcode"));
					mOrderInfo.setWaiterPhone(item.getString("customerPhone"));
					// Only the exact string "0" marks the order disabled; any other value, such as
					// "1" or "", enables it.
					if (item.getString("isEnable").equals("0")) {
						mOrderInfo.setIsEnable(false);
					} else {
						mOrderInfo.setIsEnable(true);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Fields set before the failing key stay on the returned object, so a half-filled
				// order can come back with success false.
				mReqInfo.setSuccess(false);
				mReqInfo.setMsg("数据错误：" + e.toString());
			}
		}

		mReqInfo.setObject(mOrderInfo);
		return mReqInfo;
	}
}
