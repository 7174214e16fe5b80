/*
 * Requests an SMS verification code for one phone number off the calling thread and reports back
 * through the Handler under msgWhat. Unlike the request threads that post a token, this one sends
 * only the phone number. The RequestInfo object is the session id string from the reply, empty
 * unless the server reported success and included it.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeThread extends Thread {
    private Handler handler;                                //通知主线程的handler
    private int msgWhat;                                    //通知主线程的标志
    private String phone;                                   //接收短信的手机
    private String GET_CODE_URL = "http://203.0.113.10:8082/api/public/sms";
    public GetCodeThread(Handler handler, int msgWhat, String phone) {
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.phone = phone;
    }

    @Override
    public void run() {
        super.run();
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        // The phone string is sent exactly as given; this class does not check its format.
        requestMap.put("phone", phone);
        LogUtil.LogD("获取验证码向服务端发送的数据：" + "phone:" + phone);

        String result = HttpConnUtil.doPost(GET_CODE_URL, requestMap);      //发送一个请求
        LogUtil.LogD("获取验证码服务端返回的数据：" + result);
        Message message = new Message();
        message.what = msgWhat;
        message.obj = parseCode(result);                         //解析返回的验证码结果
        handler.sendMessage(message);                                   //将结果返回给主线程

    }
    private RequestInfo parseCode(String result) {
        RequestInfo requestInfo = new RequestInfo();
        // Starts empty so the receiver gets a String object even when the request or parsing
        // fails.
        String sessionId = "";
        // A null reply, an empty reply and ERROR from doPost are all treated as a transport
        // failure, and parsing is skipped.
        if (result == null || result.equals("") || result.equals("ERROR")){             //判断传入的参数是否正确
            requestInfo.setSuccess(false);
            requestInfo.setMsg("获取数据失败");
        }else {
            try {
                JSONObject obj = new JSONObject(result);
                requestInfo.setSuccess(obj.getBoolean("success"));
                requestInfo.setMsg(obj.getString("msg"));
                if (requestInfo.isSuccess()){
                    // Read only on success. A success reply without infor.sessionid throws, and
                    // the catch below turns it into a failure with sessionId still empty.
                    sessionId =  obj.getJSONObject("infor").getString("sessionid");
                }

            } catch (JSONException e) {
                LogUtil.LogE("解析获取验证码服务端返回的数据错误：" + e.toString());
                requestInfo.setSuccess(false);
                requestInfo.setMsg("数据错误：" + e.toString());
                e.printStackTrace();
            }
        }
        requestInfo.setObject(sessionId);
        return requestInfo;
    }
}
