/*
 * Stand-in for the Alipay demo's H5PayDemoActivity, which paid through a web page given in
 * the "url" extra. Here it is a plain activity.
 */
package com.alipay.sdk.pay.demo;

import android.app.Activity;

public class H5PayDemoActivity extends Activity {
}
