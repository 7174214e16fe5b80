/*
 * Fetches one page of the customer's orders on a background thread and hands the outcome to a
 * Handler. run posts the login token, page size and start id, then parseOrderList turns the reply
 * into a RequestInfo whose object is a List of EngineerOrderInfo, left empty when the request or
 * parsing fails. The caller tells this result apart by the msgWhat code it passed in.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.EngineerOrderInfo;
import com.ks.grabone.client.entry.RequestInfo;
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
 * @说明 获取客户订单列表
 *
 */
public class GetOrderListThread extends Thread {

	private final String GET_ORDER_LIST_URL = "http://203.0.113.1:8082/api/customer/get_orders";

	/**
	 * Gets the single result message; its handleMessage runs on the handler's own thread, not on
	 * this worker.
	 */
	private Handler handler;
	private int msgWhat;

	private int pageSize;
	private int startId;

	public GetOrderListThread(Handler handler, int msgWhat, int pageSize,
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
		// Reads the shared login token, so GrabOneApp.userInfo must be set before start.
		params.put("token", GrabOneApp.userInfo.getToken());
		params.put("pagesize", pageSize);
		params.put("startid", startId);

		LogUtil.LogD("客户版获取客户订单列表向服务端发送的数据：pagesize:" + pageSize
				+ "   startid:" + startId);
		String result = HttpConnUtil.doPost(GET_ORDER_LIST_URL, params);
		LogUtil.LogD("客户版获取客户订单列表服务端返回的数据：" + result);
		Message msg = new Message();
		msg.what = msgWhat;
		msg.obj = parseOrderList(result);
		handler.sendMessage(msg);
	}

	private RequestInfo parseOrderList(String data) {
		RequestInfo mReqInfo = new RequestInfo();
		List<EngineerOrderInfo> lists = new ArrayList<EngineerOrderInfo>();
		// A null, empty or literal "ERROR" reply counts as no answer and yields success false with
		// an empty list.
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

				if (mReqInfo.isSuccess()) {
					JSONArray jsonArray = json.getJSONArray("infor");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						EngineerOrderInfo mOrderInfo = new EngineerOrderInfo();

						// orderId, amount and orderStatus arrive as strings and are parsed here. A
						// non-numeric value throws NumberFormatException, which the JSONException
						// catch below does not handle.
						mOrderInfo.setId(Integer.valueOf(item
								.getString("orderId")));
						mOrderInfo.setOrderNo(item.getString("orderNumber"));
						mOrderInfo.setPrice(Float.valueOf(item
								.getString("amount")));
						mOrderInfo.setCreateTime(item.getLong("createTime"));
						mOrderInfo.setOrderStatus(Integer.valueOf(item
								.getString("orderStatus")));
						mOrderInfo.setCarType(item.getString("carTypename"));
						lists.add(mOrderInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.LogE("解析客户订单列表数据错误：" + e.toString());
				// Orders parsed before the bad item stay in the list, so a partial list can come
				// back with success false.
				mReqInfo.setSuccess(false);
				mReqInfo.setMsg("数据错误：" + e.toString());
			}
		}

		mReqInfo.setObject(lists);
		return mReqInfo;
	}
}
