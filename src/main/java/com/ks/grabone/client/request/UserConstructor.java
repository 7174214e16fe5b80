/*
 * Parses server replies for user actions into RequestInfo objects. The two photo parsers share one
 * shape: null, empty or "ERROR" input fails early; otherwise success and msg are read, and on
 * success the photo name and path come from "infor". Their result object is always the string
 * name;path. parseLogin reads the same envelope and fills a UserInfo with profile, token and
 * serving addresses. On success it persists the addresses through ServingAddrDb and the profile
 * through UserInfoShared before returning.
 */
package com.ks.grabone.client.request;

import com.ks.grabone.client.db.ServingAddrDb;
import com.ks.grabone.client.entry.RequestInfo;
import com.ks.grabone.client.entry.ServingAddrInfo;
import com.ks.grabone.client.entry.UserInfo;
import com.ks.grabone.client.shared.UserInfoShared;
import com.ks.grabone.client.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserConstructor.java</br>
 * 用户相关构造体类
 * 
 */
public class UserConstructor {
	
	/**
	 * 解析注册图片返回数据</br>
	 * @param mPicData 返回数据
	 */
	public static RequestInfo parseRegPic(String mPicData) {
		RequestInfo mResponse = new RequestInfo();// 封装返回信息

		String photoName = "";
		String photoPath = "";
		// "ERROR" is handled like an empty reply, as the failure marker for the request.
		if (mPicData == null || mPicData.equals("") || mPicData.equals("ERROR")) {// 数据异常
			mResponse.setSuccess(false);
			mResponse.setMsg("获取数据失败");
		} else {
			JSONObject dataObject;
			try {
				dataObject = new JSONObject(mPicData);
				mResponse.setSuccess(dataObject.getBoolean("success"));
				mResponse.setMsg(dataObject.getString("msg"));
				if (mResponse.isSuccess()) {// 成功才取数据
					JSONObject inforObject = dataObject.getJSONObject("infor");
					photoName = inforObject.getString("name");
					photoPath = inforObject.getString("shootimage");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.LogE("解析上传图片返回数据错误：" + e.toString());
				// 未成功返回数据
				mResponse.setSuccess(false);
				// Unlike parseLogin, the message carries the raw reply rather than the exception
				// text.
				mResponse.setMsg("数据错误：" + mPicData);
			}
		}
		// Both parts stay empty on failure, so the object is just ";". On success, name "a.jpg"
		// and path "img/a.jpg" give "a.jpg;img/a.jpg". Callers split on the semicolon.
		mResponse.setObject(photoName + ";" + photoPath);// 设置传输数据，格式：photoName;photoPath

		return mResponse;
	}

	
	/**
	 * 解析车位照返回数据</br>
	 * @param mPicData 返回数据
	 */
	public static RequestInfo parsePublishCarLocPic(String mPicData) {
		RequestInfo mResponse = new RequestInfo();// 封装返回信息

		String photoName = "";
		String photoPath = "";
		if (mPicData == null || mPicData.equals("") || mPicData.equals("ERROR")) {// 数据异常
			mResponse.setSuccess(false);
			mResponse.setMsg("获取数据失败");
		} else {
			JSONObject dataObject;
			try {
				dataObject = new JSONObject(mPicData);
				mResponse.setSuccess(dataObject.getBoolean("success"));
				mResponse.setMsg(dataObject.getString("msg"));
				if (mResponse.isSuccess()) {// 成功才取数据
					JSONObject inforObject = dataObject.getJSONObject("infor");
					photoName = inforObject.getString("name");
					photoPath = inforObject.getString("shootimage");
				}

			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.LogE("解析上传图片返回数据错误：" + e.toString());
				// 未成功返回数据
				mResponse.setSuccess(false);
				// Same failure handling as parseRegPic: the raw reply goes into the message.
				mResponse.setMsg("数据错误：" + mPicData);
			}
		}
		// Same name;path format as parseRegPic, with ";" when nothing was parsed.
		mResponse.setObject(photoName + ";" + photoPath);// 设置传输数据，格式：photoName;photoPath

		return mResponse;
	}
	
	/**
	 * 解析登录信息</br>
	 * @param mLoginData 登录信息
	 */
	public static RequestInfo parseLogin(String mLoginData) {
		RequestInfo mResponse = new RequestInfo();// 封装返回信息
		UserInfo mInfo = new UserInfo();// 用户信息
		if (mLoginData == null || mLoginData.equals("")
				|| mLoginData.equals("ERROR")) {// 登录未成功
			mResponse.setSuccess(false);
			mResponse.setMsg("获取数据失败");
		} else {
			JSONObject dataObject;
			try {
				dataObject = new JSONObject(mLoginData);
				mResponse.setSuccess(dataObject.getBoolean("success"));
				mResponse.setMsg(dataObject.getString("msg"));
				// Only a successful login reads "infor" or saves anything, so a rejected login
				// leaves stored data untouched.
				if (mResponse.isSuccess()) {// 登录成功才解析数据
					JSONObject inforObject = dataObject.getJSONObject("infor");
					mInfo.setUserId(inforObject.getInt("userid"));
					mInfo.setNickname(inforObject.getString("userNick"));
					mInfo.setRealName(inforObject.getString("realName"));
					mInfo.setUserPhone(inforObject.getString("userPhone"));
					mInfo.setIconUrl(inforObject.getString("userFace"));
					mInfo.setLicensePlate(inforObject.getString("carNumber"));
					mInfo.setCarType(inforObject.getString("carTypename"));
					mInfo.setCarTypeId(inforObject.getInt("carType"));
					mInfo.setProvince(inforObject.getString("province"));
					mInfo.setCity(inforObject.getString("city"));
					mInfo.setDistrict(inforObject.getString("section"));
					// score and account are read as double and narrowed to float.
					mInfo.setIntegral((float)inforObject.getDouble("score"));
					mInfo.setOverage((float)inforObject.getDouble("account"));
					mInfo.setOrderCount(inforObject.getInt("userOrder"));// 用户订单数量
					mInfo.setToken(inforObject.getString("token"));// 用户token
					mInfo.setInvideCode(inforObject.getString("inviteCode"));// 用户邀请码
					mInfo.setExpireTime(inforObject.getLong("expireTime"));// 用户token过期时间
					JSONArray addressJsonArray = inforObject
							.getJSONArray("address");// 服务地址

					List<ServingAddrInfo> mList = new ArrayList<ServingAddrInfo>();// 服务地址集合
					// Every address element must have all nine keys. One missing key throws out of
					// the loop into the catch before either save runs, so a partial list is never
					// stored.
					for (int i = 0; i < addressJsonArray.length(); i++) {
						JSONObject addressObject = addressJsonArray
								.getJSONObject(i);
						ServingAddrInfo servingAddrInfo = new ServingAddrInfo();
						servingAddrInfo.setId(addressObject.getInt("type"));
						servingAddrInfo
								.setAddrName(addressObject.getString("typeName"));
						servingAddrInfo.setAddress(addressObject
								.getString("address"));
						servingAddrInfo.setAddressDetail(addressObject
								.getString("addressDetail"));
						servingAddrInfo.setNormalPicUrl(addressObject
								.getString("imageUrl"));
						servingAddrInfo.setSmallPicUrl(addressObject
								.getString("smallImageUrl"));
						servingAddrInfo.setPicPath(addressObject
								.getString("imagePath"));
						servingAddrInfo.setLatitude(addressObject
								.getDouble("latitude"));
						servingAddrInfo.setLongitude(addressObject
								.getDouble("longitude"));
						mList.add(servingAddrInfo);
					}
					// An empty address array skips the database write entirely, so this call
					// leaves stored addresses as they were.
					if (mList.size() > 0) {// 保存服务地址信息
						ServingAddrDb mAddrDb = new ServingAddrDb();
						mAddrDb.setServingAddrInfos(mList);
					}
					
					UserInfoShared mInfoShared = new UserInfoShared();
					// Reached only after every profile field and address has parsed.
					mInfoShared.recordLoginInfo(mInfo);//保存用户登录信息
				}
			} catch (JSONException e) {
				// success is forced to false even if the server said true, because parsing stopped
				// partway and mInfo may be only partly filled.
				mResponse.setSuccess(false);
				mResponse.setMsg("数据错误：" + e.toString());
				LogUtil.LogE("解析用户信息错误：" + e.toString());
				e.printStackTrace();
			}
		}
		// The UserInfo is attached in every case, even on failure, so callers must check isSuccess
		// first.
		mResponse.setObject(mInfo);
		return mResponse;
	}

}
