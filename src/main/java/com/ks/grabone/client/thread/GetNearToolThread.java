/*
 * Asks the server for vending machines near a given point and reports them to a Handler. The
 * coordinates come from the caller at construction, and run posts them with the user's token.
 * parseNearTool turns each "infor" element into a ToolAddrInfo with id, address, coordinates and
 * distance. The list goes out inside a RequestInfo as msg.obj, with what set to msgWhat.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.ToolAddrInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取附近售货机地址
 */
public class GetNearToolThread extends Thread {

    private final String GET_NEAR_TOOL_URL = "http://203.0.113.10:8082/api/customer/vendornear";

    private Handler handler;

    private int msgWhat;

    /**
     * The initial 0 is always replaced by the constructor argument.
     */
    private double latitude = 0;

    private double longitude = 0;

    public GetNearToolThread(Handler handler,int msgWhat,double latitude,double longitude) {
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        super.run();
        HashMap<String,Object> argMap = new HashMap<String,Object>();
        argMap.put("lat", latitude);
        argMap.put("lng", longitude);
        // GrabOneApp.userInfo must be set before the thread starts, since its token is read here.
        argMap.put("token", GrabOneApp.userInfo.getToken());
        LogUtil.LogD("获取附近的售货机向服务端发送的数据：" + "   lat:" + latitude
                + "   lng:" + longitude);
        String data = HttpConnUtil.doPost(GET_NEAR_TOOL_URL, argMap);
        LogUtil.LogD("获取附近的售货机服务端返回的数据：" + data);
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = parseNearTool(data);
        handler.sendMessage(msg);
    }

    private RequestInfo parseNearTool(String data) {

        RequestInfo requestInfo = new RequestInfo();
        List<ToolAddrInfo> toolAddrInfoList = new ArrayList<ToolAddrInfo>();
        // A null, empty or "ERROR" reply skips parsing and yields a failed RequestInfo.
        if(data!= null && !data.equals("") && !data.equals("ERROR")) {
            try {
                JSONObject json = new JSONObject(data);
                requestInfo.setSuccess(json.getBoolean("success"));
                requestInfo.setMsg(json.getString("msg"));
                // When success is false an empty array stands in for "infor", so the loop below
                // runs zero times and "infor" is never read.
                JSONArray jsonArray = requestInfo.isSuccess() ? json.getJSONArray("infor") : new JSONArray();
                for(int i=0;i<jsonArray.length();i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    ToolAddrInfo toolAddrInfo = new ToolAddrInfo();
                    toolAddrInfo.setId(item.getInt("vendorId"));
                    toolAddrInfo.setAddress(item.getString("vendorAddress"));
                    toolAddrInfo.setLatitude(item.getDouble("latitude"));
                    toolAddrInfo.setLongitude(item.getDouble("longitude"));
                    // distance arrives as a double and is stored as a float; its unit is not
                    // interpreted here.
                    toolAddrInfo.setDistance((float) item.getDouble("distance"));
                    toolAddrInfoList.add(toolAddrInfo);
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
        // Set on every path, so obj holds an empty or partial list rather than null after any
        // failure.
        requestInfo.setObject(toolAddrInfoList);
        return requestInfo;
    }
}
