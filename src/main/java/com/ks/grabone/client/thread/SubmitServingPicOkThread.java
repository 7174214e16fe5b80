/*
 * Reports to the server whether the customer accepted the pre-service photos, then notifies the
 * caller's Handler. The caller passes PIC_OK or PIC_FAIL as picOK, and it is sent as the view
 * field along with the order id and the current token.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

public class SubmitServingPicOkThread extends Thread {

    private Handler handler;
    private int msgWhat;

    private final String SUBMIT_SERVING_PIC_OK_URL = "http://203.0.113.10:8082/api/customer/viewshoot";
    private int orderId = 0;
    private int picOK = 0;

    public final static int PIC_OK = 1;
    public final static int PIC_FAIL = 2;


    public SubmitServingPicOkThread(Handler handler, int msgWhat, int orderId, int picOK) {
        this.handler = handler;
        this.msgWhat = msgWhat;

        this.orderId = orderId;
        this.picOK = picOK;
    }

    @Override
    public void run() {
        super.run();
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderid", orderId);
        map.put("view", picOK);
        map.put("token", GrabOneApp.userInfo.getToken());

        LogUtil.LogD("服务前图片查看向服务端发送的数据：" + "  orderid:" + orderId + "  view:" + picOK);
        String response = HttpConnUtil.doPost(SUBMIT_SERVING_PIC_OK_URL, map);

        LogUtil.LogD("服务前图片查看服务端返回的数据：" + response);

        // The server reply is only logged and never parsed, so every Message carries a successful
        // RequestInfo whatever the post returned.
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.setSuccess(true);
        requestInfo.setMsg("成功");
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = requestInfo;
        handler.sendMessage(msg);
    }
}
