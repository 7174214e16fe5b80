/*
 * Shows a list of pictures full screen in a ViewPager, one page per name in the EXTRA_PICS extra,
 * starting at the page in EXTRA_INDEX. Tapping any page closes the screen. Each page is a new
 * ImageView whose picture comes from UserInfo.setPicByPicName, so a placeholder shows until the
 * download ends.
 */
package com.ks.grabone.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.UserInfo;

/**
 * 全屏浏览图片，左右滑动切换，点击图片返回
 */
public class ImageBrowseActivity extends Activity {

	/**
	 * Key of the String[] extra holding the picture names, which UserInfo.enterImageBrowse writes.
	 */
	public static final String EXTRA_PICS = "pics";
	/**
	 * Key of the int extra for the first page shown; it defaults to 0 when absent.
	 */
	public static final String EXTRA_INDEX = "index";

	/**
	 * Starts empty rather than null, so when the extra is missing getCount returns 0 and the pager
	 * shows no pages.
	 */
	private String[] pics = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, because the platform refuses
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.atv_image_browse);

		String[] extraPics = getIntent().getStringArrayExtra(EXTRA_PICS);
		if (extraPics != null) {
			pics = extraPics;
		}
		ViewPager picVpr = (ViewPager) findViewById(R.id.picVpr);
		picVpr.setAdapter(new PicPagerAdapter());
		// ViewPager clamps an index outside the pages, so index 5 with 3 pictures lands on page 2.
		picVpr.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
	}

	private class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pics.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is the ImageView itself, because instantiateItem returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImageBrowseActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// A null or empty name leaves the placeholder on the page.
			UserInfo.setPicByPicName(imageView, pics[position]);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Without this removal, views of pages that leave the pager's range would stay in the
			// container.
			container.removeView((View) object);
		}
	}

}
