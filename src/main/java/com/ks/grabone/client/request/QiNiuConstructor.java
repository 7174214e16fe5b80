/*
 * Pulls the "key" field out of an upload response. Any parse failure or missing key is logged and
 * yields the empty string, so callers should test for empty rather than null.
 */
package com.ks.grabone.client.request;

import com.ks.grabone.client.utils.LogUtil;

import org.json.JSONObject;

/**
 * QiNiuConstructor.java</br>
 * 七牛构造体
 * 
 */
public class QiNiuConstructor {

	/**
	 * 解析上传图片的返回信息
	 * 
	 * @param response
	 *            上传图片返回的数据
	 */
	public static String parseQiNiuComplete(String response) {
		String imgPath = "";
		try {
			JSONObject object = new JSONObject(response);
			imgPath = object.getString("key");
		} catch (Exception e) {
			LogUtil.LogE("解析七牛上传图片返回的数据错误：" + e.toString());
		}

		return imgPath;
	}

}
