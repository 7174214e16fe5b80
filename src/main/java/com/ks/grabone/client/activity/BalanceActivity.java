/*
 * Shows the user's balance history as a paged pull-to-refresh list, with a button that opens
 * RechargeActivity. Each refresh or load-more goes through startGetBalanceListThread, which starts
 * a GetBalanceListThread. Its reply comes back as a message to BalanceListHandler, which merges
 * the rows into balanceList and updates the list's footer state. initData puts one blank
 * BalanceInfo at the head of the list, so a size of 1 means no rows have been fetched. isLoading
 * lets only one request run at a time.
 */
package com.ks.grabone.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.ks.grabone.client.R;
import com.ks.grabone.client.adapter.BalanceLtvAdp;
import com.ks.grabone.client.entry.BalanceInfo;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.thread.GetBalanceListThread;
import com.ks.grabone.client.utils.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

public class BalanceActivity extends BaseActivity implements View.OnClickListener{
    private static final int HANDLER_MSG_GET_BALANCE_LIST = 1;
    private ImageButton backIgb;
    private Button rechargeBtn;
    private XListView balanceLtv;

    private BalanceListHandler mHandler;
    private BalanceLtvAdp balanceAdp;
    /**
     * Passed to balanceAdp, and each change here is followed by notifyDataSetChanged.
     */
    private List<BalanceInfo> balanceList = new ArrayList<>();
    /**
     * Paging cursor: 0 asks for the first page, otherwise it holds the id of the last row shown.
     * The handler also reads it to tell a refresh reply from a load-more reply.
     */
    private int startId = 0;
    private int pageSize = 20;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so replies posted by the fetch thread are handled on the
        // main thread, where views and balanceList can be changed.
        this.mHandler = new BalanceListHandler(this);
        initView();
        initLtv();
        initData();
    }

    private void initView(){
        setContentView(R.layout.atv_balance);
        backIgb = (ImageButton)findViewById(R.id.backIgb);
        rechargeBtn = (Button)findViewById(R.id.rechargeBtn);
        balanceLtv = (XListView)findViewById(R.id.balanceLtv);
        backIgb.setOnClickListener(this);
        rechargeBtn.setOnClickListener(this);
    }

    private void initLtv(){
        balanceAdp = new BalanceLtvAdp(this, balanceList);
        balanceLtv.setAdapter(balanceAdp);
        balanceLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        balanceLtv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                startGetBalanceListThread(true);
            }

            @Override
            public void onLoadMore() {
                startGetBalanceListThread(false);
            }
        });
    }

    /**
     * Resets the list to its single blank leading entry, both on start and before a refresh reply
     * is filled in.
     */
    private void initData(){
        balanceList.clear();
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceList.add(balanceInfo);
        balanceAdp.notifyDataSetChanged();
    }

    /**
     * 获取余额明细列表
     */
    private void startGetBalanceListThread(boolean isRefresh){
        // A call made while a fetch is running is dropped, so a pull that overlaps onResume's
        // refresh starts no second thread.
        if(!isLoading){
            if(isRefresh){
                this.startId = 0;
            }else{
                // A size above 1 means fetched rows follow the blank entry. If the last shown row
                // has id 21, the next page is asked for from startId 21; otherwise startId keeps
                // its value.
                if(balanceList.size() > 1){
                    this.startId = balanceList.get(balanceList.size() - 1).getId();
                }
            }
            this.isLoading = true;
            new GetBalanceListThread(mHandler, HANDLER_MSG_GET_BALANCE_LIST, this.startId, this.pageSize).start();
        }
    }

    private void onLoad() {
        balanceLtv.stopRefresh();
        balanceLtv.stopLoadMore();
        balanceLtv.setRefreshTime("刚刚");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIgb:
                finish();
                break;
            case R.id.rechargeBtn:
                Intent intent = new Intent(this, RechargeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes every time the screen returns, for example after RechargeActivity, and this
        // also covers the first load after onCreate.
        startGetBalanceListThread(true);
    }

    /**
     * Holds the activity weakly so a late reply does not keep a closed screen alive; a reply that
     * arrives after the activity is gone is ignored.
     */
    private static class BalanceListHandler extends Handler {
        WeakReference<BalanceActivity> weakReference;

        public BalanceListHandler(BalanceActivity activity){
            this.weakReference = new WeakReference<BalanceActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BalanceActivity activity = weakReference.get();
            if(activity != null){
                switch (msg.what){
                    case HANDLER_MSG_GET_BALANCE_LIST:
                        // Loading is cleared and the spinners stopped before success is checked,
                        // so a failed request still allows the next pull.
                        activity.isLoading = false;
                        activity.onLoad();
                        RequestInfo requestInfo = (RequestInfo)msg.obj;
                        if(requestInfo.isSuccess()){
                            List<BalanceInfo> balanceInfos = (List<BalanceInfo>)requestInfo.getObject();
                            // An empty reply leaves the current rows in place, except on refresh.
                            if(balanceInfos.size() > 0 || activity.startId == 0){
                                // startId 0 marks a refresh reply, so the old rows are replaced by
                                // the blank entry before the new page is appended.
                                if(activity.startId == 0){
                                    activity.initData();
                                }
                                for(BalanceInfo balanceInfo : balanceInfos){
                                    activity.balanceList.add(balanceInfo);
                                }
                                activity.balanceAdp.notifyDataSetChanged();
                            }
                            // Only the blank entry is left, which means nothing was fetched, so
                            // the load-more footer is hidden.
                            if(activity.balanceList.size() == 1){
                                activity.balanceLtv.setFootHide();
                            }
                            // A short page ends paging: with pageSize 20, a reply of 7 rows sets
                            // the no-more state, while exactly 20 rows leave load-more enabled.
                            if(balanceInfos.size() < activity.pageSize){
                                activity.balanceLtv.setNoMore();
                            }
                        }else{
                            CustomToast.showToast(requestInfo.getMsg());
                        }

                        break;
                }
            }
        }
    }
}
