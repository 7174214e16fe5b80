/*
 * Fetches the full details of one customer order and delivers them to a Handler. run posts the
 * order id from the constructor with the stored token. parseOrderDetail then reads "infor" and its
 * nested "orderInfo" object, and copies order, technician, payment, status, timestamp and
 * photo-link fields into one EngineerOrderInfo. The RequestInfo sent as msg.obj always carries
 * that object, which is filled only when the reply parses with success true.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.EngineerOrderInfo;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.utils.HttpConnUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取订单详情
 */
public class GetOrderDetailThread extends Thread {

    private final String GET_ORDER_DETAIL_URL = "http://203.0.113.10:8082/api/customer/get_order_details";

    private Handler handler;

    private int msgWhat;

    /**
     * Sent as order_id to pick which order's details the server returns.
     */
    private int orderId;

    public GetOrderDetailThread(Handler handler,int msgWhat,int orderId) {
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        super.run();
        HashMap<String,Object> argMap = new HashMap<String,Object>();
        argMap.put("order_id", orderId);
        argMap.put("token", GrabOneApp.userInfo.getToken());
        LogUtil.LogD("获取订单详情向服务端发送的数据：" + "   order_id:" + orderId);
        String data = HttpConnUtil.doPost(GET_ORDER_DETAIL_URL, argMap);
        LogUtil.LogD("获取订单详情服务端返回的数据：" + data);
        Message msg = new Message();
        msg.what = msgWhat;
        msg.obj = parseOrderDetail(data);
        handler.sendMessage(msg);
    }

