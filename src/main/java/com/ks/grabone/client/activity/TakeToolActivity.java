/*
 * Shows the pickup code and its QR image for a self-service wash order, with a back button and a
 * button to phone the service staff. onCreate requires the SelfOrderInfo extra under SELF_WASH and
 * finishes without it; otherwise initView binds the views and listeners before initData fills them
 * from the order.
 */
package com.ks.grabone.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.SelfOrderInfo;
import com.ks.grabone.client.entry.UserInfo;
import com.ks.grabone.client.utils.LogUtil;
import com.ks.grabone.client.utils.PhoneHelper;

/**
 * 	自助洗车拿钥匙界面
 */
public class TakeToolActivity extends BaseActivity implements View.OnClickListener {
	public static final String SELF_WASH = "self_order";
	private SelfOrderInfo selfOrderInfo;
	
	private ImageButton backIgb; // 返回
	
	private TextView codeTxt; // 取车码
	private ImageView codeIgv; // 二维码图片
	private Button contactBtn; // 联系
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selfOrderInfo = (SelfOrderInfo) getIntent().getSerializableExtra(SELF_WASH);
		// Returning right after finish keeps initData from reading a null order.
		if(selfOrderInfo == null){
			LogUtil.LogE("TakeToolActivity获取到的selfOrderInfo为空");
			finish();
			return;
		}
		initView();
		initData();
	}
	
	
	private void initView(){
		setContentView(R.layout.atv_take_tool);
		backIgb = (ImageButton) findViewById(R.id.backIgb);
		codeTxt = (TextView) findViewById(R.id.codeTxt);
		codeIgv = (ImageView) findViewById(R.id.codeIgv);
		contactBtn = (Button) findViewById(R.id.contactBtn);
		backIgb.setOnClickListener(this);
		contactBtn.setOnClickListener(this);
	}
	
	private void initData(){
		codeTxt.setText(selfOrderInfo.getCode());
		// The QR image is loaded by picture name from the order, like the code text above it.
		UserInfo.setCodeByPicName(codeIgv, selfOrderInfo.getQrCode());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIgb:
			finish();
			break;
		case R.id.contactBtn:
			PhoneHelper.callPhone(this, selfOrderInfo.getWaiterPhone());
			break;
		}
	}
}
