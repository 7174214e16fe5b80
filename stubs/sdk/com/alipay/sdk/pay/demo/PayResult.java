/*
 * Stand-in for the Alipay demo's PayResult: parses the raw answer of PayTask.pay,
 * resultStatus={..};memo={..};result={..}. A null or empty answer leaves every field null.
 */
package com.alipay.sdk.pay.demo;

import android.text.TextUtils;

public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = valueOf(rawResult, "resultStatus");
		result = valueOf(rawResult, "result");
	}

	/** The text between key={ and the } that ends its part (before ";" or at the end). */
	private static String valueOf(String rawResult, String key) {
		String prefix = key + "={";
		int start = (";" + rawResult).indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			end = rawResult.lastIndexOf('}');
		}
		return end < start ? null : rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
