/*
 * Shows an order passed in by the caller and lets the user switch balance use, pick a coupon, pay,
 * or cancel the service. Each action shows the shared progress dialog and starts a worker thread
 * that reports back to PayHandler under its own message code. The handler redraws the order,
 * starts the WeChat or Alipay SDK, or finishes with a result for the caller. A zero price is
 * settled by the server alone; otherwise the server first returns signing data for the chosen SDK.
 * The Alipay outcome comes back through a handler message, the WeChat outcome through a local
 * broadcast registered in onCreate and removed in onDestroy.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.CouponInfo;
import com.ks.grabone.client.entry.PayOrderInfo;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.WXPayInfo;
import com.ks.grabone.client.popup.PayPop;
import com.ks.grabone.client.thread.AlipayThread;
import com.ks.grabone.client.thread.CancelServingThread;
import com.ks.grabone.client.thread.PayMoneyThread;
import com.ks.grabone.client.thread.UpdatePayOrderThread;
import com.ks.grabone.client.thread.WXPayThread;
import com.ks.grabone.client.utils.CustomToast;
import com.ks.grabone.client.utils.DialogUtil;
import com.ks.grabone.client.utils.LogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PayMoneyActivity extends BaseActivity implements View.OnClickListener{
  
    /**
     * Message codes: each worker thread is given one and posts its reply with it as msg.what, and
     * PayHandler switches on them; code 2 is posted only by the thread started in pay().
     */
    private static final int HANDLER_MSG_PAY_MONEY=1;
    private static final int HANDLER_MSG_ALIPAY_SDK_FLAG=2;//支付宝支付结果标志
    private static final int HANDLER_MSG_ALIPAY=3;
    private static final int HANDLER_MSG_CANCEL_SERVING=4;
    private static final int HANDLER_MSG_UPDATE_ORDER_INFO=5;
    private static final int HANDLER_MSG_WX_PAY_TIP=6;
    private static final int HANDLER_MSG_WX_PAY_SDK=7;
    /**
     * Request code for the coupon screen, checked together with RESULT_OK in onActivityResult.
     */
    private final int REQUEST_CODE_CHOOSE_COUPON=1;
    private Handler mHandler;
    /**
     * One dialog serves every operation: each starter shows it if hidden and resets its message,
     * and each server-reply case in PayHandler dismisses it.
     */
    private ProgressDialog operateDialog;
    public static final String ORDER_INFO="order_info";
    /**
     * Source of everything initData draws; it is replaced as a whole when the server returns a
     * recalculated order.
     */
    private PayOrderInfo orderInfo;
    private TextView orderNOTxt;//订单编号
    private TextView carTypeTxt;//车辆型号
    private TextView licensePlateTxt;//车牌号
    private TextView orderPriceTxt;//订单总额
    private TextView couponPriceTxt;//优惠减免
    private TextView balancePriceTxt;//余额扣除
    private TextView completeTimeTxt;//完成时间
    private TextView actualPriceTxt;//实际支付金额
    private TextView balanceTxt;//可用余额
    private TextView couponTxt;//优惠券
    private Button balanceBtn;
    private Button couponBtn;
    private Button payBtn;
    private Button cancelServingBtn;
    private IWXAPI api;//微信pay的api
    private LocalBroadcastManager broadcastManager;
	/**
	 * Matches only the action that the WeChat result broadcast carries.
	 */
	private IntentFilter mFilter =new IntentFilter(); 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any action can start a thread, so every worker has a handler to post to.
        mHandler=new PayHandler(this);
        operateDialog=DialogUtil.createProgressDialog(this,"正在支付，等稍后...");
        // The extra is required: orderInfo.toString() below and initData read it without a null
        // check.
        orderInfo=(PayOrderInfo) getIntent().getSerializableExtra(ORDER_INFO);
        mFilter.addAction("com.ks.grabone.client.wxapi.wx.pay.result"); 
        broadcastManager=LocalBroadcastManager.getInstance(this);
        // Paired with the unregister in onDestroy so the receiver does not outlive the activity.
        broadcastManager.registerReceiver(mBroadcastReceiver, mFilter);
        LogUtil.LogD("支付页面接收到的订单详情："+orderInfo.toString());
        // initView must run first because initData writes into the views it binds.
        initView();
        initData();
        // Only used in the WeChat case of PayHandler, which runs after a server reply, so creating
        // it last in onCreate is enough.
        api = WXAPIFactory.createWXAPI(this, null);
    }
    
    /**
     * Binds the layout's views; the four buttons all route to onClick.
     */
    private void initView(){
        setContentView(R.layout.atv_pay_money);
        cancelServingBtn=(Button) findViewById(R.id.cancelServingBtn);
        cancelServingBtn.setOnClickListener(this);
        orderNOTxt = (TextView) findViewById(R.id.orderNOTxt);
        carTypeTxt = (TextView) findViewById(R.id.carTypeTxt);
        licensePlateTxt = (TextView) findViewById(R.id.licensePlateTxt);
        completeTimeTxt = (TextView) findViewById(R.id.completeTimeTxt);
        orderPriceTxt = (TextView) findViewById(R.id.orderPriceTxt);
        couponPriceTxt = (TextView) findViewById(R.id.couponPriceTxt);
        balancePriceTxt = (TextView) findViewById(R.id.balancePriceTxt);
        actualPriceTxt = (TextView) findViewById(R.id.actualPriceTxt);
        balanceBtn=(Button) findViewById(R.id.balanceBtn);
        balanceTxt=(TextView) findViewById(R.id.balanceTxt);
        couponBtn=(Button) findViewById(R.id.couponBtn);
        couponTxt=(TextView) findViewById(R.id.couponTxt);
        payBtn=(Button) findViewById(R.id.payBtn);
        balanceBtn.setOnClickListener(this);
        couponBtn.setOnClickListener(this);
        payBtn.setOnClickListener(this);
    }
      
    /**
     * Also called after every order update, so each visibility is set in both directions; a redraw
     * can hide a line that an earlier draw showed, or the reverse.
     */
    private void initData(){
        orderNOTxt.setText("订单编号："+orderInfo.getOrderNO());
        carTypeTxt.setText("车辆类型："+orderInfo.getCarType());
        licensePlateTxt.setText("车牌号码："+orderInfo.getLicensePlate());
        SimpleDateFormat format=new SimpleDateFormat("yy年MM月dd日 HH：mm");
        // completeTime is taken as seconds; multiplying by 1000L turns it into milliseconds in
        // long arithmetic, so a value such as 1,500,000,000 does not overflow int.
        completeTimeTxt.setText("完成时间："+format.format(new Date(orderInfo.getCompleteTime()*1000L)));
        // Order type 4 hides plate and finish time; the same value selects 4 instead of 2 when the
        // payment threads are started.
        if (orderInfo.getOrderType()==4) {
        	licensePlateTxt.setVisibility(View.GONE);
        	completeTimeTxt.setVisibility(View.GONE);
		}else{
			licensePlateTxt.setVisibility(View.VISIBLE);
        	completeTimeTxt.setVisibility(View.VISIBLE);
		}
        orderPriceTxt.setText("订单金额："+orderInfo.getOrderPrice()+"元");
        // A zero discount hides the line, but its text is still set below so it is correct if a
        // later redraw shows it.
        if(orderInfo.getCouponPrice()==0){
        	couponPriceTxt.setVisibility(View.GONE);
        }else{
        	couponPriceTxt.setVisibility(View.VISIBLE);
        }
        couponPriceTxt.setText("优惠减免："+orderInfo.getCouponPrice()+"元");
        if(orderInfo.getBalancePrice()==0){
        	balancePriceTxt.setVisibility(View.GONE);
        }else{
        	balancePriceTxt.setVisibility(View.VISIBLE);
        }
        balancePriceTxt.setText("余额支付："+orderInfo.getBalancePrice()+"元");
        actualPriceTxt.setText("实付金额："+orderInfo.getActualPrice()+"元");
        balanceTxt.setText("可用余额："+orderInfo.getBalance()+"元");
        couponTxt.setText(orderInfo.getCouponName());
        if(orderInfo.isCoupon()){
            couponBtn.setVisibility(View.VISIBLE);
            couponTxt.setVisibility(View.VISIBLE);
        }else{
            couponBtn.setVisibility(View.GONE);
            couponTxt.setVisibility(View.GONE);
        }
        // With no positive balance the toggle is hidden; otherwise its selected state mirrors
        // whether the order currently uses the balance.
        if(orderInfo.getBalance()<=0){
            balanceBtn.setVisibility(View.GONE);
            balanceTxt.setVisibility(View.GONE);
        }else{
            balanceBtn.setVisibility(View.VISIBLE);
            balanceTxt.setVisibility(View.VISIBLE);
            balanceBtn.setSelected(orderInfo.isBalance());
        }
        // Zero shows a bare label; otherwise the amount is appended, e.g. 25.5 gives "支付 | 25.5元".
        if(orderInfo.getActualPrice()==0){
            payBtn.setText("支付");
        }else{
            payBtn.setText("支付 | "+orderInfo.getActualPrice()+"元");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.balanceBtn:
            //使用余额
           balanceClick();
            break;
        case R.id.couponBtn:
            //选择优惠券跳转到选择优惠券页面
            Intent couponIntent=new Intent();
            // The chosen coupon returns through onActivityResult under REQUEST_CODE_CHOOSE_COUPON.
            couponIntent.putExtra("car_type_id", orderInfo.getCarTypeId());
            couponIntent.setClass(this, CouPonActivity.class);
            startActivityForResult(couponIntent, REQUEST_CODE_CHOOSE_COUPON);
            break;
        case R.id.payBtn:
            //支付
            payClick();
            break;
        case R.id.cancelServingBtn:
            // Only the positive button starts the cancel thread; the negative one closes the
            // dialog without any action.
            new AlertDialog.Builder(this)
            .setMessage("确定要取消订单吗？")
            .setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!operateDialog.isShowing()) {
                        operateDialog.show();
                    }
                    operateDialog.setMessage("正在取消服务...");
                    // The reply arrives as HANDLER_MSG_CANCEL_SERVING, which finishes the screen
                    // only on success.
                    new CancelServingThread(mHandler, HANDLER_MSG_CANCEL_SERVING, orderInfo.getOrderId()).start();
                }
            })
            .setNegativeButton("继续支付", new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .show();
            break;
        default:
            break;
        }
    }
    
    
    /**
     * Asks the server to recompute with the balance flag inverted, keeping the current coupon and
     * order type; the button state changes only when the reply redraws the screen.
     */
    private void balanceClick(){
        if (!operateDialog.isShowing()) {
            operateDialog.show();
        }
        operateDialog.setMessage("正在操作，请稍后...");
        new UpdatePayOrderThread(mHandler,HANDLER_MSG_UPDATE_ORDER_INFO,orderInfo.getOrderId(),orderInfo.getCouponId(),orderInfo.getOrderType(),!orderInfo.isBalance()).start();
    }
    
    private void payClick(){
        if (orderInfo.getActualPrice()<=0) {//当实际支付金额等于0时候调用服务器
            if (!operateDialog.isShowing()) {
                operateDialog.show();
            }
            operateDialog.setMessage("正在支付，等稍后...");
            // Success in HANDLER_MSG_PAY_MONEY finishes with RESULT_OK; a failure only shows the
            // server message.
            PayMoneyThread payMoneyThread=new PayMoneyThread(mHandler, HANDLER_MSG_PAY_MONEY, orderInfo.getOrderId(),orderInfo.getOrderType());
            payMoneyThread.start();
        } else {
            // The popup is anchored on the cancel button and shows the amount; the progress dialog
            // appears only once a payment method is chosen.
            PayPop payPop=new PayPop(this, cancelServingBtn, orderInfo.getActualPrice());
            payPop.setPayPopClickListener(new PayPop.PayPopClickListener() {
                
                @Override
                public void wxPayClick() {
                    if (!operateDialog.isShowing()) {
                        operateDialog.show();
                    }
                    operateDialog.setMessage("正在操作，请稍后...");
                    if (orderInfo.getOrderType()==4) {
                    	// The order id is turned into a string by concatenation; the server reply
                    	// comes back as HANDLER_MSG_WX_PAY_TIP.
                    	new WXPayThread(mHandler, HANDLER_MSG_WX_PAY_TIP, 4,orderInfo.getOrderId()+"").start();
					}else{
	                    new WXPayThread(mHandler, HANDLER_MSG_WX_PAY_TIP, 2,orderInfo.getOrderId()+"").start();
					}
                }
                
                @Override
                public void alipayClick() {
                    if (!operateDialog.isShowing()) {
                        operateDialog.show();
                    }
                    operateDialog.setMessage("正在操作，请稍后...");
                    if (orderInfo.getOrderType()==4) {
                    	// The reply, as HANDLER_MSG_ALIPAY, carries the signed order string that
                    	// is handed to pay().
                    	new AlipayThread(mHandler, HANDLER_MSG_ALIPAY, 4, orderInfo.getOrderId()+"").start();
					}else{
	                    new AlipayThread(mHandler, HANDLER_MSG_ALIPAY, 2, orderInfo.getOrderId()+"").start();
					}
                }
            });
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // The coupon name is shown at once, then the server recomputes with the new coupon id and
       // the current balance choice; the redraw on reply sets couponTxt again from the returned
       // order.
       if (requestCode==REQUEST_CODE_CHOOSE_COUPON&&resultCode==RESULT_OK) {
        CouponInfo couponInfo=(CouponInfo) data.getSerializableExtra("coupon_info");
           couponTxt.setText(couponInfo.getName());
           UpdatePayOrderThread updateThread=new UpdatePayOrderThread(mHandler, HANDLER_MSG_UPDATE_ORDER_INFO, orderInfo.getOrderId(), couponInfo.getId(), orderInfo.getOrderType(), orderInfo.isBalance());
           updateThread.start();
        }else if(resultCode==1000){
        	LogUtil.LogD("收到微信回调");
        }
    }

    /**
     * Static and holding the activity weakly, so queued replies do not keep a closed screen alive;
     * if the activity is gone the message is dropped.
     */
    private static class PayHandler extends Handler{
        WeakReference<PayMoneyActivity> weakReference;
        public PayHandler(PayMoneyActivity activity) {
            weakReference=new WeakReference<PayMoneyActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayMoneyActivity activity=weakReference.get();
            RequestInfo requestInfo;
            PayReq req;
            if (activity!=null) {
                switch (msg.what) {
                case HANDLER_MSG_PAY_MONEY:
                    if (activity.operateDialog.isShowing()) {
                        activity.operateDialog.dismiss();
                    }
                    requestInfo=(RequestInfo) msg.obj;
                    if (requestInfo.isSuccess()) {
                        CustomToast.showToast("支付成功");
                        activity.setResult(RESULT_OK);
                        activity.finish();
                    }else{
                        CustomToast.showToast(requestInfo.getMsg());
                    }
                    break;
                case HANDLER_MSG_ALIPAY_SDK_FLAG:
                    // No dialog handling here: it was already dismissed when the
                    // HANDLER_MSG_ALIPAY reply started this payment.
                    PayResult payResult=new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus=payResult .getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                    	CustomToast.showToast("支付成功");
                        activity.setResult(RESULT_OK);
                        activity.finish();
                    } else {
                    	// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    	if (TextUtils.equals(resultStatus, "8000")) {
                    		Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    	} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
                    break;
                case HANDLER_MSG_ALIPAY:
                    if (activity.operateDialog.isShowing()) {
                        activity.operateDialog.dismiss();
                    }
                    requestInfo=(RequestInfo) msg.obj;
                    if (requestInfo.isSuccess()) {
                        //用服务器返回的订单签名信息调起支付宝
                     activity.pay((String)requestInfo.getObject());
                    }else{
                        CustomToast.showToast(requestInfo.getMsg());
                    }
                    break;
                // The server message is shown on success and failure alike; success returns
                // RESULT_CANCELED to the caller.
                case HANDLER_MSG_CANCEL_SERVING:
                    if (activity.operateDialog.isShowing()) {
                        activity.operateDialog.dismiss();
                    }
                    requestInfo=(RequestInfo) msg.obj;
                    CustomToast.showToast(requestInfo.getMsg());
                    if (requestInfo.isSuccess()) {
                        activity.setResult(RESULT_CANCELED);
                        activity.finish();
                    }
                    break;
                case HANDLER_MSG_UPDATE_ORDER_INFO:
                    if (activity.operateDialog.isShowing()) {
                        activity.operateDialog.dismiss();
                    }
                    requestInfo=(RequestInfo) msg.obj;
                    // On success the server returns the recalculated order and the whole screen is
                    // redrawn from it; a refusal keeps the current order and redraws that.
                    if (requestInfo.isSuccess()) {
                        activity.orderInfo=(PayOrderInfo) requestInfo.getObject();
                    } else {
                        CustomToast.showToast(requestInfo.getMsg());
                    }
                    activity.initData();
                    break;
                // Copies the server's prepay fields into a PayReq, registers the app id, then
                // sends the request; sendReq's return value is only logged, and the real outcome
                // comes through mBroadcastReceiver.
                case HANDLER_MSG_WX_PAY_TIP:
                	  if (activity.operateDialog.isShowing()) {
                          activity.operateDialog.dismiss();
                      }
                	 requestInfo=(RequestInfo) msg.obj;
                	  if (requestInfo.isSuccess()) {
						   WXPayInfo wxPayInfo=(WXPayInfo) requestInfo.getObject();
						   req = new PayReq();
							req.appId = wxPayInfo.getAppId();
							req.partnerId = wxPayInfo.getPartnerId();
							req.prepayId = wxPayInfo.getPrepayId();
							req.nonceStr = wxPayInfo.getNonceStr();
							req.timeStamp = wxPayInfo.getTimeStamp();
							req.packageValue = wxPayInfo.getPackages();
							req.sign = wxPayInfo.getSign();
							req.extData = "app data"; // optional
							// 在支付之前，先调用api.registerApp将应用注册到微信
							boolean isReg=activity.api.registerApp(req.appId);
							boolean isWX=activity.api.sendReq(req);
							LogUtil.LogD("微信支付结果："+isReg+"  "+isWX);
					}  else{
                        CustomToast.showToast(requestInfo.getMsg());
                    }
            	  break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * PayTask.pay returns only after the Alipay flow ends, so it runs on its own thread; the
     * result goes back through mHandler, which was created on the main thread, so the UI is
     * touched there.
     */
    public void pay(final String sign) {
    
      Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayMoneyActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(sign, true);
                // Posted as code 2, which PayHandler turns into success, pending or failure from
                // the result status.
                Message msg = new Message();
				msg.what = HANDLER_MSG_ALIPAY_SDK_FLAG;
				msg.obj = result;
				
				
				mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Shows the version string of the Alipay SDK in a toast.
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so this screen closes only through finish() after a
        // payment or cancellation; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //支付过程中不能点击返回键
            return true;
        }
       return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        broadcastManager.unregisterReceiver(mBroadcastReceiver);//取消广播注册
    }
    /**
     * Handles the WeChat result; if the extra is missing, the default 1 matches no branch and
     * nothing is shown.
     */
    BroadcastReceiver mBroadcastReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {    
              final String action = intent.getAction();    
              if (action.equals("com.ks.grabone.client.wxapi.wx.pay.result")) {    
                  int wx_pay_result=intent.getIntExtra("wx_pay_result", 1);
                  if (wx_pay_result==0) {//支付成功
                      CustomToast.showToast("支付成功");
                      // The result is set before finish() so the caller receives RESULT_OK.
                      PayMoneyActivity.this.setResult(RESULT_OK);
                      finish();
                  }else if(wx_pay_result==-1){//取消支付
                      CustomToast.showToast("取消支付");
                  }else if (wx_pay_result==-2) {
                      CustomToast.showToast("支付失败");
                  }
              }
            }
  };
}
