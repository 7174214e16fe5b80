/*
 * Shows the atv_test layout with no added state, input handling or navigation.
 */
package com.ks.grabone.client;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atv_test);
	}
}
