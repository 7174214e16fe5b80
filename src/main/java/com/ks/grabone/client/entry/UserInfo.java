/*
 * Holds the logged-in user's fields and has static helpers for pictures. setUserIconByPicName,
 * setPicByPicName and setCodeByPicName differ only in the placeholder drawable, and all of them
 * call loadPic. loadPic starts one thread per call; the thread downloads with downloadPic and
 * posts the bitmap to the main looper. The view's tag holds the last name it was asked for, so a
 * download that finishes late for an earlier name is thrown away. enterImageBrowse puts the names
 * and a start index into an intent for ImageBrowseActivity.
 */
package com.ks.grabone.client.entry;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ks.grabone.client.R;
import com.ks.grabone.client.activity.ImageBrowseActivity;
import com.ks.grabone.client.utils.AppConfig;
import com.ks.grabone.client.utils.LogUtil;

/**
 * The logged-in user; a new instance is the logged-out state. The static helpers show pictures
 * by their name (the picture's URL).
 */
public class UserInfo implements Serializable{

	private static final long serialVersionUID = 5306441189287346527L;
	/**
	 * Starts false, so a new UserInfo reads as logged out; GrabOneApp starts with such an
	 * instance.
	 */
	private boolean isLogin = false;					//是否登录
	private int userId = 0;								//用户id
	private String nickname = "";						//昵称
	private String realName = "";						//真实姓名
	private String userPhone = "";						//手机号
	private String iconUrl = "";						//头像
	private String licensePlate = "";					//车牌号
	private String carType = "";						//车辆类型
	private int carTypeId = 0;							//车辆类型id
	private String province = "";						//省
	private String city = "";							//市
	private String district = "";						//区
	private float integral = 0;							//积分
	private float overage = 0;							//余额
	private int orderCount = 0;							//订单数
	private String invideCode = "";						//邀请码
	/**
	 * Stored as given; nothing in this class reads it.
	 */
	private String token = "";							//登录令牌
	/**
	 * Nothing in this class compares this with the clock; its unit is not set here.
	 */
	private long expireTime = 0l;						//令牌过期时间
	
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getLicensePlate() {
		return licensePlate;
	}
	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public int getCarTypeId() {
		return carTypeId;
	}
	public void setCarTypeId(int carTypeId) {
		this.carTypeId = carTypeId;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public float getIntegral() {
		return integral;
	}
	public void setIntegral(float integral) {
		this.integral = integral;
	}
	public float getOverage() {
		return overage;
	}
	public void setOverage(float overage) {
		this.overage = overage;
	}
	public int getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}
	public String getInvideCode() {
		return invideCode;
	}
	public void setInvideCode(String invideCode) {
		this.invideCode = invideCode;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public long getExpireTime() {
		return expireTime;
	}
	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
	@Override
	public String toString() {
		return "UserInfo [isLogin=" + isLogin
				+ ", userId=" + userId + ", nickname=" + nickname + ", realName=" + realName
				+ ", userPhone=" + userPhone + ", iconUrl=" + iconUrl + ", licensePlate=" + licensePlate
				+ ", carType=" + carType + ", carTypeId=" + carTypeId + ", province=" + province
				+ ", city=" + city + ", district=" + district + ", integral=" + integral
				+ ", overage=" + overage + ", orderCount=" + orderCount + ", invideCode=" + invideCode
				+ ", token=" + token + ", expireTime=" + expireTime + "]";
	}

	/**
	 * 显示头像
	 */
	public static void setUserIconByPicName(ImageView imageView, String picName) {
		// Same as setPicByPicName except for the placeholder drawable shown while the picture
		// loads or if it fails.
		loadPic(imageView, picName, R.drawable.default_icon);
	}

	/**
	 * 显示图片
	 */
	public static void setPicByPicName(ImageView imageView, String picName) {
		loadPic(imageView, picName, R.drawable.default_pic);
	}

	/**
	 * 显示二维码
	 */
	public static void setCodeByPicName(ImageView imageView, String picName) {
		loadPic(imageView, picName, R.drawable.default_code);
	}

	/**
	 * 全屏浏览图片
	 */
	public static void enterImageBrowse(Context context, List<String> pics, int index) {
		// The list becomes an array because the intent extra carries a String[]. The index keeps
		// the same positions.
		enterImageBrowse(context, pics.toArray(new String[pics.size()]), index);
	}

	/**
	 * 全屏浏览图片
	 */
	public static void enterImageBrowse(Context context, String[] pics, int index) {
		Intent intent = new Intent(context, ImageBrowseActivity.class);
		intent.putExtra(ImageBrowseActivity.EXTRA_PICS, pics);
		// ImageBrowseActivity opens on this index. An index past the end lands on the last
		// picture.
		intent.putExtra(ImageBrowseActivity.EXTRA_INDEX, index);
		context.startActivity(intent);
	}

	/**
	 * The placeholder is set at once; the downloaded picture replaces it on the main looper only
	 * if the view has not been given another picture meanwhile (its tag holds the name).
	 */
	private static void loadPic(final ImageView imageView, final String picName, final int defaultResId) {
		// The placeholder goes in first, so a reused view never shows its previous picture while a
		// new one loads.
		imageView.setImageResource(defaultResId);
		// The tag is set even for an empty name. A download still pending for an older name then
		// fails the check on the main looper and is dropped.
		imageView.setTag(picName);
		// A null or empty name keeps the placeholder, and no thread is started.
		if (picName == null || picName.equals("")) {
			return;
		}
		// Each call starts a new thread, with no cache, so showing the same URL twice downloads it
		// twice.
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = downloadPic(picName);
				// On a failed download the placeholder stays and nothing is posted.
				if (bitmap == null) {
					return;
				}
				// Views may be changed only on the main thread, so the bitmap is handed to a
				// Handler on the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Example: a view is asked for A and then for B; if A finishes last, the
						// tag is B, A's bitmap is dropped and B's is kept.
						if (picName.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap downloadPic(String picName) {
		HttpURLConnection conn = null;
		try {
			// The name is used as the URL itself. A malformed name throws here, and the catch
			// below logs it and returns null.
			conn = (HttpURLConnection) new URL(picName).openConnection();
			conn.setConnectTimeout(AppConfig.HTTP_TIMEOUT_CONNECTION);
			conn.setReadTimeout(AppConfig.HTTP_SOTIMOUT);
			// Any status other than 200 gives null. The second getResponseCode call in the log
			// line returns the same stored status.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.LogE("图片获取失败：" + picName + "，" + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			// decodeStream returns null when the bytes are not a picture, and loadPic then keeps
			// the placeholder.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			LogUtil.LogE("图片获取失败：" + picName + "，" + e.toString());
			return null;
		} finally {
			// conn is still null if building the URL or opening the connection threw. Otherwise it
			// is disconnected on every path, including when decoding throws before in.close.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
}
