/*
 * Shows a full-screen welcome pager of three pages, each a WelcomeFragment built from one
 * drawable, with three dot views tracking the current page. initIgv must run before initVpr,
 * because initVpr reads the dot list it fills. The menu key is swallowed while this screen is
 * open.
 */
package com.ks.grabone.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.adapter.FragPagerAdp;

import java.util.ArrayList;
import java.util.List;

public class WelcomePageActivity extends FragmentActivity
{

	/**
	 * Pages in display order; each index matches the dot at the same index in mTots.
	 */
	private List<Fragment> mFragList = new ArrayList<Fragment>();
	private ViewPager mWelcomeVpr;
	private ImageView mOneDotIgv;
	private ImageView mTwoDotIgv;
	private ImageView mThreeDotIgv;

	private ArrayList<View> mTots;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 定义全屏参数
		setContentView(R.layout.atv_welcome);

		initIgv();
		initVpr();
	}

	void initVpr()
	{
		mWelcomeVpr = (ViewPager) findViewById(R.id.welcomeVpr);
		// Keeps one page on each side of the current one alive.
		mWelcomeVpr.setOffscreenPageLimit(1);

		Fragment frag1 = new WelcomeFragment(R.drawable.welcome_first);
		Fragment frag2 = new WelcomeFragment(R.drawable.welcome_second);
		Fragment frag3 = new WelcomeFragment(R.drawable.welcome_third);

		mFragList.add(frag1);
		mFragList.add(frag2);
		mFragList.add(frag3);

		mWelcomeVpr.setAdapter(new FragPagerAdp(getSupportFragmentManager(),
				mFragList));
		mWelcomeVpr.setCurrentItem(0);

		// The indicator state is inverted: the current page's dot is unselected and the others are
		// selected, so on page 0 only the first dot is unselected.
		mTots.get(0).setSelected(false);
		mTots.get(1).setSelected(true);
		mTots.get(2).setSelected(true);

		mWelcomeVpr.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// For position 2, dots 0 and 1 become selected and dot 2 unselected; the loop
				// relies on mTots and mFragList both holding three entries.
				for (int i = 0; i < mTots.size(); i++)
				{
					if (i == position)
					{
						mTots.get(i).setSelected(false);
					} else
					{
						mTots.get(i).setSelected(true);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}

	void initIgv()
	{
		mOneDotIgv = (ImageView) findViewById(R.id.oneDotIgv);
		mTwoDotIgv = (ImageView) findViewById(R.id.twoDotIgv);
		mThreeDotIgv = (ImageView) findViewById(R.id.threeDotIgv);

		mTots = new ArrayList<View>();
		mTots.add(mOneDotIgv);
		mTots.add(mTwoDotIgv);
		mTots.add(mThreeDotIgv);
	}

	@Override
	/**
	 * 屏蔽menu键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true for KEYCODE_MENU consumes the press; every other key goes to the default
		// handling.
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
