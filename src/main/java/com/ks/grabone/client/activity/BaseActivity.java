package com.ks.grabone.client.activity;

import android.app.Activity;

/**
 * 普通页面的基类
 * <p>
 * Each subclass sets its own layout (with its own title bar) after super.onCreate; results,
 * keys and the lifecycle pass through to the platform unchanged.
 */
public class BaseActivity extends Activity {

}
