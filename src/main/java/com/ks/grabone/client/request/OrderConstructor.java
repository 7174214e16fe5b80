/*
 * Parses the server reply to a photo-based service launch into a RequestInfo whose object is a
 * PayOrderInfo. Null, empty or "ERROR" input fails immediately. Otherwise success and msg come
 * from the top level, and order, coupon, balance and payment fields are read from "infor" only on
 * success. The PayOrderInfo is attached in every case, so callers must check isSuccess before
 * trusting its fields.
 */
package com.ks.grabone.client.request;

import com.ks.grabone.client.entry.PayOrderInfo;
import com.ks.grabone.client.entry.RequestInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OrderConstructor.java</br>订单解析构造体类
 * 
 */
public class OrderConstructor {

	/**
	 * 解析拍照后发起服务的返回值</br>
	 * 
	 * @param data
	 *            返回的数据
	 */
	public static RequestInfo parseLaunchServing(String data) {
		RequestInfo requestInfo = new RequestInfo();
		PayOrderInfo mInfo = new PayOrderInfo();
		// The literal "ERROR" is treated like an empty reply, as a transport-failure marker.
		if (data == null || data.equals("") || data.equals("ERROR")) {// 数据异常
			requestInfo.setSuccess(false);
			requestInfo.setMsg("获取数据失败");
		} else {
			JSONObject dataObject;
			try {
				dataObject = new JSONObject(data);
				requestInfo.setSuccess(dataObject.getBoolean("success"));
				requestInfo.setMsg(dataObject.getString("msg"));
				// A failure reply never has "infor" read, so it need not contain one.
				if (requestInfo.isSuccess()) {
					JSONObject inforObject = dataObject.getJSONObject("infor");//订单下单成功后的返回数据
					//订单信息
					mInfo.setOrderId(inforObject.getInt("orderId"));//orderId
					mInfo.setOrderNO(inforObject.getString("orderNumber"));//orderNumber
					mInfo.setCompleteTime(inforObject.getLong("grabTime"));//grabTime
					mInfo.setCarTypeId(inforObject.getInt("carType"));//carType
					mInfo.setCarType(inforObject.getString("carTypename"));//carTypename
					mInfo.setLicensePlate(inforObject.getString("carNumber"));//carNumber
					mInfo.setOrderPrice((float)inforObject.getDouble("amount"));//amount
					//优惠券信息
					if(inforObject.getInt("isCoupon") == 0){//是否有优惠券
						mInfo.setCoupon(false);
					}else{
						mInfo.setCoupon(true);
					}
					mInfo.setCouponId(inforObject.getInt("couponId"));//couponId
					mInfo.setCouponName(inforObject.getString("couponTypename"));//couponTypename
					mInfo.setCouponPrice((float)inforObject.getDouble("couponPrice"));//couponPrice
					//余额信息
					if(inforObject.getInt("isUseaccount") == 0){//是否使用账户余额
						mInfo.setBalance(false);
					}else{
						mInfo.setBalance(true);
					}
					mInfo.setBalancePrice((float)inforObject.getDouble("accountPrice"));//accountPrice
					mInfo.setBalance((float)inforObject.getDouble("account"));//account
					//实际支付金额信息
					mInfo.setActualPrice((float)inforObject.getDouble("payAmount"));//payAmount
					mInfo.setOrderType(inforObject.getInt("keyType"));//keyType 订单类型
				}
			} catch (JSONException e) {
				e.printStackTrace();
				requestInfo.setSuccess(false);
				requestInfo.setMsg("数据错误：" + e.toString());
			}
		}
		requestInfo.setObject(mInfo);
		return requestInfo;
	}
}
