/*
 * Shows up to six pre-service pictures of an order, runs a countdown, and lets the user agree,
 * refuse, or phone the engineer or service staff. onCreate finishes at once when the order extra
 * is missing; otherwise initView binds the views, loads the pictures and posts the first
 * one-second TimeRunnable tick if the window is still open. Agree or refuse records the choice in
 * beforePicStatus and starts SubmitServingPicOkThread. LookCarHanlder then stops the countdown and
 * returns RESULT_OK with that choice under BEFORE_PIC_STATUS, whatever the reply holds, while the
 * back key is swallowed meanwhile.
 */
package com.ks.grabone.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.EngineerOrderInfo;
import com.ks.grabone.client.entry.UserInfo;
import com.ks.grabone.client.thread.SubmitServingPicOkThread;
import com.ks.grabone.client.utils.CustomToast;
import com.ks.grabone.client.utils.DialogUtil;
import com.ks.grabone.client.utils.PhoneHelper;

import java.lang.ref.WeakReference;

/**
 * 接单后从服务中点击图片后去查看接单车辆图片
 */
public class ServingBeforeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which the caller passes the EngineerOrderInfo.
	 */
	public static final String ORDER_INFO = "order_info";
	/**
	 * Message code handed to SubmitServingPicOkThread; LookCarHanlder matches msg.what against it.
	 */
	public static final int HANDLER_MSG_SUBMIT_PIC_OK = 0x0002; // 提交图片信息
	/**
	 * Result extra key through which the caller learns whether the pictures were agreed or
	 * refused.
	 */
	public static final String BEFORE_PIC_STATUS = "before_pic_status"; // 提交图片状态
	
	/**
	 * Status values sent to the server thread and returned to the caller: 1 means agreed and 2
	 * means refused.
	 */
	public static final int BEFORE_PIC_OK = 1;
	public static final int BEFORE_PIC_FAIL = 2;
	
	private Handler mHandler;
	private ProgressDialog submitDialog;
	private EngineerOrderInfo orderInfo;
	private int mWaitTime=300; // 等待时长 5分钟 = 300s
	/**
	 * Choice of the latest agree or refuse press, 0 until one is made; the handler copies it into
	 * the result intent.
	 */
	private int beforePicStatus=0;  // 图片确认的状态
	/**
	 * Once true, refuse is rejected with a toast, while agree is still submitted.
	 */
	private boolean isOK = false;  // 确认成功，或者系统超时标志

	private TextView servingTypeTxt; // 服务类型
	private TextView timeTxt; // 时间文本
	private TextView tipsTxt; // 提示文本
	private ImageView oneCarIgv; // 车牌图片
	private ImageView twoCarIgv; // 车牌图片
	private ImageView threeCarIgv; // 车牌图片
	private ImageView fourCarIgv; // 车牌图片
	private ImageView fiveCarIgv; // 车牌图片

	private ImageView sixCarIgv; // 车牌图片

	private Button agreeBtn; // 同意
	private Button refuseBtn; // 拒绝
	private Button callEngineerBtn; // 联系师傅
	private Button callWaiterBtn; // 联系服务人员

	private TimeRunnable timeRunnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		orderInfo = (EngineerOrderInfo) getIntent().getSerializableExtra(ORDER_INFO);
		// Finishing and returning before initView means no later code runs against a null order.
		if(orderInfo == null){
			CustomToast.showToast("查看图片页面接收到OrderInfo为null");
			finish();
			return;
		}
		timeRunnable = new TimeRunnable();
		// The runnable and handler must exist before initView, since initView may post the first
		// tick.
		mHandler = new LookCarHanlder(this);
		initView();
		submitDialog = DialogUtil.createProgressDialog(this, "正在提交，请稍后...");
	}

	private void initView(){
		setContentView(R.layout.atv_serving_before);
		servingTypeTxt = (TextView) findViewById(R.id.servingTypeTxt);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		tipsTxt = (TextView) findViewById(R.id.tipsTxt);
		oneCarIgv = (ImageView) findViewById(R.id.oneCarIgv);
		twoCarIgv = (ImageView) findViewById(R.id.twoCarIgv);
		threeCarIgv = (ImageView) findViewById(R.id.threeCarIgv);
		fourCarIgv = (ImageView) findViewById(R.id.fourCarIgv);
		fiveCarIgv = (ImageView) findViewById(R.id.fiveCarIgv);
		
		sixCarIgv = (ImageView) findViewById(R.id.sixCarIgv);
		
		agreeBtn = (Button) findViewById(R.id.agreeBtn);
		refuseBtn = (Button) findViewById(R.id.refuseBtn);

		callEngineerBtn = (Button) findViewById(R.id.callEngineerBtn);
		callWaiterBtn = (Button) findViewById(R.id.callWaiterBtn);
		
		oneCarIgv.setOnClickListener(this);
		twoCarIgv.setOnClickListener(this);
		threeCarIgv.setOnClickListener(this);
		fourCarIgv.setOnClickListener(this);
		fiveCarIgv.setOnClickListener(this);
		
		sixCarIgv.setOnClickListener(this);
		
		agreeBtn.setOnClickListener(this);
		refuseBtn.setOnClickListener(this);

		callEngineerBtn.setOnClickListener(this);
		callWaiterBtn.setOnClickListener(this);
		
		// Each image view shows the before-picture at its own index, 0 to 5, and onClick opens the
		// browser at that same index.
		UserInfo.setPicByPicName(oneCarIgv, orderInfo.getBeforePicByItem(0));
		UserInfo.setPicByPicName(twoCarIgv, orderInfo.getBeforePicByItem(1));
		UserInfo.setPicByPicName(threeCarIgv, orderInfo.getBeforePicByItem(2));
		UserInfo.setPicByPicName(fourCarIgv, orderInfo.getBeforePicByItem(3));
		UserInfo.setPicByPicName(fiveCarIgv, orderInfo.getBeforePicByItem(4));
		
		UserInfo.setPicByPicName(sixCarIgv, orderInfo.getBeforePicByItem(5));

		// 判断消息是否超时
		int sysWaitTime = 120 - (int)(System.currentTimeMillis()/1000 - orderInfo.getBeforeTime());
		if(sysWaitTime > 0){  // 没有超时
			mWaitTime = sysWaitTime;
			mHandler.postDelayed(timeRunnable, 1000);
		} else {
			CustomToast.showToast("系统已经超时为您确认照片没有问题");
			isOK = true;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreeBtn: // 确认
			if(!submitDialog.isShowing()) submitDialog.show();
			// The status is stored before the thread starts, so the reply handler returns the
			// choice that was actually submitted.
			beforePicStatus = BEFORE_PIC_OK;
			new SubmitServingPicOkThread(mHandler, HANDLER_MSG_SUBMIT_PIC_OK, orderInfo.getId(), BEFORE_PIC_OK).start();
			break;
		case R.id.refuseBtn: // 拒绝
			// After the window has passed the pictures count as confirmed, so a refusal is no
			// longer sent.
			if(isOK){
				CustomToast.showToast("系统已经超时为您确认照片没有问题");
			} else {
				if(!submitDialog.isShowing()) submitDialog.show();
				beforePicStatus = BEFORE_PIC_FAIL;
				new SubmitServingPicOkThread(mHandler, HANDLER_MSG_SUBMIT_PIC_OK, orderInfo.getId(), BEFORE_PIC_FAIL).start();
			}
			break;
		case R.id.callEngineerBtn: // 拨打师傅电话
			PhoneHelper.callPhone(this, orderInfo.getEngineerPhone());
			break;
		case R.id.callWaiterBtn: // 拨打服务人员电话
			PhoneHelper.callPhone(this, orderInfo.getWaiterPhone());
			break;
			
		// Picture taps open the image browser over the whole before-picture list, starting at the
		// tapped picture's index.
		case R.id.oneCarIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getBeforePics(), 0);
			break;
		case R.id.twoCarIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getBeforePics(), 1);
			break;
		case R.id.threeCarIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getBeforePics(), 2);
			break;
		case R.id.fourCarIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getBeforePics(), 3);
			break;
		case R.id.fiveCarIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getBeforePics(), 4);
			break;
		case R.id.sixCarIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getBeforePics(), 5);
			break;
		}
	}
	
	/**
	 * 禁止返回，并且捕获事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user here until a submit reply closes the screen; other
		// keys keep default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending tick stops TimeRunnable from touching timeTxt or rescheduling
		// itself after destruction.
		mHandler.removeCallbacks(timeRunnable);
	}

	/**
	 * Static handler holding the activity only weakly, so queued replies do not keep a destroyed
	 * activity in memory; late replies are dropped.
	 */
	private static class LookCarHanlder extends Handler {

		// 定义一个弱引用
		WeakReference<ServingBeforeActivity> weakReference;

		public LookCarHanlder(ServingBeforeActivity actvity) {
			// 初始化引用
			weakReference = new WeakReference<ServingBeforeActivity>(actvity);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			ServingBeforeActivity activity = weakReference.get();
			if (activity == null) {
				// 如果为空说明GC已经将它释放,所以不做处理
				return;
			}
			switch (msg.what) {
			case HANDLER_MSG_SUBMIT_PIC_OK:  // 图片信息
				if(activity.submitDialog.isShowing()) activity.submitDialog.dismiss();
				// 不管网络如何，都需要走正常
				// 成功标志，停止倒计时
				activity.mHandler.removeCallbacks(activity.timeRunnable);
				activity.isOK = true;
				Intent intent = new Intent();
				// Carries BEFORE_PIC_OK or BEFORE_PIC_FAIL, whichever button started the submit.
				intent.putExtra(BEFORE_PIC_STATUS, activity.beforePicStatus);
				activity.setResult(RESULT_OK, intent);
				activity.finish();
				break;
			}
		}
	}
	
	/**
	 * 倒计时任务
	 */
	class TimeRunnable implements Runnable{
		@Override
		public void run() {
			// Each tick subtracts one second, then either ends the countdown at zero or shows the
			// rest as mm:ss and reschedules; 61 becomes 60 and shows 01:00.
			mWaitTime--;
			if(mWaitTime == 0){
				mHandler.removeCallbacks(this);
				CustomToast.showToast("系统已经超时为您确认图片没有问题");
				isOK = true;
			} else {
				if(mWaitTime < 0) mWaitTime = 0;
				int minutes = mWaitTime / 60; // 获取分钟数
				int seconds = mWaitTime % 60; // 获取秒数
				timeTxt.setText(String.format("%02d:%02d", minutes,seconds));
				mHandler.postDelayed(this, 1000);
			}
		}
	}
}
