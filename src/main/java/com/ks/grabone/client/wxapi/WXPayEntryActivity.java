/*
 * Receives WeChat payment callbacks and relays the outcome to the rest of the app as a local
 * broadcast. Both onCreate and onNewIntent pass the incoming intent to the WeChat API, which calls
 * back onResp. For pay responses, onResp broadcasts the error code and closes the activity.
 */
package com.ks.grabone.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.ks.grabone.client.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 功能:处理微信支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Receivers must register through LocalBroadcastManager to get this action, because it is sent
	 * only as a local broadcast.
	 */
	public final static String BROADCAST_MSG_WX_PAY_RESULT = "com.ks.grabone.client.wxapi.wx.pay.result";
	public final static String WX_PAY_RESULT = "wx_pay_result";
	/** 支付成功 */
	public final static int WX_PAY_RESULT_SUCCESS = 0;
	/** 支付失败 */
	public final static int WX_PAY_RESULT_FAIL = -2;
	/** 支付取消 */
	public final static int WX_PAY_RESULT_CANCEL = -1;


	private IWXAPI api;
	private LocalBroadcastManager broadcastManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_result);

		broadcastManager = LocalBroadcastManager.getInstance(this);
        api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wx_pay_app_id));

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() pointing at the newest callback when this instance is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 微信返回信息处理函数,将支付结果以本地广播发出
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Responses that are not payments are ignored, and the activity then stays open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent wxIntent = new Intent(BROADCAST_MSG_WX_PAY_RESULT);
			// Receivers compare this value with the WX_PAY_RESULT_* constants, for example 0 for
			// success.
			wxIntent.putExtra(WX_PAY_RESULT, resp.errCode);
			broadcastManager.sendBroadcast(wxIntent);

			finish();
		}
	}
}
