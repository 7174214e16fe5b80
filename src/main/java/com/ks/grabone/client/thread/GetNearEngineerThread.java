/*
 * Asks the server for technicians near the user's current position and reports them to a Handler.
 * run reads latitude and longitude from the shared GrabOneApp.aMapLocation when the thread runs,
 * not when it is built. It sends them with the token from GrabOneApp.userInfo.
 * parseGetNearEngineer maps each "infor" element to an EngineerAddrInfo with an id and
 * coordinates, and the list travels inside a RequestInfo as msg.obj.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.EngineerAddrInfo;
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
 * 功能：获取附近的技师
 */
public class GetNearEngineerThread extends Thread {

    private final String GET_NEAR_ENGINEER_URL = "http://203.0.113.10:8082/api/service/gettechie";

    private Handler handler;

    /**
     * Becomes Message.what, letting the receiving Handler route this reply.
     */
    private int msgWhat;

    public GetNearEngineerThread(Handler handler,int msgWhat) {
        this.handler = handler;
        this.msgWhat = msgWhat;
    }

    @Override
    public void run() {
        super.run();
        HashMap<String,Object> argMap = new HashMap<String,Object>();
        // GrabOneApp.aMapLocation and GrabOneApp.userInfo must both be set before start() is
        // called, because they are dereferenced here without checks.
        argMap.put("lat", GrabOneApp.aMapLocation.getLatitude());
        argMap.put("lng", GrabOneApp.aMapLocation.getLongitude());
        argMap.put("token", GrabOneApp.userInfo.getToken());
        LogUtil.LogD("获取附近技师向服务端发送的数据：" + "   lat：" + GrabOneApp.aMapLocation.getLatitude()
                + "   lng：" + GrabOneApp.aMapLocation.getLongitude());
        String data = HttpConnUtil.doPost(GET_NEAR_ENGINEER_URL, argMap);
        LogUtil.LogD("获取附近的技师服务端返回的数据：" + data);
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = parseGetNearEngineer(data);
        handler.sendMessage(msg);

    }

    /**
     * 解析获取附近技师信息
     */
    private RequestInfo parseGetNearEngineer(String data) {

        RequestInfo requestInfo = new RequestInfo();
        List<EngineerAddrInfo> engineerAddrInfoList = new ArrayList<EngineerAddrInfo>();
        // A null, empty or "ERROR" reply is reported as a failed fetch without attempting to parse
        // it.
        if(data!= null && !data.equals("") && !data.equals("ERROR")) {
            try {
                JSONObject json = new JSONObject(data);
                requestInfo.setSuccess(json.getBoolean("success"));
                requestInfo.setMsg(json.getString("msg"));
                if(requestInfo.isSuccess()) {
                    JSONArray jsonArray = json.getJSONArray("infor");
                    // Each element needs techieid, latitude and longitude. One malformed element
                    // stops the loop, keeps the technicians added before it, and the catch sets
                    // success to false.
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        EngineerAddrInfo engineerAddrInfo = new EngineerAddrInfo();
                        engineerAddrInfo.setEngineerId(item.getInt("techieid"));
                        engineerAddrInfo.setLatitude(item.getDouble("latitude"));
                        engineerAddrInfo.setLongitude(item.getDouble("longitude"));
                        engineerAddrInfoList.add(engineerAddrInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                requestInfo.setSuccess(false);
                requestInfo.setMsg("数据错误：" + e.toString());
            }
        } else {
            // 失败
            requestInfo.setSuccess(false);
            requestInfo.setMsg("获取数据失败");
        }
        // Always attached, so after a failure the handler receives an empty or partial list rather
        // than null.
        requestInfo.setObject(engineerAddrInfoList);
        return requestInfo;
    }

}
