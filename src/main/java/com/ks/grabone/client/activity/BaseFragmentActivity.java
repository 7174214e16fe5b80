package com.ks.grabone.client.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 含Fragment页面的基类
 * <p>
 * onActivityResult is not overridden, so FragmentActivity passes each result on to the fragment
 * that asked for it.
 */
public class BaseFragmentActivity extends FragmentActivity {

}
