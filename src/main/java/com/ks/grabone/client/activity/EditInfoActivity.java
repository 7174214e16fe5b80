/*
 * Shows a one-field editor whose title and starting text come from the launching intent. On
 * Finish, it returns the trimmed input under RESULT_TXT with RESULT_OK; Back closes without
 * setting a result. The handler is used only to post the delayed keyboard show.
 */
package com.ks.grabone.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.utils.InputUtil;

import java.lang.ref.WeakReference;

/**
 * 
 * @类名称： EditInfoActivity.java
 * @类功能描述：修改个人信息
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener {
	public static final String TITLE_TXT = "title_txt";// 标题内容
	public static final String EDT_HINT = "edt_hint";// 输入框提示内容
	public static final String RESULT_TXT = "result_txt";// 返回值

	private ImageButton backIgb;
	private TextView titleTv;// 标题
	private Button finishBtn;// 完成
	private EditText editInfoEdt;// 输入框

	private Handler mHandler;

	private String titleTxt = "";// 标题内容
	private String edtHint = "";// 提示内容
	private String resultTxt = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
		mHandler = new EditHandler(this);
		// The 200 ms delay lets the new window lay out before the keyboard is requested for the
		// field.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputUtil.ShowKeyboard(editInfoEdt);
			}
		}, 200);
	}

	private void initView() {
		setContentView(R.layout.atv_edit_user_info);
		backIgb = (ImageButton) findViewById(R.id.backIgb);
		titleTv = (TextView) findViewById(R.id.titleTv);
		finishBtn = (Button) findViewById(R.id.finishBtn);
		editInfoEdt = (EditText) findViewById(R.id.editInfoEdt);
		backIgb.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
	}

	private void initData() {
		titleTxt = getIntent().getStringExtra(TITLE_TXT);
		edtHint = getIntent().getStringExtra(EDT_HINT);
		titleTv.setText(titleTxt);
		// The EDT_HINT extra is set as editable text, not as a hint, so the user starts from that
		// value and an untouched field returns it unchanged.
		editInfoEdt.setText(edtHint);
	}

	private static class EditHandler extends Handler {
		private WeakReference<EditInfoActivity> weakReference;

		public EditHandler(EditInfoActivity activity) {
			weakReference = new WeakReference<EditInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			EditInfoActivity activity = weakReference.get();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIgb:
			InputUtil.HideKeyboard(editInfoEdt);
			finish();
			break;
		case R.id.finishBtn:
			// Trimmed, so "  abc " comes back as "abc" and whitespace-only input as an empty
			// string.
			resultTxt = editInfoEdt.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra(RESULT_TXT, resultTxt);
			setResult(RESULT_OK, intent);
			// The keyboard is hidden before finish so it closes together with this screen.
			InputUtil.HideKeyboard(editInfoEdt);
			finish();
			break;
		default:
			break;
		}
	}

}
