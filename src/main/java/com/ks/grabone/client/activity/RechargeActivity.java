/*
 * Lets the user pick one of three fixed recharge amounts and pay it through Alipay or WeChat Pay.
 * Choosing a tier sets rechargeCash, and the submit button opens a PayPop whose callbacks start a
 * background thread that posts a server RequestInfo back to RechargeHandler. For Alipay, a
 * successful reply carries an order string that pay() hands to the Alipay SDK on another thread;
 * the SDK's result string returns to the handler as HANDLER_MSG_ALIPAY_SDK_FLAG. For WeChat, the
 * handler builds a PayReq from the returned WXPayInfo and sends it, and the outcome arrives later
 * as a local broadcast. That broadcast is caught by mBroadcastReceiver, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.ks.grabone.client.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.WXPayInfo;
import com.ks.grabone.client.popup.PayPop;
import com.ks.grabone.client.thread.AlipayThread;
import com.ks.grabone.client.thread.WXPayThread;
import com.ks.grabone.client.utils.CustomToast;
import com.ks.grabone.client.utils.DialogUtil;
import com.ks.grabone.client.utils.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

/**
 * @describe 余额充值页面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The what codes that RechargeHandler switches on; each worker thread is given one so its
	 * reply lands in the matching case.
	 */
	private static final int HANDLER_MSG_ALIPAY_SDK_FLAG = 2;

	private static final int HANDLER_MSG_ALIPAY_RECHARGE = 3;

	private static final int HANDLER_MSG_WX_PAY_TIP = 5;

	private static final int HANDLER_MSG_WX_PAY_SDK = 6;
	
	/**
	 * One shared progress dialog, shown before each server request and dismissed by the handler
	 * when the reply arrives, or in onDestroy.
	 */
	private ProgressDialog operateDialog;
	
	private ImageButton backIgb;
	
	private Button recharge1Btn;   //1档充值
	
	private Button recharge2Btn;   //2档充值
	
	private Button recharge3Btn;   //3档充值
	
	private Button submitBtn;
	
	private int rechargeType = 0;  //充值档次 0为未选择 1为1档 2为2档 3为3档
	
	/**
	 * Set only by setRechargeType to 100, 200 or 300, and sent to the threads as a string built by
	 * float concatenation, so 100 becomes "100.0".
	 */
	private float rechargeCash = 0;  //充值金额
	
	private LocalBroadcastManager broadcastManager;

	private IntentFilter mFilter = new IntentFilter();

	private Handler mHandler; //安全handler
	
	/**
	 * Created with a null app id; registerApp is called with the server-supplied app id just
	 * before each sendReq.
	 */
	private IWXAPI api;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		operateDialog = DialogUtil.createProgressDialog(RechargeActivity.this, "正在操作，请稍后...");
		// This action string must equal the one onReceive compares against, or WeChat results are
		// never shown.
		mFilter.addAction("com.ks.grabone.client.wxapi.wx.pay.result");
		//注册监听器
		broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.registerReceiver(mBroadcastReceiver,
				mFilter);
		initView();
		api = WXAPIFactory.createWXAPI(this,
				null);
	}
	
	/**  
	 * 执行初始化操作   
	 *    
	 */ 
	private void initView(){
		setContentView(R.layout.atv_recharge);
		backIgb = (ImageButton) findViewById(R.id.backIgb);
		recharge1Btn = (Button) findViewById(R.id.recharge1Btn);
		recharge2Btn = (Button) findViewById(R.id.recharge2Btn);
		recharge3Btn = (Button) findViewById(R.id.recharge3Btn);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		backIgb.setOnClickListener(this);
		recharge1Btn.setOnClickListener(this);
		recharge2Btn.setOnClickListener(this);
		recharge3Btn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		mHandler = new RechargeHandler(this);
	}

	
	/**
	 * @describe handler，进行UI更新操作等
	 *
	 */
	static class RechargeHandler extends Handler {
		/**
		 * Holds the activity weakly so queued messages do not keep a closed screen alive; once it
		 * is collected, messages are silently dropped.
		 */
		WeakReference<RechargeActivity> weakReference;

		public RechargeHandler(RechargeActivity activity) {
			weakReference = new WeakReference<RechargeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final RechargeActivity activity = weakReference.get();
			if (activity != null) {
				switch (msg.what) {
				case HANDLER_MSG_ALIPAY_SDK_FLAG:
					// msg.obj here is the raw string returned by PayTask.pay in pay().
					PayResult payResult = new PayResult((String) msg.obj);

					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息

					String resultStatus = payResult.getResultStatus();

					final RechargeActivity atv = activity;
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						// The screen closes only when the user confirms the dialog, not when the
						// toast is shown.
						new AlertDialog.Builder(activity).setMessage("充值成功")
								.setPositiveButton("确认", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										atv.finish();
									}
								}).show();
						
						CustomToast.showToast("支付成功");

						// The dialog's button closes the screen; result RESULT_OK is what the caller
						// sees.
						activity.setResult(RESULT_OK);
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(activity, "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(activity, "支付失败",
									Toast.LENGTH_SHORT).show();

						}
					}
					break;
				case HANDLER_MSG_ALIPAY_RECHARGE: // 支付宝充值
					// The server reply ends the waiting period, so the dialog is dismissed before
					// the outcome is handled, whether it succeeded or not.
					if (activity.operateDialog.isShowing()) {
						activity.operateDialog.dismiss();
					}
					RequestInfo rechargeRI = (RequestInfo) msg.obj;
					if (rechargeRI.isSuccess()) {
						// On success the payload is the order string for the Alipay SDK, which
						// pay() submits on a worker thread.
						String orderString = (String) rechargeRI.getObject();
						activity.pay(orderString);
					} else {
						CustomToast.showToast(rechargeRI.getMsg());
					}
					break;
				case HANDLER_MSG_WX_PAY_TIP:
					if (activity.operateDialog.isShowing()) {
						activity.operateDialog.dismiss();
					}
					RequestInfo wxPayTipRI = (RequestInfo) msg.obj;
					if (wxPayTipRI.isSuccess()) {

						// The app-installed and API-support checks run before any request is
						// built, so a missing or old WeChat app only gets a toast.
						if (!activity.api.isWXAppInstalled()) {
							CustomToast.showToast("没有安装微信");
						} else if (!activity.api.isWXAppSupportAPI()) {
							CustomToast.showToast("当前版本不支持微信支付功能");
						} else {
							// 调起微信支付//设置微信支付参数
							WXPayInfo wxPayInfo = (WXPayInfo) wxPayTipRI
									.getObject();
							PayReq req = new PayReq();
							req.appId = wxPayInfo.getAppId();
							req.partnerId = wxPayInfo.getPartnerId();
							req.prepayId = wxPayInfo.getPrepayId();
							req.nonceStr = wxPayInfo.getNonceStr();
							req.timeStamp = wxPayInfo.getTimeStamp();
							req.packageValue = wxPayInfo.getPackages();
							req.sign = wxPayInfo.getSign();
							req.extData = "app data"; // optional
							// 在支付之前，先调用IWXAPI.registerApp将应用注册到微信
							activity.api.registerApp(req.appId);
							// The boolean is only logged; the payment outcome comes later through
							// mBroadcastReceiver.
							boolean wxResult = activity.api.sendReq(req);

							LogUtil.LogD("微信支付结果：" + wxResult);
						}
					} else {
						CustomToast.showToast(wxPayTipRI.getMsg());
					}
					break;
				case HANDLER_MSG_WX_PAY_SDK:

					break;
				default:
					break;
				}
			}

		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIgb:
			this.finish();
			break;
		case R.id.submitBtn:
			submitClick();
			break;
			
		case R.id.recharge1Btn:
			setRechargeType(1);
			break;
			
		case R.id.recharge2Btn:
			setRechargeType(2);
			break;
			
		case R.id.recharge3Btn:
			setRechargeType(3);
			break;
		}
	}
	
	/**
	 * Maps a tier to its amount and keeps exactly one tier button selected. For example, tapping
	 * recharge2Btn gives type 2, cash 200, and only recharge2Btn selected. Any other value would
	 * change rechargeType but leave the amount and the selections as they were.
	 */
	private void setRechargeType(int rechargeType){
		this.rechargeType = rechargeType;
		switch (rechargeType) {
		case 1:
			this.rechargeCash = 100;
			recharge1Btn.setSelected(true);
			recharge2Btn.setSelected(false);
			recharge3Btn.setSelected(false);
			break;
		case 2:
			this.rechargeCash = 200;
			recharge1Btn.setSelected(false);
			recharge2Btn.setSelected(true);
			recharge3Btn.setSelected(false);
			break;
		case 3:
			this.rechargeCash = 300;
			recharge1Btn.setSelected(false);
			recharge2Btn.setSelected(false);
			recharge3Btn.setSelected(true);
			break;
		}
	}
	
	/**
	 * A rechargeType of 0 means no tier has been picked, so only a toast is shown and no payment
	 * popup opens.
	 */
	private void submitClick(){
		if(rechargeType == 0){
			CustomToast.showToast("请选择充值金额");
		}else{
			PayPop payPop = new PayPop(this, backIgb, rechargeCash);
			payPop.setPayPopClickListener(new PayPop.PayPopClickListener() {

				@Override
				public void wxPayClick() {
					if (!operateDialog.isShowing()) {
						operateDialog.show();
					}
					operateDialog.setMessage("正在操作，请稍后...");
					// The reply uses HANDLER_MSG_WX_PAY_TIP, so it reaches the WeChat branch of
					// the handler.
					new WXPayThread(mHandler, HANDLER_MSG_WX_PAY_TIP, 1, rechargeCash+"")
							.start();
				}

				@Override
				public void alipayClick() {
					if (!operateDialog.isShowing()) {
						operateDialog.show();
					}
					// The reply uses HANDLER_MSG_ALIPAY_RECHARGE. Unlike the WeChat path, this one
					// does not reset the dialog message.
					new AlipayThread(mHandler, HANDLER_MSG_ALIPAY_RECHARGE, 1, rechargeCash+"").start();
				}
			});
			
		}
	}
	

	/**
	 * 接收微信支付结果广播
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 自定义的广播处理
			if (intent.getAction().equals(
					"com.ks.grabone.client.wxapi.wx.pay.result")) {
				// The default of 1 matches none of the branches below, so a missing extra shows
				// nothing. A value of 0 opens the success dialog, -1 shows the cancel toast and -2
				// shows the failure toast.
				int wxPayResult = intent.getIntExtra("wx_pay_result", 1);
				if (wxPayResult == 0) {
					new AlertDialog.Builder(RechargeActivity.this).setMessage("充值成功")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							finish();
						}
					}).show();

				} else if (wxPayResult == -1) {
					CustomToast.showToast("取消支付");
				} else if (wxPayResult == -2) {
					CustomToast.showToast("支付失败");
				}

			}

		}

	};



	/** 支付宝SDK支付 */
	public void pay(final String sign) {
		// PayTask.pay runs on a new thread, and its result is posted to mHandler so that the
		// dialogs and toasts are created by the handler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(RechargeActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(sign, true);

				Message msg = new Message();
				msg.what = HANDLER_MSG_ALIPAY_SDK_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付接口
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate, so no broadcast reaches this activity
		// after it is destroyed.
		broadcastManager.unregisterReceiver(mBroadcastReceiver);
		if (operateDialog.isShowing()) {
			operateDialog.dismiss();
		}
	}

	/**
	 * get the sdk version. 获取SDK版本号
	 * 
	 */
	public void getSDKVersion() {
		// Reads the Alipay SDK version and shows it in a short toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}
}
