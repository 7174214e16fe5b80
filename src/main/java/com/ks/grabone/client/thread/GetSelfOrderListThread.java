/*
 * Fetches one page of the customer's self-wash orders on a background thread and posts the result
 * to a Handler. run sends the login token, page size and start id. parseOrderList builds one
 * SelfOrderInfo per element of the "infor" array, using the same field mapping as the single-order
 * detail request, and returns them as a List inside a RequestInfo. The list is empty on any
 * failure.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.SelfOrderInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @说明 获取客户自洗订单列表
 *
 */
public class GetSelfOrderListThread extends Thread {

	private final String GET_SELF_WASH_LIST_URL = "http://203.0.113.1:8082/api/customer/uservendor";

	private Handler handler;
	private int msgWhat;

	private int pageSize;
	private int startId;

	public GetSelfOrderListThread(Handler handler, int msgWhat, int pageSize,
			int startId) {
		super();
		this.handler = handler;
		this.msgWhat = msgWhat;
		this.pageSize = pageSize;
		this.startId = startId;
	}

	@Override
	public void run() {
		super.run();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Needs GrabOneApp.userInfo to be set before the thread starts.
		params.put("token", GrabOneApp.userInfo.getToken());
		params.put("pagesize", pageSize);
		params.put("startid", startId);

		LogUtil.LogD("客户版获取自洗订单列表向服务端发送的数据：pagesize:" + pageSize
				+ "   startid:" + startId);
		String result = HttpConnUtil
				.doPost(GET_SELF_WASH_LIST_URL, params);
		LogUtil.LogD("客户版获取客户自洗列表服务端返回的数据：" + result);
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = parseOrderList(result);
		handler.sendMessage(msg);
	}

	private RequestInfo parseOrderList(String data) {
		RequestInfo mReqInfo = new RequestInfo();
		List<SelfOrderInfo> lists = new ArrayList<SelfOrderInfo>();
		// A null, empty or "ERROR" reply counts as no answer: the result has success false and an
		// empty list.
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

				// The array is read only when the server reports success; otherwise only its msg
				// is kept.
				if (mReqInfo.isSuccess()) {
					JSONArray jsonArray = json.getJSONArray("infor");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						SelfOrderInfo mOrderInfo = new SelfOrderInfo();

						// vendorId and money arrive as strings and are parsed. A non-numeric value
						// throws NumberFormatException, which escapes the JSONException catch, and
						// then no message is sent.
						mOrderInfo.setId(Integer.valueOf(item
								.getString("vendorId")));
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
						mOrderInfo.setPrice(Float.valueOf(item
								.getString("money")));
						mOrderInfo.setAction(item.getString("washTypename"));
						mOrderInfo.setCode(item.getString("washCode"));
						mOrderInfo.setQrCode(item.getString("vendorQrcode"));
						mOrderInfo
								.setWaiterPhone(item.getString("customerPhone"));
						// Only "0" disables an order. For example, "1", "2" or "" all set isEnable
						// true.
						if (item.getString("isEnable").equals("0")) {
							mOrderInfo.setIsEnable(false);
						} else {
							mOrderInfo.setIsEnable(true);
						}
						lists.add(mOrderInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.LogE("解析客户自洗订单列表数据错误：" + e.toString());
				// Orders added before the failing element remain, so a partial list can come back
				// with success false.
				mReqInfo.setSuccess(false);
				mReqInfo.setMsg("数据错误：" + e.toString());
			}
		}

		mReqInfo.setObject(lists);
		return mReqInfo;
	}
}
