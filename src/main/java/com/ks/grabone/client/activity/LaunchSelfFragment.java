/*
 * Lets the user place a self-service order for their car. The car location from the fragment
 * arguments seeds a SelfOrderInfo, and each resume starts a background lookup of nearby machines.
 * Pop-ups fill in the car type and the machine. Worker threads post their replies to
 * LaunchSelfHandler with one of two message codes. The handler preselects the first nearby machine
 * and, after a successful submit, hands the resulting PayOrderInfo to the host activity as its
 * result and finishes it. Click callbacks and the handler share orderInfo and addrInfoList.
 */
package com.ks.grabone.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.CarTypeInfo;
import com.ks.grabone.client.entry.PayOrderInfo;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.SelfOrderInfo;
import com.ks.grabone.client.entry.ServingAddrInfo;
import com.ks.grabone.client.entry.ToolAddrInfo;
import com.ks.grabone.client.popup.ChooseCarTypePop;
import com.ks.grabone.client.popup.ChooseToolAddrPop;
import com.ks.grabone.client.thread.GetNearToolThread;
import com.ks.grabone.client.thread.LaunchSelfThread;
import com.ks.grabone.client.utils.CustomToast;
import com.ks.grabone.client.utils.DialogUtil;
import com.ks.grabone.client.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LaunchSelfFragment extends Fragment implements View.OnClickListener {

	/**
	 * Passed to the worker threads and echoed back in msg.what, so the handler can tell which
	 * request is replying.
	 */
	private static final int HANDLER_MSG_GET_NEAR_TOOL = 1;
	private static final int HANDLER_MSG_LAUNCH_SELF = 2;

	private Handler mHandler;

	/**
	 * One dialog serves both requests: it is created here with the fetching text, relabelled on
	 * submit, and dismissed by the handler on either reply.
	 */
	private ProgressDialog operateDialog;

	/**
	 * Order under construction, filled from the arguments, the two pop-ups and the first nearby
	 * machine, then handed to LaunchSelfThread by definiteClick.
	 */
	private SelfOrderInfo orderInfo = new SelfOrderInfo();

	/**
	 * The same list instance is given to ChooseToolAddrPop, so the handler refills it in place
	 * (clear, then add) instead of replacing it.
	 */
	private List<ToolAddrInfo>addrInfoList = new ArrayList<ToolAddrInfo>();

	// 车辆类型
	private Button carTypeBtn;
	private TextView carTypeTxt;
	// 价格
	private Button priceBtn;
	private TextView priceTxt;
	// 售货机地址
	private Button toolAddrBtn;
	private TextView toolAddrTxt;
	// 确定按钮
	private Button definiteBtn;

	private ServingAddrInfo servingAddrInfo;

	/**
	 * The system calls the no-argument constructor when it recreates the fragment, and it restores
	 * the arguments set by the other constructor.
	 */
	public LaunchSelfFragment() {
		super();
	}

	/**
	 * servingAddrInfo must be non-null, since both onCreate and onResume dereference it. It is kept
	 * in the arguments, so a fragment that the system recreates gets it back.
	 */
	public LaunchSelfFragment(ServingAddrInfo servingAddrInfo) {
		super();
		Bundle args = new Bundle();
		args.putSerializable(LaunchActivity.SERVING_ADDR, servingAddrInfo);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires the arguments bundle set by the other constructor; the car address and
		// coordinates stay fixed for the fragment's life.
		servingAddrInfo = (ServingAddrInfo) getArguments().getSerializable(LaunchActivity.SERVING_ADDR);
		orderInfo.setCarAddr(servingAddrInfo.getAddress());
		orderInfo.setCarLat(servingAddrInfo.getLatitude());
		orderInfo.setCarLng(servingAddrInfo.getLongitude());
		// Created in onCreate, so replies from the worker threads are handled on the main thread,
		// where the views and orderInfo may be touched.
		mHandler = new LaunchSelfHandler(this);
		operateDialog = DialogUtil.createProgressDialog(getActivity(), "正在获取售货机信息，请稍后...", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_launch_self, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		carTypeBtn = (Button) view.findViewById(R.id.carTypeBtn);
		carTypeTxt = (TextView) view.findViewById(R.id.carTypeTxt);

		priceBtn = (Button) view.findViewById(R.id.priceBtn);
		priceTxt = (TextView) view.findViewById(R.id.priceTxt);

		toolAddrBtn = (Button) view.findViewById(R.id.toolAddrBtn);
		toolAddrTxt = (TextView) view.findViewById(R.id.machineTxt);

		definiteBtn = (Button) view.findViewById(R.id.definiteBtn);

		// priceBtn gets no listener; the price text changes only as a side effect of choosing a
		// car type.
		carTypeBtn.setOnClickListener(this);
		toolAddrBtn.setOnClickListener(this);
		definiteBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.definiteBtn:
				definiteClick();
				break;
			case R.id.carTypeBtn:
				carTypeClick();
				break;
			case R.id.toolAddrBtn:
				machineClick();
				break;
			default:
				break;
		}
	}

	/**
	 * 选择车辆型号
	 */
	private void carTypeClick() {
		ChooseCarTypePop carTypePop = new ChooseCarTypePop(getActivity(), carTypeBtn, true);
		// 车辆类型被点击
		carTypePop.setChooseCarTypeClickListener(new ChooseCarTypePop.ChooseCarTypeClickListener() {
			@Override
			public void carTypeClick(CarTypeInfo carTypeInfo) {
				// Name and id are stored together, and the price label shows the type's self price
				// with the yuan unit appended, e.g. a price of 30 is shown as "30元".
				orderInfo.setCarType(carTypeInfo.getCarType());
				orderInfo.setCarTypeId(carTypeInfo.getCarTypeId());

				carTypeTxt.setText(carTypeInfo.getCarType());
				priceTxt.setText(carTypeInfo.getSelfPrice() + "元");
			}
		});
	}

	/**
	 * 选择售货机地址
	 */
	private void machineClick() {
		// If the nearby lookup has not succeeded yet, the pop-up gets the empty shared list.
		ChooseToolAddrPop addrPop = new ChooseToolAddrPop(getActivity(), carTypeBtn, addrInfoList);
		addrPop.setChooseToolAddrListener(new ChooseToolAddrPop.ChooseToolAddrListener() {

			@Override
			public void toolAddrClick(ToolAddrInfo addrInfo) {

				// A manual pick overrides the machine the handler preselected; all four tool
				// fields are set together so address, coordinates and id stay consistent.
				toolAddrTxt.setText(addrInfo.getAddress());

				orderInfo.setToolAddr(addrInfo.getAddress());
				orderInfo.setToolLat(addrInfo.getLatitude());
				orderInfo.setToolLng(addrInfo.getLongitude());
				orderInfo.setToolId(addrInfo.getId());
			}
		});
	}

	private void definiteClick() {

		// The machine is checked before the car type, so when both are missing only the machine
		// prompt appears.
		if (orderInfo.getToolAddr().equals("")) {
			CustomToast.showToast("请选择您要取货的售货机");
		} else if (orderInfo.getCarType().equals("")) {
			CustomToast.showToast("请选择车辆类型");
		} else {
			// The guard covers the case where the dialog is still showing from the nearby lookup;
			// the message is swapped so the same dialog covers the submit.
			if (!operateDialog.isShowing()) {
				operateDialog.show();
			}
			operateDialog.setMessage("正在发布信息，请稍后...");
			new LaunchSelfThread(mHandler, HANDLER_MSG_LAUNCH_SELF, orderInfo).start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh lookup runs on every resume, so coming back to this screen reloads the machines
		// and, when results arrive, resets the selection to the first one.
		new GetNearToolThread(mHandler, HANDLER_MSG_GET_NEAR_TOOL, servingAddrInfo.getLatitude(), servingAddrInfo.getLongitude()).start();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Static and weakly referenced so a pending message does not keep a destroyed fragment alive;
	 * a reply that arrives after the fragment has left its activity is dropped.
	 */
	private static class LaunchSelfHandler extends Handler {

		private WeakReference<LaunchSelfFragment> weakReference;

		public LaunchSelfHandler(LaunchSelfFragment fragment) {
			weakReference = new WeakReference<LaunchSelfFragment>(fragment);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			LaunchSelfFragment fragment = weakReference.get();
			// Replies that arrive after the fragment has detached from its activity are dropped,
			// since the views and getActivity() are needed below.
			if (fragment != null && fragment.getActivity() != null) {

				switch (msg.what) {

					case HANDLER_MSG_GET_NEAR_TOOL: {

						// Dismissed before the result is checked, so a failed lookup does not
						// leave the dialog up.
						if (fragment.operateDialog.isShowing())
							fragment.operateDialog.dismiss();

						RequestInfo requestInfo = (RequestInfo) msg.obj;
						if (requestInfo.isSuccess()) {

							List<ToolAddrInfo>addrInfos = (List<ToolAddrInfo>) requestInfo.getObject();
							// An empty result leaves the previous list and selection untouched and
							// only shows the server message; "" + keeps a null message from
							// reaching the toast.
							if (addrInfos.size() > 0) {

								fragment.addrInfoList.clear();

								for (ToolAddrInfo addrInfo : addrInfos) {
									fragment.addrInfoList.add(addrInfo);
								}

								// The first returned machine becomes the default choice in both
								// the label and the order.
								fragment.toolAddrTxt.setText(fragment.addrInfoList.get(0).getAddress());

								fragment.orderInfo.setToolAddr(fragment.addrInfoList.get(0).getAddress());
								fragment.orderInfo.setToolLat(fragment.addrInfoList.get(0).getLatitude());
								fragment.orderInfo.setToolLng(fragment.addrInfoList.get(0).getLongitude());
								fragment.orderInfo.setToolId(fragment.addrInfoList.get(0).getId());

							} else {
								CustomToast.showToast("" + requestInfo.getMsg());
							}
						} else {
							CustomToast.showToast("" + requestInfo.getMsg());
						}
						break;
					}

					case HANDLER_MSG_LAUNCH_SELF: {

						if (fragment.operateDialog.isShowing())
							fragment.operateDialog.dismiss();

						RequestInfo requestInfo = (RequestInfo) msg.obj;
						if (requestInfo.isSuccess()) {

							// On success the PayOrderInfo goes back to the caller under
							// "pay_order_info" with RESULT_OK, and this screen closes.
							PayOrderInfo payOrderInfo = (PayOrderInfo) requestInfo.getObject();
							LogUtil.LogD("发布自己洗得到的数据：" + payOrderInfo.toString());

							Intent intent = new Intent();
							intent.putExtra("pay_order_info", payOrderInfo);
							fragment.getActivity().setResult(Activity.RESULT_OK, intent);
							fragment.getActivity().finish();

						} else {
							CustomToast.showToast("" + requestInfo.getMsg());
						}

						break;
					}

				}
			}
		}
	}
}
