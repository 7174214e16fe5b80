/*
 * Shows the static atv_pact layout with a back button that finishes the activity, and swallows the
 * menu key.
 */
package com.ks.grabone.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.ks.grabone.client.R;

public class PactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
	}
	
	private void initView() {
		setContentView(R.layout.atv_pact);
		
		ImageButton backIgb = (ImageButton) findViewById(R.id.backIgb);
		backIgb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PactActivity.this.finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so it goes no further up the key handling chain.
		if (keyCode == KeyEvent.KEYCODE_MENU) {// 屏蔽menu键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
