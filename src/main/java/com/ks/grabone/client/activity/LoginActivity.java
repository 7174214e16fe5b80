/*
 * Phone-number and SMS-code login screen. onCreate clears the first-run flag and, when a user is
 * already logged in, opens MainActivity. Requesting a code starts GetCodeThread and a 60-second
 * countdown on the code button, driven by TimeRunnable through mHandler. The code reply stores a
 * sessionId, which LoginThread later sends with the phone and code. LoginHandler dispatches both
 * replies by message code and opens MainActivity when login succeeds.
 */
package com.ks.grabone.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.thread.GetCodeThread;
import com.ks.grabone.client.thread.LoginThread;
import com.ks.grabone.client.utils.CustomToast;
import com.ks.grabone.client.utils.DialogUtil;
import com.ks.grabone.client.utils.LogUtil;
import com.ks.grabone.client.utils.PhoneHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/** 是否已经启动程序 */
	public static final String IS_START = "is_start";
	private boolean isStart;

	// 提醒Handler
	private static final int HANDLER_LOGIN_MSG = 1;
	private static final int HANDLER_CODE_MSG = 2;
	private Handler mHandler;

	// 登录Dialog
	private ProgressDialog mLoginDialog;

	// 手机号EditText
	private EditText phoneEdt;
	// 验证码EditText
	private EditText codeEdt;
	// 验证码按钮
	private Button codeBtn;
	// 登陆按钮
	private Button loginBtn;

	/**
	 * Seconds left on the resend countdown; reset to 60 on each code request.
	 */
	private int mWaitTime = 60;

	// sessionId
	private String sessionId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		{
			// 标记已不是首次启动
			SharedPreferences preferences = getSharedPreferences("first", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("first", false);
			editor.commit();
		}

		/**
		 * 判断用户是否已登录
		 */
		if (GrabOneApp.userInfo.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}

		// 创建登陆对话框
		mLoginDialog = DialogUtil.createProgressDialog(this, "正在登录，请稍等…");

		// 是否已经启动
		isStart = getIntent().getBooleanExtra(IS_START, false);

		// 初始化mHandler
		mHandler = new LoginHandler(this);

		// 初始化页面显示控件
		initView();
	}

	private void initView() {
		setContentView(R.layout.atv_login);

		// 手机号EditText
		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		// 验证码EditText
		codeEdt = (EditText) findViewById(R.id.codeEdt);
		// 验证码按钮
		codeBtn = (Button) findViewById(R.id.codeBtn);
		// 登陆按钮
		loginBtn = (Button) findViewById(R.id.loginBtn);

		// 验证码按钮被点击
		codeBtn.setOnClickListener(this);
		// 登陆按钮点击事件
		loginBtn.setOnClickListener(this);
	}

	/**
	 * 登陆按钮被点击
	 */
	private void loginClick() {
		String phone = "" + phoneEdt.getText().toString().trim();
		String pwd = "" + codeEdt.getText().toString().trim();

		// The phone format is validated here only when LogUtil.isLog is true; the code must be
		// exactly 6 characters after trimming, so "12345" is rejected.
		if (LogUtil.isLog && !PhoneHelper.isMobileNO(phone)) {
			CustomToast.showToast("请输入正确的手机号！");
		} else if (pwd.length() != 6) {
			CustomToast.showToast("验证码长度为6位");
		} else {
			mLoginDialog.show();
			new LoginThread(mHandler, HANDLER_LOGIN_MSG, phone, pwd, sessionId).start();
		}
	}

	/**
	 * long类型转string
	 */
	public static String getStringDate(Long currentTime) {
		// A new formatter is built on each call, so callers never share a SimpleDateFormat
		// instance.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.codeBtn: {
				String phone = "" + phoneEdt.getText().toString().trim();
				if (PhoneHelper.isMobileNO(phone)) {
					// The button is disabled and the countdown starts right away, without waiting
					// for the server reply.
					new GetCodeThread(mHandler, HANDLER_CODE_MSG, phone).start();

					mWaitTime = 60;
					codeBtn.setEnabled(false);
					// The first tick runs after one second; TimeRunnable reposts itself from then
					// on.
					mHandler.postDelayed(new TimeRunnable(), 1000);
				} else {
					CustomToast.showToast("请输入正确的手机号");
				}
				break;
			}
			case R.id.loginBtn: {
				loginClick();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {// 屏蔽menu键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移除未执行的倒计时和消息
		mHandler.removeCallbacksAndMessages(null);
	}

	private static class LoginHandler extends Handler {

		WeakReference<LoginActivity> weakReference;

		public LoginHandler(LoginActivity activity) {
			weakReference = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			LoginActivity loginActivity = weakReference.get();

			if (loginActivity != null) {
				switch (msg.what) {

					case HANDLER_LOGIN_MSG: {
						if (loginActivity.mLoginDialog.isShowing()) {
							loginActivity.mLoginDialog.dismiss();
						}

						RequestInfo mRequstInfo = (RequestInfo) msg.obj;
						if (mRequstInfo.isSuccess()) {// 登录成功

							/**
							 * 跳转到主界面
							 */
							Intent intent = new Intent();
							intent.setClass(loginActivity, MainActivity.class);
							loginActivity.startActivity(intent);
							loginActivity.finish();
						} else {
							CustomToast.showToast(mRequstInfo.getMsg());
						}
						break;
					}

					case HANDLER_CODE_MSG: {// 验证码

						RequestInfo mRequestInfo = (RequestInfo) msg.obj;
						if (mRequestInfo.isSuccess()) {
							// Kept for loginClick; a failed request leaves the previous sessionId
							// in place.
							loginActivity.sessionId = (String) mRequestInfo.getObject();
						} else {
							CustomToast.showToast(mRequestInfo.getMsg());
						}

						break;
					}
				}
			}
		}
	}

	/**
	 * Each tick lowers mWaitTime by one. Starting from 60, the first tick shows "(59s)", and the
	 * sixtieth tick reaches 0, stops reposting, and re-enables the button with the resend text.
	 */
	class TimeRunnable implements Runnable {

		@Override
		public void run() {

			mWaitTime--;
			if (mWaitTime == 0) {
				mHandler.removeCallbacks(this);

				codeBtn.setText("再次发送");
				codeBtn.setEnabled(true);

			} else {
				codeBtn.setText("(" + mWaitTime + "s)");
				mHandler.postDelayed(this, 1000);
			}
		}
	}

}
