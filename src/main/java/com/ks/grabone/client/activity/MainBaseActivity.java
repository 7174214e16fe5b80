package com.ks.grabone.client.activity;

import android.app.Activity;

/**
 * 主页面的基类
 * <p>
 * MainActivity sets its layout and handles its results and keys itself.
 */
public class MainBaseActivity extends Activity {

}
