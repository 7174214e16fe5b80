/*
 * Paged order list with pull-to-refresh and load-more. startGetOrderListThread picks startId (0
 * for a refresh, the last order's id for more), sets isLoading so that one request runs at a time,
 * and starts GetOrderListThread. OrderListHandler clears the flag, stops the list's spinners, and
 * merges the page into orderList, which the adapter shares. Tapping a row opens
 * OrderDetailActivity with that order's id.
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
import com.ks.grabone.client.adapter.OrderLtvAdp;
import com.ks.grabone.client.entry.EngineerOrderInfo;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.thread.GetOrderListThread;
import com.ks.grabone.client.utils.CustomToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

public class OrderListActivity extends BaseActivity implements View.OnClickListener {

	private static final int HANDLER_MSG_GET_ORDER_LIST = 1;
	private Handler mHandler;

	private ImageButton backIgb;

	private XListView orderLtv;
	private List<EngineerOrderInfo> orderList = new ArrayList<EngineerOrderInfo>();
	private OrderLtvAdp orderAdp;
	/**
	 * 0 requests the first page; otherwise it holds the id of the last loaded order, sent as the
	 * paging start.
	 */
	private int startId = 0;
	/**
	 * A reply with fewer than this many orders marks the end of the list.
	 */
	private int pageSize = 20;
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_order_list);

		backIgb = (ImageButton) findViewById(R.id.backIgb);
		backIgb.setOnClickListener(this);

		// 订单列表
		orderLtv = (XListView) findViewById(R.id.orderLtv);

		mHandler = new OrderListHandler(this);

		initLtv();

		// 获取订单列表
		startGetOrderListThread(true);

	}

	/**
	 * 初始化订单列表
	 */
	private void initLtv() {

		orderAdp = new OrderLtvAdp(this, orderList);
		orderLtv.setAdapter(orderAdp);
		orderLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of orderList indexes, so position 0 and any
				// position past the last order are ignored.
				if (position > 0 && position <= orderList.size()) {

					Intent intent = new Intent();
					intent.putExtra("order_id", orderList.get(position - 1).getId());
					intent.setClass(OrderListActivity.this, OrderDetailActivity.class);
					startActivity(intent);

				}
			}
		});

		orderLtv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				startGetOrderListThread(true);

			}

			@Override
			public void onLoadMore() {

				startGetOrderListThread(false);

			}
		});
	}

	/**
	 * 加载订单列表
	 */
	private void startGetOrderListThread(boolean isRefresh) {
		// A refresh or load-more triggered while a request is pending is dropped rather than
		// queued.
		if (isLoading == false) {

			if (isRefresh) {
				startId = 0;
			} else {
				// With no items startId is not updated, so load-more repeats the previous startId.
				if (orderList.size() > 0) {
					startId = orderList.get(orderList.size() - 1).getId();
				}
			}

			isLoading = true;
			new GetOrderListThread(mHandler, HANDLER_MSG_GET_ORDER_LIST, pageSize, startId).start();
			
		}
	}

	private void onLoad() {

		orderLtv.stopRefresh();
		orderLtv.stopLoadMore();
		orderLtv.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backIgb: {
				this.finish();
				break;
			}
		}
	}

	private static class OrderListHandler extends Handler {
		WeakReference<OrderListActivity> weakReference;

		public OrderListHandler(OrderListActivity activity) {
			weakReference = new WeakReference<OrderListActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			OrderListActivity activity = weakReference.get();
			if (activity != null) {
				switch (msg.what) {

					case HANDLER_MSG_GET_ORDER_LIST: {

						// The flag and the spinners are reset before success is checked, so a
						// failed request can still be retried.
						activity.isLoading = false;
						activity.onLoad();

						RequestInfo requestInfo = (RequestInfo) msg.obj;

						if (requestInfo.isSuccess()) {

							List<EngineerOrderInfo> orderInfos = (List<EngineerOrderInfo>) requestInfo.getObject();

							// A refresh replaces the list even when it returns nothing, e.g. a
							// refresh with 0 orders empties it; an empty load-more changes
							// nothing.
							if (orderInfos.size() > 0 || activity.startId == 0) {

								// startId still belongs to this reply, because no new request can
								// start while isLoading is set.
								if (activity.startId == 0) {
									activity.orderList.clear();
								}

								for (EngineerOrderInfo orderInfo : orderInfos) {
									activity.orderList.add(orderInfo);
								}

								activity.orderAdp.notifyDataSetChanged();
							}

							// When the list ends up empty, the footer is hidden instead of showing
							// a no-more message.
							if (activity.orderList.size() == 0) {
								activity.orderLtv.setFootHide();
							}

							// With pageSize 20, a page of 7 orders switches the footer to no-more.
							if (orderInfos.size() < activity.pageSize) {
								activity.orderLtv.setNoMore();
							}

						} else {
							CustomToast.showToast(requestInfo.getMsg());
						}
						break;
					}
				}
			}
		}
	}
}
