/*
 * Splash screen that prepares the app before handing off: it creates the local database if its
 * file is missing, starts an init thread, records screen size and density in static GrabOneApp
 * fields, then after one second opens the welcome pages or the login screen and closes itself. The
 * first-start flag reads as true when the preference is absent.
 */
package com.ks.grabone.client;

import java.io.File;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.ks.grabone.client.activity.LoginActivity;
import com.ks.grabone.client.activity.NoStatusBarBaseActivity;
import com.ks.grabone.client.activity.WelcomePageActivity;
import com.ks.grabone.client.db.DbHelper;
import com.ks.grabone.client.thread.GetInitThread;

/**
 * 应用启动欢迎界面
 */
public class StartActivity extends NoStatusBarBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.atv_start);
		
		final SharedPreferences sp = getSharedPreferences("first", MODE_PRIVATE);
		final boolean isFristStart = sp.getBoolean("first", true);
		
		// 初始化数据库
		File database = getDatabasePath(DbHelper.DB_NAME);  
		// Opening a writable database and closing it forces the file to be created now; when the
		// file already exists this step is skipped.
		if (!database.exists()) 
		{  
			DbHelper dbHelper = new DbHelper(StartActivity.this,DbHelper.DB_VERSION);
			dbHelper.getWritableDatabase();		
			dbHelper.close();
		}
		
		//初始化设置
		new GetInitThread().start();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GrabOneApp.SCREEN_DENSITY = dm.density;
		GrabOneApp.SCREEN_W = dm.widthPixels;
		GrabOneApp.SCREEN_H = dm.heightPixels;

		// Posted to the main thread, so the switch happens one second later without blocking
		// onCreate; login receives is_start set to true.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				if(isFristStart){
					Intent intent = new Intent();  
					intent.setClass(StartActivity.this, WelcomePageActivity.class);  
					startActivity(intent);
				}else{
					Intent intent = new Intent();  
					intent.putExtra("is_start", true);
					intent.setClass(StartActivity.this, LoginActivity.class);  
					startActivity(intent);
					finish();
				}
				finish();
			}		
		}, 1000);	
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the menu key so it does nothing here.
		if(keyCode == KeyEvent.KEYCODE_MENU)
			return true;
		return super.onKeyDown(keyCode, event);
	}
	
}