    private RequestInfo parseOrderDetail(String data) {

        RequestInfo requestInfo = new RequestInfo();
        // Created up front so that every failure still yields a non-null object, holding only
        // whatever defaults EngineerOrderInfo gives its fields.
        EngineerOrderInfo engineerOrderInfo = new EngineerOrderInfo();
        // A null, empty or "ERROR" reply skips parsing; this path sets the message "数据错误" rather
        // than the "获取数据失败" text used by the list threads.
        if(data!= null && !data.equals("") && !data.equals("ERROR")) {
            try {
                JSONObject json = new JSONObject(data);
                requestInfo.setSuccess(json.getBoolean("success"));
                requestInfo.setMsg(json.getString("msg"));
                if(requestInfo.isSuccess()) {
                    // The details sit two levels down, under infor and then orderInfo, so a
                    // missing level throws JSONException before any field is set.
                    JSONObject jsonObject = json.getJSONObject("infor");
                    JSONObject jsonObjectInfor = jsonObject.getJSONObject("orderInfo");
                    engineerOrderInfo.setId(jsonObjectInfor.getInt("orderId"));
                    // Every key below is required. The first missing or mistyped one throws,
                    // leaves the fields set before it in place and turns the request into a
                    // failure.
                    engineerOrderInfo.setCreateTime(jsonObjectInfor.getLong("createTime"));
                    engineerOrderInfo.setOrderNo(jsonObjectInfor.getString("orderNumber"));
                    engineerOrderInfo.setPrice((float)jsonObjectInfor.getDouble("amount"));
                    engineerOrderInfo.setCarType(jsonObjectInfor.getString("carTypename"));
                    engineerOrderInfo.setLicensePlate(jsonObjectInfor.getString("carNumber"));
                    engineerOrderInfo.setContent(jsonObjectInfor.getString("content"));
                    engineerOrderInfo.setEngineerId(jsonObjectInfor.getInt("technicianId"));
                    engineerOrderInfo.setNickname(jsonObjectInfor.getString("tecName"));
                    engineerOrderInfo.setIconUrl(jsonObjectInfor.getString("tecFace"));
                    engineerOrderInfo.setEngineerPhone(jsonObjectInfor.getString("tecPhone"));
                    engineerOrderInfo.setScore((float) jsonObjectInfor.getDouble("tecEvaluateRate"));
                    engineerOrderInfo.setOrderCount(jsonObjectInfor.getInt("tecEvaluateCount"));
                    // grabTime is read as a double and truncated to long, so 1.5E12 becomes
                    // 1500000000000; it is stored through setCompleteTime.
                    engineerOrderInfo.setCompleteTime((long)jsonObjectInfor.getDouble("grabTime"));
                    engineerOrderInfo.setWaiterPhone(jsonObjectInfor.getString("customerPhone"));
                    // Any non-zero isEvaluate, such as 1 or 2, sets the reply flag; only 0 clears
                    // it.
                    if(jsonObjectInfor.getInt("isEvaluate") == 0) {
                        engineerOrderInfo.setReply(false);
                    } else {
                        engineerOrderInfo.setReply(true);
                    }
                    engineerOrderInfo.setTipPrice((float)jsonObjectInfor.getDouble("fee"));
                    // The tip flag comes from the fee just stored, not from a separate key in the
                    // reply: a fee of 0 gives false, while 0.5 gives true.
                    if(0 == engineerOrderInfo.getTipPrice()) {
                        engineerOrderInfo.setTip(false);
                    } else {
                        engineerOrderInfo.setTip(true);
                    }
                    // isVerify follows the same rule as isEvaluate: 0 clears the retake flag, and
                    // any other integer sets it.
                    if(jsonObjectInfor.getInt("isVerify") == 0) {
                        engineerOrderInfo.setRetake(false);
                    } else {
                        engineerOrderInfo.setRetake(true);
                    }
                    // 服务前照片链接
                    engineerOrderInfo.setBeforePicByItem(jsonObjectInfor.getString("startImage1"), 0);
                    // Each startImageN key fills slot N-1, so the six before-photo links take
                    // slots 0 to 5. The ten finishImage keys below take after-photo slots 0 to 9,
                    // and getString throws if any of these keys is absent.
                    engineerOrderInfo.setBeforePicByItem(jsonObjectInfor.getString("startImage2"), 1);
                    engineerOrderInfo.setBeforePicByItem(jsonObjectInfor.getString("startImage3"), 2);
                    engineerOrderInfo.setBeforePicByItem(jsonObjectInfor.getString("startImage4"), 3);
                    engineerOrderInfo.setBeforePicByItem(jsonObjectInfor.getString("startImage5"), 4);
                    engineerOrderInfo.setBeforePicByItem(jsonObjectInfor.getString("startImage6"), 5);
                    // 服务后照片链接
                    engineerOrderInfo.setAfterPicByItem(jsonObjectInfor.getString("finishImage1"), 0);
                    engineerOrderInfo.setAfterPicByItem(jsonObjectInfor.getString("finishImage2"), 1);
                    engineerOrderInfo.setAfterPicByItem(jsonObjectInfor.getString("finishImage3"), 2);
                    engineerOrderInfo.setAfterPicByItem(jsonObjectInfor.getString("finishImage4"), 3);
                    engineerOrderInfo.setAfterPicByItem(jsonObjectInfor.getString("finishImage5"), 4);
                    engineerOrderInfo.setAfterPicByItem(jsonObjectInfor.getString("finishImage6"), 5);
                    engineerOrderInfo.setAfterPicByItem(jsonObjectInfor.getString("finishImage7"), 6);
                    engineerOrderInfo.setAfterPicByItem(jsonObjectInfor.getString("finishImage8"), 7);
                    engineerOrderInfo.setAfterPicByItem(jsonObjectInfor.getString("finishImage9"), 8);
                    engineerOrderInfo.setAfterPicByItem(jsonObjectInfor.getString("finishImage10"), 9);
                    // The remaining timestamps and the status code are read directly as long and
                    // int, with no conversion.
                    engineerOrderInfo.setBeforeTime(jsonObjectInfor.getLong("startTime"));
                    engineerOrderInfo.setAfterTime(jsonObjectInfor.getLong("finishTime"));
                    engineerOrderInfo.setOrderStatus(jsonObjectInfor.getInt("orderStatus"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.LogE("解析获取订单详情服务端返回的数据错误：" + e.toString());
                requestInfo.setSuccess(false);
                requestInfo.setMsg("数据错误：" + e.toString());
            }
        } else {
            // 失败
            requestInfo.setSuccess(false);
            requestInfo.setMsg("数据错误");
        }
        // Attached on every path, including both failure branches, so the handler can always read
        // an EngineerOrderInfo from obj.
        requestInfo.setObject(engineerOrderInfo);
        return requestInfo;
    }
}
