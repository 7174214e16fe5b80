/*
 * Shows three fixed service-address slots, home (id 1), company (id 2) and other (id 3), filled
 * from ServingAddrDb, and opens AddrDetailActivity with the slot the user taps. The data is
 * reloaded in onResume, so changes made on the detail screen appear on return. A slot with no
 * stored row gets its id and default name so the detail screen can choose the right icon.
 */
package com.ks.grabone.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.db.ServingAddrDb;
import com.ks.grabone.client.entry.ServingAddrInfo;
import com.ks.grabone.client.utils.LogUtil;

import java.util.List;

public class AddressActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backIgb;
	private Button tempLocBtn;
	private Button homeLocBtn;
	private Button companyLocBtn;
	private TextView homeLocTxt,companyLocTxt,tempLocTxt;
		
	/**
	 * Starts empty; initData replaces each of these with the stored row that has the matching id.
	 */
	private ServingAddrInfo homeAddrInfo=new ServingAddrInfo();
	private ServingAddrInfo companyAddrInfo=new ServingAddrInfo();
	private ServingAddrInfo tempAddrInfo=new ServingAddrInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView(){
		setContentView(R.layout.atv_address);
		backIgb=(ImageButton)findViewById(R.id.backIgb);
		tempLocBtn=(Button)findViewById(R.id.tempLocBtn);
		homeLocBtn=(Button)findViewById(R.id.homeLocBtn);
		companyLocBtn=(Button)findViewById(R.id.companyLocBtn);
		homeLocTxt=(TextView)findViewById(R.id.homeLocTxt);
		companyLocTxt=(TextView)findViewById(R.id.companyLocTxt);
		tempLocTxt=(TextView)findViewById(R.id.tempLocTxt);
		backIgb.setOnClickListener(this);
		tempLocBtn.setOnClickListener(this);
		homeLocBtn.setOnClickListener(this);
		companyLocBtn.setOnClickListener(this);
	}
	
	/**
	 * Called from onResume rather than onCreate so the slots are read again after an edit.
	 */
	private void initData() {
		ServingAddrDb servingAddrDb=new ServingAddrDb();
		List<ServingAddrInfo> servingAddrInfos=servingAddrDb.getServingAddrInfos();
		LogUtil.LogD("数据库获取到的数据："+servingAddrInfos.size());
		// A row with any other id is ignored; if two rows share an id, the later one wins.
		for (ServingAddrInfo addrInfo : servingAddrInfos) {
			LogUtil.LogD("获取到的数据："+addrInfo.toString());
			if (addrInfo.getId()==3) {//第三个用于当然地址
				tempAddrInfo=addrInfo;
			}else if(addrInfo.getId()==1){
				homeAddrInfo=addrInfo;
			}else if(addrInfo.getId()==2){
				companyAddrInfo=addrInfo;
			}
		}
		
		// An id of 0 means no stored row filled this slot, so it gets its fixed id and default
		// name.
		if (homeAddrInfo.getId()==0) {//初始化家的id
			homeAddrInfo.setId(1);
			homeAddrInfo.setAddrName("家");
		}
		if (companyAddrInfo.getId()==0) {//初始化公司的id
			companyAddrInfo.setId(2);
			companyAddrInfo.setAddrName("公司");;
		}
		if (tempAddrInfo.getId()==0) {//初始化其它的id
			tempAddrInfo.setId(3);
			tempAddrInfo.setAddrName("其它");
		}
		
		// The two leading spaces on the button text keep the name apart from the button's icon.
		tempLocTxt.setText(tempAddrInfo.getAddress());
		tempLocBtn.setText("  "+tempAddrInfo.getAddrName());
		homeLocTxt.setText(homeAddrInfo.getAddress());
		homeLocBtn.setText("  "+homeAddrInfo.getAddrName());
		companyLocTxt.setText(companyAddrInfo.getAddress());
		companyLocBtn.setText("  "+companyAddrInfo.getAddrName());
	}
	
	@Override
	public void onClick(View v) {
		// Only the three address cases use this intent, each passing its slot object under
		// AddrDetailActivity's extra key.
		Intent intent=new Intent(this,AddrDetailActivity.class);
		switch (v.getId()) {
			case R.id.backIgb:
				finish();
				break;
			case R.id.homeLocBtn:
				intent.putExtra(AddrDetailActivity.SERVING_ADDR_INFO, homeAddrInfo);
				startActivity(intent);
				break;
			case R.id.companyLocBtn:
				intent.putExtra(AddrDetailActivity.SERVING_ADDR_INFO, companyAddrInfo);
				startActivity(intent);
				break;
			case R.id.tempLocBtn:
				intent.putExtra(AddrDetailActivity.SERVING_ADDR_INFO, tempAddrInfo);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
}
