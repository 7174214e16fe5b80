/*
 * Shows the user's self-wash orders in a paged pull-to-refresh list, and opens TakeToolActivity
 * for a tapped order. Refresh and load-more both go through startGetSelfWashListThread, which sets
 * startId and starts GetSelfOrderListThread. The reply comes back to selfWashListHandler, which
 * merges the page into selfOrderInfos, the same list the adapter wraps. The isLoading flag is set
 * before each request and cleared when the reply arrives, so only one request is in flight at a
 * time.
 */
package com.ks.grabone.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.ks.grabone.client.R;
import com.ks.grabone.client.adapter.SelfWashAdp;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.SelfOrderInfo;
import com.ks.grabone.client.thread.GetSelfOrderListThread;
import com.ks.grabone.client.utils.CustomToast;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

/**
 * @describe 自助洗车订单列表
 */
public class SelfWashListActivity extends BaseActivity implements View.OnClickListener{
	private static final int HANDLER_MSG_GET_SELF_WASH_LIST = 1;
	
	private ImageButton backIgb;
	
	/** 自助洗车订单列表ListView */
	private XListView selfWashListLtv;
	
	private SelfWashAdp selfWashAdp;
	
	/**
	 * The adapter holds this same list, so the handler changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<SelfOrderInfo> selfOrderInfos = new ArrayList<SelfOrderInfo>();
	
	private Handler mHandler;
	
	private int startId = 0;   //起始id,默认为0，如果是加载跟多，则为上一个的id
	
	private int pageSize = 20;  //每页多少个
	
	private boolean isLoading = false;  //有加载数据时的判断
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	/**  
	 * 执行初始化操作   
	 *    
	 */
	private void initView(){
		setContentView(R.layout.atv_self_wash_list);
		backIgb = (ImageButton) findViewById(R.id.backIgb);
		backIgb.setOnClickListener(this);
		selfWashListLtv = (XListView) findViewById(R.id.selfWashLtv);
		mHandler = new selfWashListHandler(this);
		
		initLtv();
		// The first load runs as a refresh, starting from id 0.
		startGetSelfWashListThread(true);
	}
	
	/**  
	 * 执行初始化订单列表XListView  
	 *    
	 */
	private void initLtv() {
		selfWashAdp = new SelfWashAdp(this, selfOrderInfos);
		selfWashListLtv.setAdapter(selfWashAdp);
		selfWashListLtv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position,
							long id) {
						// List-view positions are one ahead of the list index, so position 1 opens
						// selfOrderInfos[0]. Position 0 and positions beyond the list size are
						// ignored.
						if (position > 0
								&& position <= selfOrderInfos.size()) {
							Intent intent = new Intent();
							intent.putExtra("self_order", (Serializable) selfOrderInfos.get(position-1));
							intent.setClass(SelfWashListActivity.this, TakeToolActivity.class);
							startActivity(intent);
						}

					}
				});
		selfWashListLtv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

				startGetSelfWashListThread(true);

			}

			@Override
			public void onLoadMore() {

				startGetSelfWashListThread(false);

			}
		});
	}
	
	/**  
	 * 启动异步线程获取自助洗车订单列表    
	 * @param isRefresh  是否为刷新
	 *    
	 */
	private void startGetSelfWashListThread(boolean isRefresh){
		// A call made while a request is in flight is dropped, not queued. Because of this,
		// startId still matches the pending request when its reply arrives.
		if(!isLoading){
			if(isRefresh){
				this.startId = 0;
			}else{
				// Load-more pages from the id of the last loaded order; with no orders startId
				// keeps its previous value.
				if(selfOrderInfos.size() > 0){ ///如果为加载更多且有记录，去最后一条数据的id为起始ID
					startId = selfOrderInfos.get(selfOrderInfos.size()-1).getId();
				}
			}
			
			isLoading = true;
			new GetSelfOrderListThread(mHandler, HANDLER_MSG_GET_SELF_WASH_LIST,  pageSize, startId).start();
		}
	}
	
	/**
	 * 刷新列表后恢复系统状态
	 */
	private void onLoad() {
		// Both indicators are stopped, whichever gesture started the load.
		selfWashListLtv.stopRefresh();
		selfWashListLtv.stopLoadMore();
		selfWashListLtv.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backIgb:
			this.finish();
			break;
		}
	}
	
	/**  
	 *  自助洗车列表获取Handler
	 */
	private static class selfWashListHandler extends Handler {
		WeakReference<SelfWashListActivity> weakReference; 
		
		public selfWashListHandler(SelfWashListActivity activity) {
			weakReference = new WeakReference<SelfWashListActivity>(activity);  
		}		

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final SelfWashListActivity activity = weakReference.get();
			if(activity != null){
				switch(msg.what){
				case HANDLER_MSG_GET_SELF_WASH_LIST:  //获取自助洗车订单列表结果
					// The flag and indicators are reset before success is checked, so a failed
					// request does not block later loads.
					activity.isLoading = false;   //加载完成或者返回信息
					activity.onLoad();
					RequestInfo selfWashRI = (RequestInfo) msg.obj;
					if(selfWashRI.isSuccess()){
						List<SelfOrderInfo> selfOrderInfos = (List<SelfOrderInfo>) selfWashRI.getObject();
						// For example, a load-more with startId 57 that returns no orders leaves
						// the list untouched, while a refresh that returns none clears it.
						if(selfOrderInfos.size() > 0 || activity.startId == 0){
							// startId 0 marks a refresh, so the old list is replaced, even by an
							// empty page; otherwise the page is appended.
							if(activity.startId == 0){
								activity.selfOrderInfos.clear();
							}
							
							for(SelfOrderInfo selfWash : selfOrderInfos){
								activity.selfOrderInfos.add(selfWash);
								
							}	
							activity.selfWashAdp.notifyDataSetChanged();
						}
						
						// The footer is hidden when there are no orders at all.
						if(activity.selfOrderInfos.size() == 0){
							activity.selfWashListLtv.setFootHide();
						}

						// A page shorter than pageSize (say 12 of 20) marks the end, so load-more
						// is switched off.
						if(selfOrderInfos.size() < activity.pageSize){
							activity.selfWashListLtv.setNoMore();
						}
						
					}else{
						CustomToast.showToast(selfWashRI.getMsg());
					}
					
					break;
				}
			}
	    }  
	}
}
