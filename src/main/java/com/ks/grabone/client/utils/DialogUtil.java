/*
 * Builds simple dialogs: a one-button alert that is shown at once, and spinner progress dialogs
 * that are returned unshown for the caller to show and dismiss. Each progress dialog has no title
 * and ignores touches outside it.
 */
package com.ks.grabone.client.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 
 * 自定义弹窗显示
 * 
 */
public class DialogUtil {
	public static void PromptAlert(Context context, String strTitle,
			String strMsg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		// Title and message are set only when non-null and non-empty, so either may be left off
		// the alert.
		if (strTitle != null && (!strTitle.equals("")))
			dialog.setTitle(strTitle);
		if (strMsg != null && (!strMsg.equals("")))
			dialog.setMessage(strMsg);
		// A null listener means the button only closes the dialog.
		dialog.setPositiveButton("确认", null);
		dialog.show();
	}

	/**
	 * 创建进度条
	 * 
	 * @param context
	 * @return
	 */
	public static ProgressDialog createProgressDialog(Context context, String msg) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(null);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置progressDialog不能与触摸重叠关闭
		progressDialog.setCanceledOnTouchOutside(false);
		// In this overload the back key can always cancel the dialog.
		progressDialog.setCancelable(true);
		progressDialog.setMessage(msg);
		return progressDialog;
	}

	/**
	 * 创建进度条，可设置是否能被回退键取消
	 * 
	 * @param context
	 * @param msg
	 * @param isCancel
	 * @return
	 */
	public static ProgressDialog createProgressDialog(Context context,
			String msg, boolean isCancel) {
		ProgressDialog progressDialog = new ProgressDialog(context);

		progressDialog.setTitle(null);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置progressDialog不能与触摸重叠关闭
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(msg);
		// 设置进度条是否可被回退键取消
		progressDialog.setCancelable(isCancel);
		return progressDialog;
	}
}
