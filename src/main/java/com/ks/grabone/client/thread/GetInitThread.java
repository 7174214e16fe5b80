/*
 * Downloads the car-type reference data and stores it locally, with no Handler and no caller
 * notified. run posts an empty argument map. parseInit turns each element of "infor" into a
 * CarTypeInfo holding id, name, serving price and self price, then passes the whole list to
 * CarTypeDb.
 */
package com.ks.grabone.client.thread;

import com.ks.grabone.client.db.CarTypeDb;
import com.ks.grabone.client.entry.CarTypeInfo;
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
 * 功能：获取车型基础数据并保存
 */
public class GetInitThread extends Thread {

    private final String GET_INIT_URL = "http://203.0.113.10:8082/api/service/index";

    @Override
    public void run() {
        super.run();
        HashMap<String,Object> argMap = new HashMap<String,Object>();
        // The map is empty, so this request carries no token or other arguments.
        String data = HttpConnUtil.doPost(GET_INIT_URL, argMap);
        LogUtil.LogD("获取初始数据：" + data);
        parseInit(data);
    }

    private RequestInfo parseInit(String data) {

        RequestInfo requestInfo = new RequestInfo();
        if(data!= null && !data.equals("") && !data.equals("ERROR")) {
            try {
                JSONObject json = new JSONObject(data);
                requestInfo.setSuccess(json.getBoolean("success"));
                requestInfo.setMsg(json.getString("msg"));
                if(requestInfo.isSuccess()) {
                    JSONArray jsonArray = json.getJSONArray("infor");
                    List<CarTypeInfo> carTypeInfoList = new ArrayList<CarTypeInfo>();
                    for(int i=0;i<jsonArray.length();i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        CarTypeInfo carTypeInfo = new CarTypeInfo();
                        carTypeInfo.setCarTypeId(item.getInt("typeId"));
                        // price and washPrice are read as double and narrowed to float; a value
                        // like 25.5 survives exactly, while long decimal fractions lose precision.
                        carTypeInfo.setServingPrice((float)item.getDouble("price"));
                        carTypeInfo.setCarType(item.getString("typeName"));
                        carTypeInfo.setSelfPrice((float)item.getDouble("washPrice"));
                        carTypeInfoList.add(carTypeInfo);
                    }
                    for (CarTypeInfo carTypeInfo :carTypeInfoList) {
                        LogUtil.LogD("基础数据：" + carTypeInfo.toString());
                    }
                    // Reached only after every element has parsed, so a JSONException on any item
                    // means CarTypeDb is not written at all. An empty "infor" array still passes
                    // an empty list.
                    CarTypeDb carTypeDb = new CarTypeDb();
                    carTypeDb.setCarTypeInfos(carTypeInfoList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.LogE("解析数据错误："+ e.toString());
                requestInfo.setSuccess(false);
                requestInfo.setMsg("数据错误：" + e.toString());
            }
        } else {
            // 失败
            requestInfo.setSuccess(false);
            requestInfo.setMsg("获取数据失败");
        }
        // On failure nothing is stored; the outcome shows only in this return value and in the log
        // lines.
        return requestInfo;
    }
}
