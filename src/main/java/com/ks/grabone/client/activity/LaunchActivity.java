/*
 * Hosts a two-page ViewPager, each page a fragment built with the same service address from the
 * launching intent. Two tab buttons mirror which page is showing. Button clicks move the pager and
 * swipes update the buttons, and both paths end in setFragSelf or setFragEngineer, each of which
 * leaves exactly one button selected.
 */
package com.ks.grabone.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.ks.grabone.client.R;
import com.ks.grabone.client.adapter.FragPagerAdp;
import com.ks.grabone.client.entry.ServingAddrInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类名称： LaunchActivity.java
 * @类功能描述：发起
 */
public class LaunchActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ImageButton backIgb;
	private Button selfBtn;
	private Button engineerBtn;
	private ViewPager launchVpr;
	private List<Fragment> fragmengList = new ArrayList<Fragment>();
	/**
	 * These indexes must match the order in which initFrag adds the fragments to fragmengList.
	 */
	private final int FRAG_SELF_ITEM = 0;
	private final int FRAG_ENGINEER_ITEM = 1;

	private Fragment selfFragment;
	private Fragment engineerFragment;
	private FragmentManager fragmentManager;
	public static final String SERVING_ADDR = "serving_addr";// 服务地址
	public static final String PAY_ORDER_INFO = "pay_order_info";// 支付订单信息
	private ServingAddrInfo servingAddrInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the intent carries no SERVING_ADDR extra; it is passed unchanged to both
		// fragments.
		servingAddrInfo = (ServingAddrInfo) getIntent().getSerializableExtra(
				SERVING_ADDR);
		fragmentManager = getSupportFragmentManager();
		initView();
		initFrag();
		// The pager starts on page 0 and onPageSelected is not reported for that first page, so
		// the self tab is selected here.
		setFragSelf();
	}

	private void initView() {
		setContentView(R.layout.atv_launch);
		backIgb = (ImageButton) findViewById(R.id.backIgb);
		selfBtn = (Button) findViewById(R.id.selfBtn);
		engineerBtn = (Button) findViewById(R.id.engineerBtn);
		launchVpr = (ViewPager) findViewById(R.id.launchVpr);

		backIgb.setOnClickListener(this);
		selfBtn.setOnClickListener(this);
		engineerBtn.setOnClickListener(this);
	}

	private void initFrag() {
		// The address goes into the fragments' arguments, so fragments that the system recreates
		// keep it; the pager then shows those and not the ones made here.
		selfFragment = new LaunchSelfFragment(servingAddrInfo);
		engineerFragment = new LaunchEngineerFragment(servingAddrInfo);
		fragmengList.add(selfFragment);
		fragmengList.add(engineerFragment);
		launchVpr.setAdapter(new FragPagerAdp(fragmentManager, fragmengList));
		launchVpr.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the buttons in step when the user swipes between pages.
				if (position == FRAG_SELF_ITEM) {
					setFragSelf();
				} else if (position == FRAG_ENGINEER_ITEM) {
					setFragEngineer();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setFragSelf() {
		selfBtn.setSelected(true);
		engineerBtn.setSelected(false);
	}

	private void setFragEngineer() {
		selfBtn.setSelected(false);
		engineerBtn.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIgb:
			finish();
			break;
		case R.id.selfBtn:
			// The button is selected directly, not only through onPageSelected, so it stays in
			// step even when the pager is already on that page and reports no change.
			setFragSelf();
			launchVpr.setCurrentItem(FRAG_SELF_ITEM);
			break;
		case R.id.engineerBtn:
			setFragEngineer();
			launchVpr.setCurrentItem(FRAG_ENGINEER_ITEM);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
