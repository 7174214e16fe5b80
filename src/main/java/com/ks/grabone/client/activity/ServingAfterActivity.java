/*
 * Shows up to ten after-service pictures of an order passed in the starting intent, runs a
 * countdown, and lets the user confirm acceptance or phone the service staff. onCreate reads the
 * order, then initView binds the views, loads each picture and, if the confirmation window is
 * still open, posts the first one-second TimeRunnable tick on mHandler. Pressing confirm starts
 * SubmitAcceptThread with mHandler and HANDLER_MSG_SUBMIT_ACCEPT, and LookCarHanlder handles the
 * reply on the main thread. The back key is swallowed, and in this class finish is called only
 * after a successful submit.
 */
package com.ks.grabone.client.activity;

import android.app.ProgressDialog;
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
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.UserInfo;
import com.ks.grabone.client.thread.SubmitAcceptThread;
import com.ks.grabone.client.utils.CustomToast;
import com.ks.grabone.client.utils.DialogUtil;
import com.ks.grabone.client.utils.LogUtil;
import com.ks.grabone.client.utils.PhoneHelper;

import java.lang.ref.WeakReference;

public class ServingAfterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key under which the caller passes the EngineerOrderInfo; onCreate reads it with
	 * getSerializableExtra.
	 */
	public static final String ORDER_INFO = "serving_after_info";
	/**
	 * Message code handed to SubmitAcceptThread; LookCarHanlder matches msg.what against it to
	 * recognise the submit reply.
	 */
	public static final int HANDLER_MSG_SUBMIT_ACCEPT = 0x0001; // 提交确认收车
	
	private Handler mHandler;
	private EngineerOrderInfo orderInfo;
	private ProgressDialog submitDialog;
	/**
	 * Seconds left in the countdown; initView replaces this default with the remaining window, and
	 * each TimeRunnable tick subtracts one.
	 */
	private int mWaitTime=300; // 等待时长 5分钟 = 300s
	/**
	 * Set when acceptance is settled: the window had already passed on opening, the countdown
	 * reached zero, or the submit succeeded.
	 */
	private boolean isOK = false;  // 确认成功，或者系统超时标志

	private TextView timeTxt; // 时间文本
	private ImageView oneIgv; // 车牌图片
	private ImageView twoIgv; // 车牌图片
	private ImageView threeIgv; // 车牌图片
	private ImageView fourIgv; // 车牌图片
	private ImageView fiveIgv; // 车牌图片

	private ImageView sixIgv; // 车牌图片
	private ImageView sevenIgv; // 车牌图片
	private ImageView eightIgv; // 车牌图片
	private ImageView nineIgv; // 车牌图片
	private ImageView tenIgv; // 车牌图片

	private Button definiteBtn; // 确认
	private Button callWaiterBtn; // 联系服务人员

	private TimeRunnable timeRunnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order must arrive as a Serializable extra, because initView reads pictures and times
		// from it straight away.
		orderInfo = (EngineerOrderInfo) getIntent().getSerializableExtra(ORDER_INFO);
		if(orderInfo == null){
			LogUtil.LogD("查看服务完成后图片获取到的orderInfo为null");
		}
		// The runnable and handler must exist before initView, since initView may post the first
		// tick.
		timeRunnable = new TimeRunnable();
		mHandler = new LookCarHanlder(this);
		initView();
		// The progress dialog is shown by the confirm button and dismissed by LookCarHanlder when
		// the reply arrives.
		submitDialog = DialogUtil.createProgressDialog(this, "正在提交，请稍后...");
	}

	private void initView(){
		setContentView(R.layout.atv_serving_after);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		oneIgv = (ImageView) findViewById(R.id.oneIgv);
		twoIgv = (ImageView) findViewById(R.id.twoIgv);
		threeIgv = (ImageView) findViewById(R.id.threeIgv);
		fourIgv = (ImageView) findViewById(R.id.fourIgv);
		fiveIgv = (ImageView) findViewById(R.id.fiveIgv);
		
		sixIgv = (ImageView) findViewById(R.id.sixIgv);
		sevenIgv = (ImageView) findViewById(R.id.sevenIgv);
		eightIgv = (ImageView) findViewById(R.id.eightIgv);
		nineIgv = (ImageView) findViewById(R.id.nineIgv);
		tenIgv = (ImageView) findViewById(R.id.tenIgv);
		
		definiteBtn = (Button) findViewById(R.id.definiteBtn);
		callWaiterBtn = (Button) findViewById(R.id.callWaiterBtn);
		
		oneIgv.setOnClickListener(this);
		twoIgv.setOnClickListener(this);
		threeIgv.setOnClickListener(this);
		fourIgv.setOnClickListener(this);
		fiveIgv.setOnClickListener(this);
		
		sixIgv.setOnClickListener(this);
		sevenIgv.setOnClickListener(this);
		eightIgv.setOnClickListener(this);
		nineIgv.setOnClickListener(this);
		tenIgv.setOnClickListener(this);
		
		definiteBtn.setOnClickListener(this);
		callWaiterBtn.setOnClickListener(this);
		
		// Each image view shows the after-picture at its own index, 0 to 9, and onClick opens the
		// browser at that same index.
		UserInfo.setPicByPicName(oneIgv, orderInfo.getAfterPicByItem(0));
		UserInfo.setPicByPicName(twoIgv, orderInfo.getAfterPicByItem(1));
		UserInfo.setPicByPicName(threeIgv, orderInfo.getAfterPicByItem(2));
		UserInfo.setPicByPicName(fourIgv, orderInfo.getAfterPicByItem(3));
		UserInfo.setPicByPicName(fiveIgv, orderInfo.getAfterPicByItem(4));
		
		UserInfo.setPicByPicName(sixIgv, orderInfo.getAfterPicByItem(5));
		UserInfo.setPicByPicName(sevenIgv, orderInfo.getAfterPicByItem(6));
		UserInfo.setPicByPicName(eightIgv, orderInfo.getAfterPicByItem(7));
		UserInfo.setPicByPicName(nineIgv, orderInfo.getAfterPicByItem(8));
		UserInfo.setPicByPicName(tenIgv, orderInfo.getAfterPicByItem(9));

		// 判断消息是否超时
		int sysWaitTime = 120 - (int)(System.currentTimeMillis()/1000 - orderInfo.getAfterTime());
		if(sysWaitTime > 0){  // 没有超时
			mWaitTime = sysWaitTime;
			// The first tick runs one second later; until then timeTxt keeps whatever text the
			// layout gives it.
			mHandler.postDelayed(timeRunnable, 1000);
		} else {
			CustomToast.showToast("系统已经超时为您确认照片没有问题");
			isOK = true;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Picture taps open the image browser over the whole after-picture list, starting at the
		// tapped picture's index.
		switch (v.getId()) {
		case R.id.definiteBtn:
			// The dialog is only shown if not already visible, so repeated presses do not stack
			// it.
			if(!submitDialog.isShowing()) submitDialog.show();
			new SubmitAcceptThread(mHandler, HANDLER_MSG_SUBMIT_ACCEPT, orderInfo.getId()).start();
			break;
		case R.id.oneIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getAfterPics(), 0);
			break;
		case R.id.twoIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getAfterPics(), 1);
			break;
		case R.id.threeIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getAfterPics(), 2);
			break;
		case R.id.fourIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getAfterPics(), 3);
			break;
		case R.id.fiveIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getAfterPics(), 4);
			break;
			
		case R.id.sixIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getAfterPics(), 5);
			break;
		case R.id.sevenIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getAfterPics(), 6);
			break;
		case R.id.eightIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getAfterPics(), 7);
			break;
		case R.id.nineIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getAfterPics(), 8);
			break;
		case R.id.tenIgv:
			UserInfo.enterImageBrowse(this, orderInfo.getAfterPics(), 9);
			break;
		case R.id.callWaiterBtn:
			PhoneHelper.callPhone(this, orderInfo.getWaiterPhone());
			break;
		}
	}
	
	/**
	 * 禁止返回，并且捕获事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the user on this screen; every other key keeps its default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending tick stops TimeRunnable from writing to timeTxt and rescheduling
		// itself after the activity is destroyed.
		mHandler.removeCallbacks(timeRunnable);
	}

	/**
	 * Static handler that holds the activity only weakly, so queued replies do not keep a
	 * destroyed activity in memory; a reply arriving after collection is dropped.
	 */
	private static class LookCarHanlder extends Handler {

		// 定义一个弱引用
		WeakReference<ServingAfterActivity> weakReference;

		public LookCarHanlder(ServingAfterActivity actvity) {
			// 初始化引用
			weakReference = new WeakReference<ServingAfterActivity>(actvity);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			ServingAfterActivity activity = weakReference.get();
			if (activity == null) {
				// 如果为空说明GC已经将它释放,所以不做处理
				return;
			}
			switch (msg.what) {
			case HANDLER_MSG_SUBMIT_ACCEPT: // 提交确认收车回调
				if(activity.submitDialog.isShowing()) activity.submitDialog.dismiss();
				// The reply carries a success flag and a message; on failure only a toast appears
				// and the screen stays open, so confirm can be pressed again.
				RequestInfo requestInfo = (RequestInfo) msg.obj;
				if(requestInfo.isSuccess()){
					// 成功标志，停止倒计时
					activity.mHandler.removeCallbacks(activity.timeRunnable);
					activity.isOK = true;
					activity.setResult(RESULT_OK);
					activity.finish();
				} else {
					CustomToast.showToast(requestInfo.getMsg());
				}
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
			// rest as mm:ss and schedules the next tick. For example, 90 becomes 89 and shows
			// 01:29, and 6 becomes 5 and shows 00:05.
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
