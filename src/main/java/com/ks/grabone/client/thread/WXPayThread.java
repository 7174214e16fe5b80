/*
 * Asks the server to sign a WX payment and returns the payment parameters to a Handler. run posts
 * the token with keytype and keyval, and parseWXPay converts the reply into a RequestInfo whose
 * object is a WXPayInfo. The fields of that WXPayInfo are filled only when the server reports
 * success, so callers should check isSuccess before using them.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.WXPayInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayThread extends Thread {

    private Handler handler;
    private int msgWhat;

    private final String WX_PAY_URL = "http://203.0.113.10:8082/api/pay/wxpay_sign";
    private int type;
    private String value;


    public WXPayThread(Handler handler, int msgWhat, int type, String value) {
        this.handler = handler;
        this.msgWhat = msgWhat;

        this.type = type;
        this.value = value;
    }

    @Override
    public void run() {
        super.run();

        HashMap<String, Object> map = new HashMap<>();
        map.put("token", GrabOneApp.userInfo.getToken());
        map.put("keytype", type);
        map.put("keyval", value);
        LogUtil.LogD("微信支付向服务端发送的数据："
                + "   keytype："+type+"   keyval："+value);
        String response = HttpConnUtil.doPost(WX_PAY_URL, map);
        LogUtil.LogD("微信支付服务端返回的数据：" + response);

        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = parseWXPay(response);
        handler.sendMessage(msg);
    }

    private RequestInfo parseWXPay(String response) {
        RequestInfo requestInfo = new RequestInfo();
        // Created up front so it is attached even on failure; its fields keep their defaults
        // unless the success branch fills them.
        WXPayInfo wxPayInfo = new WXPayInfo();
        if (response != null && !response.equals("") && !response.equals("ERROR")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                requestInfo.setSuccess(jsonObject.getBoolean("success"));
                requestInfo.setMsg(jsonObject.getString("msg"));
                if (requestInfo.isSuccess()) {
                    // All eight values come from the nested infor object. If any one is missing,
                    // getString throws and the catch reports failure with the exception text.
                    JSONObject inforObject = jsonObject.getJSONObject("infor");
                    wxPayInfo.setAppId(inforObject.getString("appId"));
                    wxPayInfo.setPartnerId(inforObject.getString("partnerId"));
                    wxPayInfo.setNonceStr(inforObject.getString("nonceStr"));
                    wxPayInfo.setPrepayId(inforObject.getString("prepayId"));
                    wxPayInfo.setPackages(inforObject.getString("package"));
                    wxPayInfo.setTradeType(inforObject.getString("tradeType"));
                    wxPayInfo.setTimeStamp(inforObject.getString("timeStamp"));
                    wxPayInfo.setSign(inforObject.getString("sign"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                requestInfo.setSuccess(false);
                requestInfo.setMsg("数据错误："+e.toString());
            }
        } else {
            requestInfo.setSuccess(false);
            requestInfo.setMsg("获取数据失败");
        }
        // This runs after every branch, so the handler always receives a WXPayInfo in the result,
        // filled or not.
        requestInfo.setObject(wxPayInfo);
        return requestInfo;
    }

}
