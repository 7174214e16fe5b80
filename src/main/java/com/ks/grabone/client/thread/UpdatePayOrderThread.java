/*
 * Tells the server how an order will be paid: it sends the order, the coupon, the order type and
 * whether account balance is used, and delivers the parsed reply to a Handler. Parsing is left to
 * OrderConstructor.parseLaunchServing, and its result becomes the Message obj unchanged.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.request.OrderConstructor;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

public class UpdatePayOrderThread extends Thread {

    private Handler handler;
    private int msgWhat;

    private final String UPDATE_PAY_ORDER_URL = "http://203.0.113.10:8082/api/customer/payorder";

    private int orderId;
    private int couponId;
    private boolean isBalance;
    private int orderType;

    /**
     * In the argument order, orderType comes before isBalance, while the fields are declared the
     * other way round.
     */
    public UpdatePayOrderThread(Handler handler, int msgWhat, int orderId, int couponId, int orderType, boolean isBalance) {
        this.handler = handler;
        this.msgWhat = msgWhat;

        this.orderId = orderId;
        this.couponId = couponId;
        this.orderType = orderType;
        this.isBalance = isBalance;
    }

    @Override
    public void run() {
        super.run();

        HashMap<String, Object> map = new HashMap<>();
        map.put("orderid", orderId);
        map.put("couponid", couponId);
        // The boolean is sent as an int; for example, isBalance true sends useaccount=1 and false
        // sends 0.
        if(isBalance){
            map.put("useaccount", 1);
        }else {
            map.put("useaccount", 0);
        }

        // The order type goes out under keytype, the same key WXPayThread uses for its type
        // argument.
        map.put("keytype", orderType);
        map.put("token", GrabOneApp.userInfo.getToken());

        LogUtil.LogD("更新订单向服务端发送的数据："+"   orderid:"+orderId+"   couponid:"+couponId
                        +"   useaccount:"+isBalance+"   keyType:"+orderType);

        String response = HttpConnUtil.doPost(UPDATE_PAY_ORDER_URL, map);
        LogUtil.LogD("更新订单服务端返回的数据："+response);

        Message msg = new Message();
        msg.what =msgWhat;
        msg.obj = OrderConstructor.parseLaunchServing(response);
        handler.sendMessage(msg);

    }
}
