/*
 * Parses server replies for three question actions: submitting, adopting an answer and collecting
 * a question. Each method copies only the top-level "msg" into a fresh RequestInfo. On any
 * exception it replaces that message with error text and logs it. None of them calls setSuccess,
 * so the flag keeps whatever RequestInfo's constructor gives it.
 */
package com.ks.grabone.client.request;

import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.UserInfo;
import com.ks.grabone.client.utils.LogUtil;

import org.json.JSONObject;

/**
 * QuestConstructor.java</br>
 * 问答类解析构造体
 * 
 */
public class QuestConstructor {

	/**
	 * 解析提交数据</br>
	 * @param data 提交
	 */
	public RequestInfo parseSubmitData(String data) {
		RequestInfo requestInfo = new RequestInfo();
		UserInfo userInfo = new UserInfo();
		try {
			JSONObject object = new JSONObject(data);
			requestInfo.setMsg(object.getString("msg"));
			// Requires a "data" object in the reply; if it is absent or not an object, the
			// exception path replaces msg.
			object.getJSONObject("data");
			new UserConstructor();
		} catch (Exception e) {
			requestInfo.setMsg("数据错误:" + e.toString());
			LogUtil.LogE("解析发问题或类似操作时服务端返回的数据错误：" + e.toString());
		}
		// The attached object is always the empty UserInfo created above, whether or not parsing
		// succeeded.
		requestInfo.setObject(userInfo);
		return requestInfo;
	}

	/**
	 * 解析用户采纳答案</br>
	 * 
	 * @param data
	 *            采纳答案
	 */
	public RequestInfo parseAdopterAnswer(String data) {
		RequestInfo requestInfo = new RequestInfo();
		try {
			JSONObject object = new JSONObject(data);
			requestInfo.setMsg(object.getString("msg"));
		} catch (Exception e) {
			requestInfo.setMsg("数据错误：" + e.toString());
			LogUtil.LogE("解析采纳答案返回数据错误：" + e.toString());
		}
		return requestInfo;
	}

	/**
	 * 解析收藏问题</br>
	 * @param data 收藏问题返回的数据
	 */
	public RequestInfo parseCollectQuestion(String data) {
		RequestInfo requestInfo = new RequestInfo();
		try {
			JSONObject object = new JSONObject(data);
			requestInfo.setMsg(object.getString("msg"));
		} catch (Exception e) {
			requestInfo.setMsg("数据错误：" + e.toString());
			LogUtil.LogE("解析收藏问题返回数据错误：" + e.toString());
		}
		return requestInfo;
	}

}
