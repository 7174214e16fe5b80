/*
 * One page of the welcome pager. It shows the drawable it was built with. Only the welcome_third
 * page shows the start button, which opens LoginActivity with IS_START set and finishes the
 * hosting activity; every other page hides the button.
 */
package com.ks.grabone.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ks.grabone.client.R;

/**
 * 欢迎页中的一页，只有最后一页显示进入按钮
 */
public class WelcomeFragment extends Fragment {

	/**
	 * Sets the picture on the page and also decides, through the welcome_third check, whether the
	 * button appears.
	 */
	private int drawableResId;

	public WelcomeFragment(int drawableResId) {
		this.drawableResId = drawableResId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_welcome, container, false);
		ImageView igv = (ImageView) view.findViewById(R.id.igv);
		igv.setImageResource(drawableResId);

		Button startBtn = (Button) view.findViewById(R.id.startBtn);
		// The check tests the resource id, not the page position, so a page built with any other
		// drawable never shows the button.
		if (drawableResId == R.drawable.welcome_third) {
			startBtn.setVisibility(View.VISIBLE);
			startBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 与StartActivity非首次启动时相同：进入登录页并关闭欢迎页
					Intent intent = new Intent();
					intent.putExtra(LoginActivity.IS_START, true);
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
					// Finishing the host takes the welcome screen off the back stack, so Back on
					// the login screen does not return to it.
					getActivity().finish();
				}
			});
		} else {
			startBtn.setVisibility(View.GONE);
		}
		return view;
	}
}
