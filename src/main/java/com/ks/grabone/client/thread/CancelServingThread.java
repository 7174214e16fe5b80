/*
 * Cancels one order off the calling thread. run posts the order id and the current token to the
 * cancel endpoint and turns the reply into a RequestInfo holding the success flag and message. It
 * then delivers that RequestInfo to the Handler under msgWhat. parseCancelServing never sets an
 * object on the result, so the receiver can read only whether the server accepted the cancellation
 * and its message.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelServingThread extends Thread {
    private Handler handler;                                    //通知主线程的handler
    private int msgWhat;                                        //通知主线程的标志
    private int orderId;                                        //取消的订单号
    private final String CANCEL_SERVING_URL = "http://203.0.113.10:8082/api/customer/cancel";

    public CancelServingThread(Handler handler, int msgWhat, int orderId) {
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        super.run();
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("orderid", orderId);
        requestMap.put("token", GrabOneApp.userInfo.getToken());
        LogUtil.LogD("取消订单向服务端发送的数据：   orderid:"+ orderId);
        String result = HttpConnUtil.doPost(CANCEL_SERVING_URL, requestMap);      //发送一个请求
        LogUtil.LogD("取消服务服务端返回的数据：" + result);
        Message message = new Message();
        message.what = msgWhat;
        message.obj = parseCancelServing(result);                        //解析返回的取消服务结果
        // The message is queued on the Handler's looper, so the receiver runs on that thread
        // rather than on this worker.
        handler.sendMessage(message);                                   //将结果返回给主线程

    }
    private RequestInfo parseCancelServing(String result) {
        RequestInfo requestInfo = new RequestInfo();
        // A null reply, an empty reply and ERROR from doPost all map to the same failure message,
        // and parsing is skipped.
        if (result == null || result.equals("") || result.equals("ERROR")){             //判断传入的参数是否正确
            requestInfo.setSuccess(false);
            requestInfo.setMsg("获取数据失败");
        }else {
            try {
                JSONObject obj = new JSONObject(result);
                requestInfo.setSuccess(obj.getBoolean("success"));
                requestInfo.setMsg(obj.getString("msg"));
            } catch (JSONException e) {
                // Malformed JSON, or a missing success or msg field, ends up here. The result is
                // forced to failure and the exception text is placed in msg.
                e.printStackTrace();
                LogUtil.LogE("解析取消服务数据错误：" + e.toString());
                requestInfo.setSuccess(false);
                requestInfo.setMsg("数据错误：" + e.toString());
            }
        }
        return requestInfo;
    }

}
