/*
 * Base activity that removes the title bar and the status bar before any subclass sets its layout.
 */
package com.ks.grabone.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏（无状态栏、无标题栏）页面的基类
 */
public class NoStatusBarBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window changes come before super.onCreate, so they are in place before a subclass
		// calls setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}
}
