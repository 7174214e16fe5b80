/*
 * Shows a paged, pull-to-refresh list of the user's coupons and, when opened with a car type ID,
 * hands the tapped coupon back to the caller. Each page is fetched on GetCouponListThread and
 * delivered to CouponListHandler, which runs on the UI thread that created it and merges the rows
 * into couponList, the list the adapter displays. The isLoading flag and the startId cursor are
 * shared by the request and reply sides. Only one request is in flight at a time, and the reply
 * can tell a refresh from a load-more.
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
import com.ks.grabone.client.adapter.CouponLtvAdp;
import com.ks.grabone.client.entry.CouponInfo;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.thread.GetCouponListThread;
import com.ks.grabone.client.utils.CustomToast;
import com.ks.grabone.client.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.com.cctest.view.XListView;

/**
 * 
 * @类名称： CouPonActivity.java
 * @类功能描述：用户优惠券界面
 */
public class CouPonActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backIgb;
	private List<CouponInfo> couponList = new ArrayList<CouponInfo>();
	private XListView couponLtv;
	private CouponLtvAdp couponLtvAdp;

	private static final int HANDLER_MSG_GET_COUPON_LIST = 1;// 返回优惠卷列表
	private Handler mHandler;
	/**
	 * Paging cursor: 0 for a refresh, otherwise the ID of the last coupon already shown; for
	 * example, 57 when the last row has ID 57.
	 */
	private int startId = 0;// 列表请求开始的ID
	private int pageSize = 20;// 列表pagesize
	private boolean isLoading = false;// 是否正在加载

	public static final String CAT_TYPE_ID = "car_type_id";// 车型ID
	public static final String COUPON_INFO = "coupon_info";
	/**
	 * Static, so all instances share it; onCreate overwrites it with the launching intent's value,
	 * which is 0 when the extra is absent.
	 */
	public static int carTypeId;// 车型ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carTypeId = getIntent().getIntExtra(CAT_TYPE_ID, 0);
		initView();
	}

	private void initView() {
		setContentView(R.layout.atv_coupon);
		backIgb = (ImageButton) findViewById(R.id.backIgb);
		backIgb.setOnClickListener(this);
		couponLtv = (XListView) findViewById(R.id.couponLtv);
		mHandler = new CouponListHandler(this);
		// The request starts before initLtv sets the adapter. This works because the reply comes
		// as a handler message, which cannot run until onCreate has returned.
		startGetCouponListThread(true);
		initLtv();
	}

	private void initLtv() {
		couponLtvAdp = new CouponLtvAdp(this, couponList);
		couponLtv.setAdapter(couponLtvAdp);
		couponLtv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.LogD("被点击项：" + position);
				// Positions are offset by one, so 0 is never chosen and position 1 maps to
				// couponList[0]. A nonzero carTypeId marks picker mode; without it, a tap only
				// logs.
				if (position > 0 && position <= couponList.size()
						&& carTypeId != 0) {
					Intent intent = new Intent();
					intent.putExtra(COUPON_INFO, couponList.get(position - 1));
					CouPonActivity.this.setResult(RESULT_OK, intent);
					CouPonActivity.this.finish();
				}

			}
		});
		couponLtv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				startGetCouponListThread(true);
			}

			@Override
			public void onLoadMore() {
				startGetCouponListThread(false);
			}
		});
	}

	private void startGetCouponListThread(boolean isRefresh) {
		// Calls made while a request is in flight are dropped, not queued, so a refresh during a
		// load-more is ignored.
		if (!isLoading) {
			if (isRefresh)
				startId = 0;
			else if (couponList.size() > 0)
				startId = couponList.get(couponList.size() - 1).getId();
			isLoading = true;
			new GetCouponListThread(mHandler, HANDLER_MSG_GET_COUPON_LIST,
					pageSize, startId, carTypeId).start();
		}
	}

	private static class CouponListHandler extends Handler {
		WeakReference<CouPonActivity> weakReference;

		public CouponListHandler(CouPonActivity activity) {
			weakReference = new WeakReference<CouPonActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CouPonActivity activity = weakReference.get();
			if (null != activity) {
				switch (msg.what) {
				case HANDLER_MSG_GET_COUPON_LIST:
					// Cleared before the success check so a failed request still allows the next
					// refresh or load-more.
					activity.isLoading = false;
					activity.onLoad();
					RequestInfo requestInfo = (RequestInfo) msg.obj;
					if (requestInfo.isSuccess()) {
						List<CouponInfo> couponInfos = (List<CouponInfo>) requestInfo
								.getObject();
						// A load-more that returns no rows leaves the list and adapter untouched.
						if (couponInfos.size() > 0 || activity.startId == 0) {
							// startId 0 means this was a refresh, so the old rows are replaced, even
							// by an empty result.
							if (activity.startId == 0)
								activity.couponList.clear();
							for (CouponInfo couponInfo : couponInfos)
								activity.couponList.add(couponInfo);
							activity.couponLtvAdp.notifyDataSetChanged();
						}
						if (activity.couponList.size() == 0)
							activity.couponLtv.setFootHide();
						// A short page means there are no more rows; for example, 13 rows with
						// pageSize 20 switches the list to its no-more state.
						if (couponInfos.size() < activity.pageSize)
							activity.couponLtv.setNoMore();
					} else
						CustomToast.showToast(requestInfo.getMsg());
					break;

				default:
					break;
				}
			}
		}

	}

	/**
	 * Stops both the refresh and the load-more indicator, because the reply does not say which one
	 * started the request.
	 */
	private void onLoad() {
		couponLtv.stopRefresh();
		couponLtv.stopLoadMore();
		couponLtv.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIgb:
			finish();
			break;

		default:
			break;
		}
	}
}
