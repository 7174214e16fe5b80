/*
 * Runs one payment-signing request off the calling thread. run posts the token from
 * GrabOneApp.userInfo, together with the payment type and value, to the signing endpoint. It
 * parses the reply into a RequestInfo and sends that to the given Handler in a message tagged with
 * msgWhat. The receiver always gets a RequestInfo whose object is a String, empty unless the
 * server reported success and supplied a signature.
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

public class AlipayThread extends Thread {
    private Handler handler;                                            //通知主线程的handler
    private int msgWhat;                                                //通知主线程的标志
    private int type;                                                   //支付类型
    private String value;                                               //支付号码
    private final String ALIPAY_URL = "http://203.0.113.10:8082/api/pay/get_alipaysign";

    public AlipayThread(Handler handler, int msgWhat, int type, String value) {
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.type = type;
        this.value = value;
    }
    @Override
    public void run() {
        super.run();
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("token", GrabOneApp.userInfo.getToken());
        requestMap.put("keytype", type);
        requestMap.put("keyval", value);
        LogUtil.LogD("支付宝支付向服务端发送的数据：   keytype：" + type + "   keyval：" + value);
        // Blocks this worker thread until the POST returns, then hands the reply string unchanged
        // to parseAlipay.
        String result = HttpConnUtil.doPost(ALIPAY_URL, requestMap);      //发送一个请求
        LogUtil.LogD("支付宝支付服务端返回的数据：" + result);
        Message message = new Message();
        message.what = msgWhat;
        message.obj = parseAlipay(result);                         //解析返回的支付签名结果
        // sendMessage queues the result on the Handler's looper, so the result is handled on that
        // thread rather than on this worker.
        handler.sendMessage(message);                                   //将结果返回给主线程

    }

    /**
     * 解析支付签名的信息
     * @param result
     * @return RequestInfo
     */
    private RequestInfo parseAlipay(String result) {
        RequestInfo requestInfo = new RequestInfo();
        String alipaySign = "";
        // A null reply, an empty reply and the literal ERROR are all treated as a failed request,
        // and no JSON parsing is tried.
        if (result == null || result.equals("") || result.equals("ERROR")){             //判断传入的参数是否正确
            requestInfo.setSuccess(false);
            requestInfo.setMsg("获取数据失败");
        }else {
            try {
                JSONObject obj = new JSONObject(result);
                requestInfo.setSuccess(obj.getBoolean("success"));
                requestInfo.setMsg(obj.getString("msg"));
                if (requestInfo.isSuccess()) {
                    // The signature is read only when success is true. A success reply lacking
                    // infor or alipaysign throws, and the catch below turns it into a failure with
                    // the signature still empty.
                    alipaySign = obj.getJSONObject("infor").getString("alipaysign");
                }
            } catch (JSONException e) {
                LogUtil.LogE("解析获取支付签名的数据失败：" + e.toString());
                requestInfo.setMsg("数据错误：" + e.toString());
                requestInfo.setSuccess(false);
                e.printStackTrace();
            }
        }
        // Set outside both branches so the receiver can cast the object to String on every path.
        requestInfo.setObject(alipaySign);
        return requestInfo;
    }


}
