/*
 * Submits a withdrawal to a bank card and reports the result to a Handler. run posts the card
 * number, amount and current token, and parseWithDraw turns the JSON reply into a RequestInfo. On
 * success the parser also stores the server's new balance through UserInfoShared, so that stored
 * value is updated on this background thread before the handler sees the message.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.shared.UserInfoShared;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitWithDrawThread extends Thread {
    private Handler handler;
    private int msgWhat;

    private final String SUBMIT_WITH_DRAW_URL = "http://203.0.113.10:8082/api/techie/withdraw";
    private String bankCard;   //提现银行卡号
    /**
     * Passed through as text, with no number parsing or range check here; the server judges
     * whether the amount is valid.
     */
    private String money;               //提现金额

    public SubmitWithDrawThread(Handler handler, int msgWhat, String bankCard, String money) {
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.bankCard = bankCard;
        this.money = money;
    }


    @Override
    public void run() {
        super.run();
        HashMap<String, Object> map = new HashMap<>();
        map.put("cardno", bankCard);
        map.put("amount", money);
        map.put("token", GrabOneApp.userInfo.getToken());

        LogUtil.LogD("提现向服务端提交的数据：" + "   cardno："+bankCard+"   amount："+money);
        String response = HttpConnUtil.doPost(SUBMIT_WITH_DRAW_URL, map);
        LogUtil.LogD("提现服务端返回的数据：" + response);
        Message message = new Message();
        message.what = msgWhat;
        message.obj = parseWithDraw(response);
        handler.sendMessage(message);
    }

    private RequestInfo parseWithDraw(String response) {
        RequestInfo requestInfo = new RequestInfo();
        // Null, empty or "ERROR" replies become a failure with a fixed message instead of reaching
        // the JSON parser.
        if (response != null && !response.equals("") && !response.equals("ERROR")) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                requestInfo.setSuccess(jsonObject.getBoolean("success"));
                requestInfo.setMsg(jsonObject.getString("msg"));
                if (requestInfo.isSuccess()) {
                    // Read only when success is true. A missing or non-numeric balance throws, and
                    // the catch below then reports failure.
                    double totalAmount = jsonObject.getDouble("balance");
                    UserInfoShared userInfoShared = new UserInfoShared();
                    // The double is narrowed to float before it is stored.
                    userInfoShared.setOverage((float) totalAmount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.LogE("解析提现返回数据失败：" + response);
                requestInfo.setSuccess(false);
                requestInfo.setMsg("数据错误："+e.toString());
            }
        } else {
            requestInfo.setSuccess(false);
            requestInfo.setMsg("数据获取失败");
        }
        return requestInfo;
    }
}
