/*
 * Shows the user's own invitation code and lets them submit another one. A non-blank code starts
 * SubmitInvitationCodeThread behind a progress dialog. InviteCodeHandler receives the RequestInfo
 * reply on the UI thread and closes the dialog. On success it shows a confirmation whose button
 * finishes the activity; on failure it toasts the returned message.
 */
package com.ks.grabone.client.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.R;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.thread.SubmitInvitationCodeThread;
import com.ks.grabone.client.utils.CustomToast;
import com.ks.grabone.client.utils.DialogUtil;

import java.lang.ref.WeakReference;

/**
 * 
 * @类名称： InviteCodeActivity.java
 * @类功能描述： 提交邀请吗
 */
public class InviteCodeActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backIgb;
	private Button finishBtn;// 完成
	private EditText editInfoEdt;// 输入框
	private TextView couponCodeTv;// 显示用户自己邀请码

	private static final int HANDLER_MSG_INVITE_CODE = 1;
	private InviteCodeHandler mHandler;
	private ProgressDialog operateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		operateDialog = DialogUtil.createProgressDialog(this, "正在提交，请稍后...",
				false);
		mHandler = new InviteCodeHandler(this);
		initView();
	}

	private void initView() {
		setContentView(R.layout.atv_invite_code);
		backIgb = (ImageButton) findViewById(R.id.backIgb);
		finishBtn = (Button) findViewById(R.id.finishBtn);
		editInfoEdt = (EditText) findViewById(R.id.editInfoEdt);
		couponCodeTv = (TextView) findViewById(R.id.couponCodeTv);
		backIgb.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
		// Requires GrabOneApp.userInfo to be set before this screen opens.
		couponCodeTv.setText(GrabOneApp.userInfo.getInvideCode());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIgb:
			finish();
			break;
		case R.id.finishBtn:
			submitClick();
			break;
		default:
			break;
		}
	}

	private void submitClick() {
		String inviteCode = editInfoEdt.getText().toString().trim();
		// After trimming, a blank or whitespace-only entry is rejected here and no request is
		// sent.
		if (inviteCode.equals(""))
			CustomToast.showToast("请输入邀请码");
		else {
			// The check keeps show from being called on a dialog that is already up.
			if (!operateDialog.isShowing())
				operateDialog.show();
			new SubmitInvitationCodeThread(mHandler,
					HANDLER_MSG_INVITE_CODE, inviteCode).start();
		}
	}

	/**
	 * Holds the activity weakly, so a reply that arrives after the activity has been
	 * garbage-collected is dropped instead of touching it.
	 */
	static class InviteCodeHandler extends Handler {
		private WeakReference<InviteCodeActivity> weakReference;

		public InviteCodeHandler(InviteCodeActivity activity) {
			weakReference = new WeakReference<InviteCodeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final InviteCodeActivity activity = weakReference.get();
			if (null != activity) {
				switch (msg.what) {
				case HANDLER_MSG_INVITE_CODE:
					// Dismissed before the result is read, so the dialog closes on success and
					// failure alike.
					if (activity.operateDialog.isShowing())
						activity.operateDialog.dismiss();
					RequestInfo requestInfo = (RequestInfo) msg.obj;
					if (requestInfo.isSuccess()) {
						new AlertDialog.Builder(activity)
								.setMessage("邀请码提交成功")
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The activity finishes only when the user confirms,
												// not when the reply arrives.
												activity.finish();
											}
										}).show();

					} else
						CustomToast.showToast(requestInfo.getMsg() + "");
					break;

				default:
					break;
				}
			}
		}
	}
}
