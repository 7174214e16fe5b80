/*
 * Fetches one page of the customer's coupons on a background thread and hands the result to a
 * Handler. run builds the POST arguments from the token in GrabOneApp.userInfo and the paging and
 * car-type values fixed at construction. It posts them and passes the raw reply to
 * parseCouponList. The parser returns a RequestInfo whose object is always a list of CouponInfo,
 * which is empty on failure, and run sends it as msg.obj with what set to msgWhat.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.CouponInfo;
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
 * 功能：获取优惠券信息列表
 */
public class GetCouponListThread extends Thread {

    private final String GET_COUPON_LIST_URL = "http://203.0.113.10:8082/api/customer/mycoupon";

    private Handler handler;

    /**
     * Copied into Message.what so the receiving Handler can tell this reply apart from the other
     * messages it handles.
     */
    private int msgWhat;

    private int pageSize;

    /**
     * Sent as startid; together with pagesize it selects which page of coupons the server returns.
     */
    private int startId;

    private int carTypeId;

    public GetCouponListThread(Handler handler,int msgWhat,int pageSize,int startId,int carTypeId) {
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.pageSize = pageSize;
        this.startId = startId;
        this.carTypeId = carTypeId;
    }

    @Override
    public void run() {
        super.run();
        HashMap<String,Object> argMap = new HashMap<String,Object>();
        argMap.put("token", GrabOneApp.userInfo.getToken());
        argMap.put("pagesize",pageSize);
        argMap.put("startid", startId);
        argMap.put("cartype", carTypeId);
        LogUtil.LogD("客户版获取优惠券列表向服务端发送的数据：");
        // Blocks this thread until the reply arrives, so nothing reaches the handler before the
        // request finishes.
        String data = HttpConnUtil.doPost(GET_COUPON_LIST_URL, argMap);
        LogUtil.LogD("客户版获取优惠券列表服务端返回的数据：" + data);
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = parseCouponList(data);
        handler.sendMessage(msg);
    }


    private RequestInfo parseCouponList(String data) {

        RequestInfo requestInfo = new RequestInfo();
        List<CouponInfo> couponInfoList = new ArrayList<CouponInfo>();
        // A null, empty or literal "ERROR" reply counts as a failed fetch, and no JSON parsing is
        // attempted.
        if(data!=null && !data.equals("") && !data.equals("ERROR")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                requestInfo.setSuccess(jsonObject.getBoolean("success"));
                requestInfo.setMsg(jsonObject.getString("msg"));
                if(requestInfo.isSuccess()) {
                    JSONArray jsonArray = jsonObject.getJSONArray("infor");
                    // A missing or mistyped key in any element throws JSONException; the list
                    // keeps the coupons added before that element, and the catch marks the request
                    // unsuccessful.
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        CouponInfo couponInfo = new CouponInfo();
                        couponInfo.setId(Integer.valueOf(json.getString("couponId")));
                        couponInfo.setName(json.getString("couponTypename"));
                        couponInfo.setDescription(json.getString("depict"));
                        // Only the exact string "0" means unavailable; "1", "2" or any other text
                        // counts as available.
                        if(json.getString("isAvailable").equals("0")) {
                            couponInfo.setAvailable(false);
                        } else {
                            couponInfo.setAvailable(true);
                        }
                        couponInfoList.add(couponInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.LogE("解析客户订单列表数据错误：" + e.toString());
                requestInfo.setSuccess(false);
                requestInfo.setMsg("数据错误：" + e.toString());

            }
        } else {
            requestInfo.setSuccess(false);
            requestInfo.setMsg("获取数据失败");
        }
        // Attached on every path, so the handler always finds a list, never null.
        requestInfo.setObject(couponInfoList);
        return requestInfo;
    }
}
