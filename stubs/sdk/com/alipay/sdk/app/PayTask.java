/*
 * Stand-in for the Alipay SDK's PayTask, as billing that is not paid: pay() answers at once
 * with resultStatus 6001 (the user cancelled). Only a test's own call sets another answer:
 * PayTask.setNextResult("resultStatus={9000};memo={};result={...}") is used by the next pay()
 * and then cleared.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";
	private static volatile String nextResult;

	public PayTask(Activity activity) {
	}

	/** Test hook: the raw answer of the next pay() call. */
	public static void setNextResult(String rawResult) {
		nextResult = rawResult;
	}

	/**
	 * Opens no payment page, unlike the SDK's PayTask.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		String result = nextResult;
		nextResult = null;
		return result != null ? result : UNPAID;
	}

	public String getVersion() {
		return "stand-in";
	}
}
