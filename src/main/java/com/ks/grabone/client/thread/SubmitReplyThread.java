/*
 * Posts an order rating to the server on a background thread and hands the outcome back through a
 * Handler. The constructor only stores the arguments. run builds the form map, posts it, passes
 * the raw reply to parseSubmitReply, and sends the resulting RequestInfo as the obj of a Message
 * tagged with the caller's msgWhat. The caller must use start, not run, to keep the network call
 * off its own thread.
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

public class SubmitReplyThread extends Thread {

    private Handler handler;
    private int msgWhat;

    private final String SUBMIT_REPLY_URL = "http://203.0.113.10:8082/api/customer/comment";
    private int orderId;
    private int starCount;
    private String replyKey;

    public SubmitReplyThread(Handler handler, int msgWhat, int orderId, int starCount, String replyKey) {
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.orderId = orderId;
        this.starCount = starCount;
        this.replyKey = replyKey;
    }

    @Override
    public void run() {
        // The thread was built without a Runnable, so this call does nothing.
        super.run();

        HashMap<String, Object> map = new HashMap<>();
        map.put("level", starCount);
        map.put("tags", replyKey);
        map.put("orderid", orderId);
        // The token is read when the thread runs rather than when it is constructed, so a login
        // change in between is picked up.
        map.put("token", GrabOneApp.userInfo.getToken());
        // The free-text content is always sent empty; only the star level and the tags carry the
        // review.
        map.put("content", "");

        LogUtil.LogD("评论向服务端传递的参数：" + "   orderid："+orderId
                +"   level："+starCount+"   tags："+replyKey
                +"   content："+"");
        String response = HttpConnUtil.doPost(SUBMIT_REPLY_URL, map);
        LogUtil.LogD("评论服务端返回的数据：" + response);

        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = parseSubmitReply(response);
        handler.sendMessage(msg);

    }

    private RequestInfo parseSubmitReply(String response) {
        RequestInfo requestInfo = new RequestInfo();

        // A null, empty or literal "ERROR" reply takes the else branch. Either way the method
        // returns a RequestInfo, so the handler never gets a null obj.
        if (response != null && !response.equals("") && !response.equals("ERROR")) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                requestInfo.setSuccess(jsonObject.getBoolean("success"));
                requestInfo.setMsg(jsonObject.getString("msg"));

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.LogE("解析评论返回的数据错误：" + e.toString());
                requestInfo.setSuccess(false);
                requestInfo.setMsg("数据错误：" + e.toString());
            }
        } else {
            requestInfo.setSuccess(false);
            requestInfo.setMsg("获取数据失败");
        }
        return requestInfo;
    }
}
