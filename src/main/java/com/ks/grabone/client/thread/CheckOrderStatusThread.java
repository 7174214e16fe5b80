/*
 * Asks the server for the current user's order status, sending only the token. The request runs
 * off the calling thread, and the result goes back through the Handler under msgWhat. The parsed
 * RequestInfo carries an Integer order id as its object. That id comes from the first entry in the
 * orderStatus array, or is 0 when the request failed, the reply could not be parsed, or the list
 * was empty.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderStatusThread extends Thread {
    private Handler handler;                                        //通知主线程的handler
    private int msgWhat;                                            //通知主线程的标志
    private final String CHECKPORDER_STATUS_URL = "http://203.0.113.10:8082/api/customer/order_status";

    public CheckOrderStatusThread(Handler handler, int msgWhat) {
        this.handler = handler;
        this.msgWhat = msgWhat;
    }

    @Override
    public void run() {
        super.run();
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("token", GrabOneApp.userInfo.getToken());
        String result = HttpConnUtil.doPost(CHECKPORDER_STATUS_URL, requestMap);      //发送一个请求
        LogUtil.LogD("获取订单状态服务端返回的数据：" + result);
        Message message = new Message();
        message.what = msgWhat;
        message.obj = parseCheckOrderStatus(result);                         //解析返回的订单状态结果
        handler.sendMessage(message);                                   //将结果返回给主线程

    }

    /**
     * 解析订单状态的信息
     * @param result
     * @return RequestInfo
     */
    private RequestInfo parseCheckOrderStatus(String result) {
        RequestInfo requestInfo = new RequestInfo();
        // 0 means no order. The receiver sees this value on every failure path and when the list
        // is empty.
        int orderId = 0;
        if (result == null || result.equals("") || result.equals("ERROR")){             //判断传入的参数是否正确
            requestInfo.setSuccess(false);
            requestInfo.setMsg("获取数据失败");
        }else {
            try {
                JSONObject obj = new JSONObject(result);
                requestInfo.setSuccess(obj.getBoolean("success"));
                requestInfo.setMsg(obj.getString("msg"));
                if (requestInfo.isSuccess()){
                    JSONArray orderStatusArray = obj.getJSONObject("infor").getJSONArray("orderStatus");
                    if (orderStatusArray.length() != 0) {
                        // Only the first entry is used. Its orderId arrives as a string and is
                        // converted to an int, so "42" becomes 42.
                        orderId = Integer.valueOf(orderStatusArray.getJSONObject(0).getString("orderId"));
                    }else{
                        // success stays true in this case, so an empty list differs from a failed
                        // call only by this message together with the 0 object.
                        requestInfo.setMsg("没有订单");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.LogE("解析获取订单详情数据错误：" + e.toString());
                requestInfo.setSuccess(false);
                requestInfo.setMsg("数据错误：" + e.toString());
            }
        }
        requestInfo.setObject(orderId);
        return requestInfo;
    }
}
