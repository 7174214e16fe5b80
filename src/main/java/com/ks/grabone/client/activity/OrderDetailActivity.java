/*
 * Shows one car-wash order to the customer: the engineer's profile and rating, the price, any tip,
 * before and after photos, and a star rating the customer can submit once. Network work runs on
 * helper threads, and each sends its result back to OrderDetailHandler with one of the
 * HANDLER_MSG_ codes. The handler then updates the screen or starts the next step. A tip goes
 * through TipPop, then a server call for a signed payment request, then the Alipay or WeChat SDK,
 * and the order is fetched again after success. The order is fetched on every onResume, and each
 * fetch rebuilds the screen through initData.
 */
package com.ks.grabone.client.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.H5PayDemoActivity;
import com.alipay.sdk.pay.demo.PayResult;
import com.custom.vg.list.CustomListView;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.EngineerOrderInfo;
import com.ks.grabone.client.entry.ReplyKeyInfo;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.UserInfo;
import com.ks.grabone.client.entry.WXPayInfo;
import com.ks.grabone.client.popup.TipPop;
import com.ks.grabone.client.thread.AlipayThread;
import com.ks.grabone.client.thread.GetOrderDetailThread;
import com.ks.grabone.client.thread.SubmitReplyThread;
import com.ks.grabone.client.thread.WXPayThread;
import com.ks.grabone.client.utils.CustomToast;
import com.ks.grabone.client.utils.DialogUtil;
import com.ks.grabone.client.utils.LogUtil;
import com.ks.grabone.client.utils.PhoneHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{

    //执行动作常量
    private static final int HANDLER_MSG_ORDER_DETAIL = 1;
    /**
     * The request codes tell the handler how to cast msg.obj: REPLY, ORDER_DETAIL and both _TIP
     * codes carry a RequestInfo, and ALI_PAY_SDK carries the raw result string from the Alipay
     * SDK.
     */
    private static final int HANDLER_MSG_REPLY = 2;         //评论
    private static final int HANDLER_MSG_ALIPAY_TIP = 3;         //支付宝打赏
    private static final int HANDLER_MSG_ALI_PAY_SDK = 4;         //支付宝SDK支付
    private static final int HANDLER_MSG_WX_PAY_TIP = 5;         //微信打赏
    private static final int HANDLER_MSG_WX_PAY_SDK = 6;         //微信SDK支付

    //启动参数常量
    public static final String ORDER_ID = "order_id";

    //页面控件
    private ImageButton backIgb;
    private ImageView iconIgv;
    private TextView nicknameTxt;
    private TextView phoneTxt;
    private ImageView star1Igv;
    private ImageView star2Igv;
    private ImageView star3Igv;
    private ImageView star4Igv;
    private ImageView star5Igv;
    private TextView orderCountTxt;
    private ImageView phoneIgb;
    private TextView isPayTxt;
    private TextView priceTxt;
    private ImageButton tipIgb;
    private Button servingBeforePicBtn;
    private Button servingAfterPicBtn;
    private LinearLayout servingInfoLayout;
    private LinearLayout servingLayout;
    private TextView servingTypeTxt;
    private TextView servingPriceTxt;
    private LinearLayout servingTipLayout;
    private TextView tipTxt;
    private TextView tipPriceTxt;
    private ImageView replyStar1Igv;
    private ImageView replyStar2Igv;
    private ImageView replyStar3Igv;
    private ImageView replyStar4Igv;
    private ImageView replyStar5Igv;
    private CustomListView replyKeyAutoLtv;
    private CustomListView replyContentAutoLtv;
    private RelativeLayout replyAutoLayout;
    private CustomListView replyAutoLtv;
    private TextView replyTipsTxt;
    private TextView replyCountTxt;
    private Button submitBtn;

    //动作执行者
    private OrderDetailHandler mHandler;

    //相关数据
    private int orderId;
    /**
     * Starts as an empty object so the click handlers can read it before the first fetch finishes.
     * Each successful fetch replaces it with the parsed server object.
     */
    private EngineerOrderInfo orderInfo = new EngineerOrderInfo();
    private ProgressDialog operateDialog;

    /**
     * The rating that submitClick sends. setReplyStarByCount keeps it in step with the highlighted
     * reply stars, and initData resets it to 5 for an order with no rating yet.
     */
    private int starCount = 1;
    private String replyKey = "";
    /**
     * Indexed by star count minus one, so 3 stars shows replyTips[2] under the reply stars.
     */
    private final String[] replyTips = new String[]{"师傅不给力啊！这车洗得真是哗了狗了！","师傅算把车是洗干净了，但是总觉得哪里不对啊！","还行吧，中规中矩的。","不错的洗车体验，师傅把爱车角角落落都洗得干干净净的！","啥也不说了，36个赞！洗得像新车一样！推荐推荐！"};

    /**
     *重发广播,用于接收微信支付结果
     */
    private IntentFilter mFilter = new IntentFilter();
    private LocalBroadcastManager broadcastManager;
    /**
     * Gets the WeChat payment outcome as a local broadcast after the app returns from the WeChat
     * SDK. It runs on the main thread, so it may touch views directly.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ks.grabone.client.wxapi.wx.pay.result")) {
                // A missing extra defaults to 1, which matches none of the branches below, so no
                // message is shown.
                int wxPayResult = intent.getIntExtra("wx_pay_result",1);
                if(wxPayResult == 0){
                    //支付成功
                    CustomToast.showToast("支付成功");
                    // The tip button is hidden at once so it can't be tapped twice while the order
                    // is fetched again.
                    tipIgb.setVisibility(View.GONE);
                    new GetOrderDetailThread(mHandler, HANDLER_MSG_ORDER_DETAIL, orderId).start();
                }else if(wxPayResult == -1){
                    //取消支付
                    CustomToast.showToast("取消支付");
                }else if(wxPayResult == -2){
                    //支付失败
                    CustomToast.showToast("支付失败");
                }
            }
        }
    };

    /**
     * Created without an app id. registerApp is called later with the app id the server returns
     * for each WeChat payment.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0. This is only logged, and the screen still loads, with later
        // requests sending order id 0.
        orderId = getIntent().getIntExtra(ORDER_ID,0);
        if(orderId == 0){
            LogUtil.LogE("详情页面获取到的orderId为0");
        }

        // The handler is created on the main thread, so every message from the worker threads and
        // the Alipay runnable is handled there.
        mHandler = new OrderDetailHandler(this);
        operateDialog = DialogUtil.createProgressDialog(this, "正在操作，请稍后...");

        // The receiver is registered for the whole life of the activity, so a WeChat result that
        // arrives while the activity is paused is still handled. onDestroy unregisters it.
        mFilter.addAction("com.ks.grabone.client.wxapi.wx.pay.result");
        broadcastManager=LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(mBroadcastReceiver, mFilter);

        initView();

        api = WXAPIFactory.createWXAPI(this,null);

        // No fetch starts here. onResume runs right after onCreate and starts the fetch, and the
        // ORDER_DETAIL message closes this dialog.
        if(!operateDialog.isShowing()){
            operateDialog.setMessage("正在获取订单信息...");
            operateDialog.show();
        }
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.atv_order_detail);

        backIgb = (ImageButton) findViewById(R.id.backIgb);
        iconIgv = (ImageView) findViewById(R.id.iconIgv);
        nicknameTxt = (TextView) findViewById(R.id.nicknameTxt);
        phoneTxt = (TextView) findViewById(R.id.phoneTxt);
        star1Igv = (ImageView) findViewById(R.id.star1Igv);
        star2Igv = (ImageView) findViewById(R.id.star2Igv);
        star3Igv = (ImageView) findViewById(R.id.star3Igv);
        star4Igv = (ImageView) findViewById(R.id.star4Igv);
        star5Igv = (ImageView) findViewById(R.id.star5Igv);
        orderCountTxt = (TextView) findViewById(R.id.orderCountTxt);
        phoneIgb = (ImageView) findViewById(R.id.phoneIgb);
        isPayTxt = (TextView) findViewById(R.id.isPayTxt);
        priceTxt = (TextView) findViewById(R.id.priceTxt);
        tipIgb = (ImageButton) findViewById(R.id.tipIgb);
        servingBeforePicBtn = (Button) findViewById(R.id.servingBeforePicBtn);
        servingAfterPicBtn = (Button) findViewById(R.id.servingAfterPicBtn);
        servingInfoLayout = (LinearLayout) findViewById(R.id.servingInfoLayout);
        servingLayout = (LinearLayout) findViewById(R.id.servingLayout);
        servingTypeTxt = (TextView) findViewById(R.id.servingTypeTxt);
        servingPriceTxt = (TextView) findViewById(R.id.servingPriceTxt);
        servingTipLayout = (LinearLayout) findViewById(R.id.servingTipLayout);
        tipTxt = (TextView) findViewById(R.id.tipTxt);
        tipPriceTxt = (TextView) findViewById(R.id.tipPriceTxt);
        replyStar1Igv = (ImageView) findViewById(R.id.replyStar1Igv);
        replyStar2Igv = (ImageView) findViewById(R.id.replyStar2Igv);
        replyStar3Igv = (ImageView) findViewById(R.id.replyStar3Igv);
        replyStar4Igv = (ImageView) findViewById(R.id.replyStar4Igv);
        replyStar5Igv = (ImageView) findViewById(R.id.replyStar5Igv);
        // The photo buttons keep their listeners for the whole screen life. The reply star
        // listeners are also turned on or off again in initData, depending on whether a rating
        // exists.
        servingBeforePicBtn.setOnClickListener(this);
        servingAfterPicBtn.setOnClickListener(this);


        replyKeyAutoLtv = (CustomListView) findViewById(R.id.replyKeyAutoLtv);
        replyContentAutoLtv = (CustomListView)findViewById(R.id.replyContentAutoLtv);
        replyAutoLayout = (RelativeLayout) findViewById(R.id.replyAutoLayout);
        replyAutoLtv = (CustomListView) findViewById(R.id.replyAutoLtv);
        replyCountTxt = (TextView) findViewById(R.id.replyCountTxt);
        submitBtn = (Button) findViewById(R.id.submitBtn);
        replyTipsTxt = (TextView) findViewById(R.id.replyTipsTxt);

        backIgb.setOnClickListener(this);
        iconIgv.setOnClickListener(this);
        nicknameTxt.setOnClickListener(this);
        phoneIgb.setOnClickListener(this);
        tipIgb.setOnClickListener(this);

        //评论
        replyStar1Igv.setOnClickListener(this);
        replyStar2Igv.setOnClickListener(this);
        replyStar3Igv.setOnClickListener(this);
        replyStar4Igv.setOnClickListener(this);
        replyStar5Igv.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All clickable views share this one listener and are told apart by view id.
        switch (v.getId()){
            case R.id.backIgb:
                finish();
                break;
            case R.id.submitBtn:
                submitClick();
                break;
            case R.id.phoneIgb:
                // Dials only when the fetched order has a non-empty engineer phone, so nothing
                // happens before the first load.
                if(orderInfo.getEngineerPhone() != null && !orderInfo.getEngineerPhone().equals("")){
                    PhoneHelper.callPhone(this, orderInfo.getEngineerPhone());
                }
                break;
            case R.id.tipIgb:
                tipClick();
                break;
            case R.id.servingBeforePicBtn:   //洗车前照片
                // The String array is copied into an ArrayList because putStringArrayListExtra
                // only accepts an ArrayList.
                String[] beforePics = orderInfo.getBeforePics();
                ArrayList<String> beforePicList = new ArrayList<String>();
                for(int i=0;i<beforePics.length;i++){
                    beforePicList.add(beforePics[i]);
                }
                Intent beforeIntent = new Intent();
                // BrowseServingPicActivity gets the photo names under "pics" and a flag that tells
                // before photos from after photos.
                beforeIntent.putStringArrayListExtra("pics",beforePicList);
                beforeIntent.putExtra("is_before",true);
                beforeIntent.setClass(this,BrowseServingPicActivity.class);
                startActivity(beforeIntent);
                break;
            case R.id.servingAfterPicBtn:   //洗车后照片
                // Same steps as the before-photo case, with the after photos and is_before set to
                // false.
                String[] afterPics = orderInfo.getAfterPics();
                ArrayList<String> afterPicList = new ArrayList<String>();
                for(int i=0;i<afterPics.length;i++){
                    afterPicList.add(afterPics[i]);
                }
                Intent afterIntent = new Intent();
                afterIntent.putStringArrayListExtra("pics",afterPicList);
                afterIntent.putExtra("is_before",false);
                afterIntent.setClass(this,BrowseServingPicActivity.class);
                startActivity(afterIntent);
                break;
            // Each reply star sets the rating to its position: tapping the third star selects
            // stars 1 to 3 and sets starCount to 3.
            case R.id.replyStar1Igv:   //评论
                setReplyStarByCount(1);
                break;
            case R.id.replyStar2Igv:
                setReplyStarByCount(2);
                break;
            case R.id.replyStar3Igv:
                setReplyStarByCount(3);
                break;
            case R.id.replyStar4Igv:
                setReplyStarByCount(4);
                break;
            case R.id.replyStar5Igv:
                setReplyStarByCount(5);
                break;
            default:
                break;
        }
    }

    /**
     * TipPop lets the user choose an amount and a payment channel. Each choice asks the server for
     * a signed payment request, and the handler then passes it to the matching SDK.
     */
    private void tipClick() {
        //打赏
        final TipPop tipPop = new TipPop(this,backIgb);
        tipPop.setTipPopClickListener(new TipPop.TipPopClickListener() {
            @Override
            public void wxPayClick(double price) {
                //点的微信
                if(!operateDialog.isShowing()){
                    operateDialog.show();
                }
                operateDialog.setMessage("正在操作，请稍后...");
                // The order id and chosen amount are joined with an underscore, so order 42 with a
                // tip of 5.0 sends "42_5.0". The result comes back as HANDLER_MSG_WX_PAY_TIP.
                new WXPayThread(mHandler,HANDLER_MSG_WX_PAY_TIP,3,orderId+"_"+price).start();
            }
            @Override
            public void alipayClick(double price) {
                //点的支付宝
                if(!operateDialog.isShowing()){
                    operateDialog.show();
                }
                operateDialog.setMessage("正在操作，请稍后...");
                // Same request as the WeChat branch, but the result comes back as
                // HANDLER_MSG_ALIPAY_TIP and goes on to pay().
                new AlipayThread(mHandler,HANDLER_MSG_ALIPAY_TIP,3,orderId+"_"+price).start();
            }
        });
    }

    /**
     * 评论点击
     */
    private void submitClick() {
        // The dialog stays up through the submit and the fetch after it. Only ORDER_DETAIL, or a
        // failed REPLY, closes it.
        if(!operateDialog.isShowing()){
            operateDialog.show();
        }
        operateDialog.setMessage("正在评论...");
        // Sends the current starCount together with replyKey, the keyword string that is still
        // empty at this point.
        new SubmitReplyThread(mHandler,HANDLER_MSG_REPLY,orderId,starCount,replyKey).start();
    }

    /**
     * Called only after a successful fetch. It rebuilds every view from orderInfo, so it must not
     * run before initView.
     */
    private void initData() {
        UserInfo.setUserIconByPicName(iconIgv,orderInfo.getIconUrl());

        nicknameTxt.setText(orderInfo.getNickname());
        phoneTxt.setText(orderInfo.getEngineerPhone());
        // Casting the score to int drops the fraction, so 4.7 shows 4 engineer stars.
        setEngineerStarByCount((int) orderInfo.getScore());
        orderCountTxt.setText(orderInfo.getOrderCount()+"单");
        priceTxt.setText(orderInfo.getPrice()+"元");
        // When a tip is recorded, the tip button is hidden and the tip details are shown.
        // Otherwise the button is shown so the user can still tip.
        if(orderInfo.isTip()){
            tipIgb.setVisibility(View.GONE);
            servingTipLayout.setVisibility(View.VISIBLE);
        }else{
            tipIgb.setVisibility(View.VISIBLE);
            servingTipLayout.setVisibility(View.GONE);
        }
        servingTypeTxt.setText(orderInfo.getCarType());
        servingPriceTxt.setText(orderInfo.getPrice()+"元");
        tipPriceTxt.setText(orderInfo.getTipPrice()+"元");
        // A rated order shows its stored score and no longer takes star clicks or submits. An
        // unrated order starts at 5 stars with the stars clickable.
        if(orderInfo.isReply()){
            replyKeyAutoLtv.setVisibility(View.GONE);
            replyContentAutoLtv.setVisibility(View.VISIBLE);
            replyAutoLayout.setVisibility(View.INVISIBLE);
            submitBtn.setVisibility(View.INVISIBLE);
            setReplyStarByCount((int) orderInfo.getScore());

            // Removing the listeners fixes the shown rating, because onClick can no longer call
            // setReplyStarByCount for these stars.
            replyStar1Igv.setOnClickListener(null);
            replyStar2Igv.setOnClickListener(null);
            replyStar3Igv.setOnClickListener(null);
            replyStar4Igv.setOnClickListener(null);
            replyStar5Igv.setOnClickListener(null);
        }else{
            replyKeyAutoLtv.setVisibility(View.VISIBLE);
            replyContentAutoLtv.setVisibility(View.GONE);
            replyAutoLayout.setVisibility(View.INVISIBLE);
            submitBtn.setVisibility(View.VISIBLE);
            // Runs on every fetch, including the one in onResume, so a rating the user picked but
            // did not submit goes back to 5 when they come back to the screen.
            setReplyStarByCount(5);

            //评论
            replyStar1Igv.setOnClickListener(this);
            replyStar2Igv.setOnClickListener(this);
            replyStar3Igv.setOnClickListener(this);
            replyStar4Igv.setOnClickListener(this);
            replyStar5Igv.setOnClickListener(this);
        }
    }

    /**
     * Highlights the first count engineer stars. Values outside 1 to 5 match no case and leave the
     * stars as they were.
     */
    private void setEngineerStarByCount(int count){
        switch (count){
            case 1:
                star1Igv.setSelected(true);
                star2Igv.setSelected(false);
                star3Igv.setSelected(false);
                star4Igv.setSelected(false);
                star5Igv.setSelected(false);
                break;
            case 2:
                star1Igv.setSelected(true);
                star2Igv.setSelected(true);
                star3Igv.setSelected(false);
                star4Igv.setSelected(false);
                star5Igv.setSelected(false);
                break;
            case 3:
                star1Igv.setSelected(true);
                star2Igv.setSelected(true);
                star3Igv.setSelected(true);
                star4Igv.setSelected(false);
                star5Igv.setSelected(false);
                break;
            case 4:
                star1Igv.setSelected(true);
                star2Igv.setSelected(true);
                star3Igv.setSelected(true);
                star4Igv.setSelected(true);
                star5Igv.setSelected(false);
                break;
            case 5:
                star1Igv.setSelected(true);
                star2Igv.setSelected(true);
                star3Igv.setSelected(true);
                star4Igv.setSelected(true);
                star5Igv.setSelected(true);
                break;
        }
    }

    /**
     * Updates the stored rating, the hint text and the star highlight together. count must be from
     * 1 to 5, because replyTips[count-1] throws for any other value.
     */
    private void setReplyStarByCount(int count){
        starCount = count;
        replyTipsTxt.setText(replyTips[count-1]);
        switch (count){
            case 1:
                replyStar1Igv.setSelected(true);
                replyStar2Igv.setSelected(false);
                replyStar3Igv.setSelected(false);
                replyStar4Igv.setSelected(false);
                replyStar5Igv.setSelected(false);
                break;
            case 2:
                replyStar1Igv.setSelected(true);
                replyStar2Igv.setSelected(true);
                replyStar3Igv.setSelected(false);
                replyStar4Igv.setSelected(false);
                replyStar5Igv.setSelected(false);
                break;
            case 3:
                replyStar1Igv.setSelected(true);
                replyStar2Igv.setSelected(true);
                replyStar3Igv.setSelected(true);
                replyStar4Igv.setSelected(false);
                replyStar5Igv.setSelected(false);
                break;
            case 4:
                replyStar1Igv.setSelected(true);
                replyStar2Igv.setSelected(true);
                replyStar3Igv.setSelected(true);
                replyStar4Igv.setSelected(true);
                replyStar5Igv.setSelected(false);
                break;
            case 5:
                replyStar1Igv.setSelected(true);
                replyStar2Igv.setSelected(true);
                replyStar3Igv.setSelected(true);
                replyStar4Igv.setSelected(true);
                replyStar5Igv.setSelected(true);
                break;
        }
    }


    public  void pay(final String sign){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread
                // here.
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                String result = alipay.pay(sign, true);

                // The result string goes back through mHandler, so PayResult is parsed and the UI
                // is updated on the main thread.
                Message msg = new Message();
                msg.what = HANDLER_MSG_ALI_PAY_SDK;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * get the sdk version. 获取SDK版本号
     *
     */
    public void getSDKVersion() {
        // Makes a PayTask only to read the Alipay SDK version, and shows the version in a short
        // toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 原生的H5（手机网页版支付切natvie支付） 【对应页面网页支付按钮】
     *
     * @param v
     */

    public void h5Pay(View v) {
        // Opens H5PayDemoActivity, passing a page address under the "url" extra.
        Intent intent = new Intent(this, H5PayDemoActivity.class);
        Bundle extras = new Bundle();
        String url = "http://m.meituan.com";
        extras.putString("url", url); // url是测试demo中的一个测试地址，调用支付时需要将已签名的url传给Ta
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * 重新获取订单详情
     */
    @Override
    protected void onResume() {
        // Fetches the order each time the screen comes back, for example after the photo viewer or
        // a payment app, so tips and ratings made elsewhere are shown.
        super.onResume();
        new GetOrderDetailThread(mHandler, HANDLER_MSG_ORDER_DETAIL, orderId).start();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, so no WeChat result is sent to a
        // destroyed activity.
        broadcastManager.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * The handler is static and holds the activity only through a WeakReference, so messages still
     * queued do not keep a closed activity in memory.
     */
    private static class OrderDetailHandler extends Handler{

        /**
         * Becomes empty once the activity is garbage-collected, and handleMessage then drops the
         * message.
         */
        private WeakReference<OrderDetailActivity> weakReference;

        public OrderDetailHandler(OrderDetailActivity activity) {
            weakReference = new WeakReference<OrderDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A worker thread can finish after the activity is gone. A null here means its result
            // is dropped.
            OrderDetailActivity activity = weakReference.get();
            if(activity == null){
                return;
            }

            switch (msg.what){
                // After a successful submit the dialog is left open and the order is fetched
                // again, so initData switches the rating area to read-only when the new data
                // arrives.
                case HANDLER_MSG_REPLY:
                    RequestInfo requestInfo2 = (RequestInfo)msg.obj;
                    if(requestInfo2.isSuccess()){
                        new GetOrderDetailThread(activity.mHandler, HANDLER_MSG_ORDER_DETAIL, activity.orderId).start();
                    }else{
                        if(activity.operateDialog.isShowing()){
                            activity.operateDialog.dismiss();
                        }
                        CustomToast.showToast(requestInfo2.getMsg());
                    }
                    break;
                // Closes the dialog first so it is cleared on both success and failure. This also
                // ends the submit and tip flows that fetch again.
                case HANDLER_MSG_ORDER_DETAIL:
                    if(activity.operateDialog.isShowing()){
                        activity.operateDialog.dismiss();
                    }

                    RequestInfo requestInfo1 = (RequestInfo)msg.obj;
                    if(requestInfo1.isSuccess()){
                        // The whole order object is replaced, and initData then redraws every view
                        // from it.
                        activity.orderInfo = (EngineerOrderInfo) requestInfo1.getObject();

                        LogUtil.LogD("解析后的数据：" + activity.orderInfo.toString());
                        // Only logs each reply keyword entry; it changes nothing on the screen.
                        List<ReplyKeyInfo> replyKeyInfos = activity.orderInfo.getReplyKeyInfos();
                        for(ReplyKeyInfo replyKeyInfo : replyKeyInfos){
                            LogUtil.LogD("解析后的数据："+replyKeyInfo.toString());
                        }

                        activity.initData();
                    }else{
                        CustomToast.showToast(requestInfo1.getMsg());
                    }
                    break;
                // PayResult splits the raw SDK string into its status and result fields. Only the
                // status decides which message is shown here.
                case HANDLER_MSG_ALI_PAY_SDK:
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    // Only the status string is checked; resultInfo is read but not used after
                    // this.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CustomToast.showToast("支付成功");
                        // Same as the WeChat success path: hide the tip button, then fetch the
                        // order so the tip shows.
                        activity.tipIgb.setVisibility(View.GONE);
                        new GetOrderDetailThread(activity.mHandler, HANDLER_MSG_ORDER_DETAIL, activity.orderId).start();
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
                case HANDLER_MSG_ALIPAY_TIP:
                    if(activity.operateDialog.isShowing()){
                        activity.operateDialog.dismiss();
                    }

                    // On success, the payload is the signed order string that pay() gives to
                    // PayTask.
                    RequestInfo alipay = (RequestInfo)msg.obj;
                    if(alipay.isSuccess()){
                        // Starts the SDK payment. Its outcome comes back later as
                        // HANDLER_MSG_ALI_PAY_SDK.
                        activity.pay((String)alipay.getObject());
                    }else{
                        CustomToast.showToast(alipay.getMsg());
                    }
                    break;
                case HANDLER_MSG_WX_PAY_TIP:
                    if(activity.operateDialog.isShowing()){
                        activity.operateDialog.dismiss();
                    }
                    RequestInfo wxPay = (RequestInfo)msg.obj;
                    if(wxPay.isSuccess()){
                        // Every PayReq field is copied as the server sent it, so the signature in
                        // req.sign matches the other values.
                        WXPayInfo wxPayInfo = (WXPayInfo) wxPay.getObject();

                        PayReq req = new PayReq();
                        req.appId = wxPayInfo.getAppId();
                        req.partnerId = wxPayInfo.getPartnerId();
                        req.prepayId = wxPayInfo.getPrepayId();
                        req.nonceStr = wxPayInfo.getNonceStr();
                        req.timeStamp = wxPayInfo.getTimeStamp();
                        req.packageValue = wxPayInfo.getPackages();
                        req.sign = wxPayInfo.getSign();
                        req.extData		= "app data"; // optional


                        // The app id arrives only with the server response, so it is registered
                        // just before the request is sent.
                        activity.api.registerApp(req.appId);

                        // The returned boolean is only logged. The payment outcome comes later
                        // through mBroadcastReceiver.
                        boolean isWX = activity.api.sendReq(req);

                        LogUtil.LogD("微信支付结果："+isWX);

                    }else{
                        CustomToast.showToast(wxPay.getMsg());
                    }
                    break;
            }
        }
    }
}
