/*
 * Fetches one page of the user's balance history off the calling thread. run posts startid,
 * pagesize and the token, and parseBalanceList turns the userIncome array into BalanceInfo
 * entries. The RequestInfo is then sent to the Handler under msgWhat. Its object is always a List
 * of BalanceInfo, which is empty on transport failure.
 */
package com.ks.grabone.client.thread;

import android.os.Handler;
import android.os.Message;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.BalanceInfo;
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
 * 获取余额列表
 */
public class GetBalanceListThread extends Thread {
    private Handler handler;                                //通知主线程的handler
    private int msgWhat;                                    //通知主线程的标志
    private int startId;                                    //列表起始ID
    private int pageSize;                                   //列表个数
    private final String GET_BALANCE_LIST_URL = "http://203.0.113.10:8082/api/customer/income";

    public GetBalanceListThread(Handler handler, int msgWhat, int startId, int pageSize) {
        this.handler = handler;
        this.msgWhat = msgWhat;
        this.startId = startId;
        this.pageSize = pageSize;
    }

    @Override
    public void run() {
        super.run();
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        // The paging values are sent exactly as the caller passed them; this class does not check
        // their range.
        requestMap.put("startid", startId);
        requestMap.put("pagesize", pageSize);
        requestMap.put("token", GrabOneApp.userInfo.getToken());
        LogUtil.LogD("获取余额列表向服务端发送的数据：   startid:"+ startId +"   pagesize:" + pageSize);

        String result = HttpConnUtil.doPost(GET_BALANCE_LIST_URL, requestMap);      //发送一个请求
        LogUtil.LogD("获取余额列表服务端返回的数据：" + result);
        Message message = new Message();
        message.what = msgWhat;
        message.obj = parseBalanceList(result);                         //解析返回的余额列表结果
        handler.sendMessage(message);                                   //将结果返回给主线程

    }

    /**
     * 解析余额列表数据
     * @param result
     * @return RequestInfo
     */
    private RequestInfo parseBalanceList(String result) {
        RequestInfo requestInfo = new RequestInfo();
        // Created before the branches so the receiver can cast the object to a List in every
        // outcome.
        List<BalanceInfo> list = new ArrayList<>();
        if (result == null || result.equals("") || result.equals("ERROR")){             //判断传入的参数是否正确
            requestInfo.setSuccess(false);
            requestInfo.setMsg("获取数据失败");
        }else {
            try {
                JSONObject obj = new JSONObject(result);
                requestInfo.setSuccess(obj.getBoolean("success"));
                requestInfo.setMsg(obj.getString("msg"));
                if (requestInfo.isSuccess()){
                    JSONArray dataArray = obj.getJSONObject("infor").getJSONArray("userIncome");
                    for (int i=0; i<dataArray.length();i++){
                        JSONObject data = dataArray.getJSONObject(i);
                        BalanceInfo balanceInfo = new BalanceInfo();
                        balanceInfo.setId(data.getInt("incomeId"));
                        balanceInfo.setTime(data.getLong("createTime"));
                        balanceInfo.setIncomeYype(data.getString("incomeTypename"));
                        // price arrives as a JSON number and is narrowed from double to float, so
                        // values needing more precision than a float lose digits.
                        balanceInfo.setPrice((float)data.getDouble("price"));
                        // Only incomeType 1 marks an entry as income. Any other value, for example
                        // 2, is stored as not income.
                        if (data.getInt("incomeType") ==1){
                            balanceInfo.setIncome(true);
                        }else{
                            balanceInfo.setIncome(false);
                        }
                        list.add(balanceInfo);
                    }
                }
            } catch (JSONException e) {
                // A bad entry stops the loop here. Entries parsed before it stay in list, and list
                // is still attached below even though success is now false; with three entries
                // where the second lacks price, the receiver gets one entry and success false.
                e.printStackTrace();
                requestInfo.setSuccess(false);
                requestInfo.setMsg("数据错误：" + e.toString());
            }
        }
        requestInfo.setObject(list);
        return requestInfo;
    }
}
