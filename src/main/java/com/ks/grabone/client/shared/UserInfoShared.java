/*
 * Keeps the shared GrabOneApp.userInfo object and a private preferences file in step. Each write
 * method first updates the in-memory object and then commits the matching keys, while
 * getAllUserInfo copies stored values back into that object. recordLoginInfo and clearLoginInfo
 * change the whole profile and then call changeAllUserInfo, so every key is rewritten after a
 * login or logout. The single-field setters commit only their own key. Every method works on
 * GrabOneApp.userInfo in place, so that field must be non-null before any of them runs.
 */
package com.ks.grabone.client.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.ks.grabone.client.GrabOneApp;
import com.ks.grabone.client.entry.UserInfo;

public class UserInfoShared {
    /**
     * Storage keys for each profile field. Renaming one makes values saved under the old key
     * unreadable, and getAllUserInfo then falls back to its default for that field.
     */
    private final String FILE_USER_INFO = "file_user_info";
    private final String IS_LOGIN = "is_login";
    private final String USER_ID = "user_id";
    private final String NICK_NAME = "nickname";
    private final String REAL_NAME = "real_name";
    private final String USER_PHONE = "userPhone";
    private final String ICON_URL = "iconUrl";
    private final String LICENSE_PLATE = "licensePlate";
    private final String CAR_TYPE = "car_type";
    private final String CAR_TYPE_ID = "car_type_id";
    private final String PROVINCE = "province";
    private final String CITY = "city";
    private final String DISTRICT = "district";
    private final String INTEGRAL = "integral";
    private final String OVERAGE = "overage";
    private final String ORDER_COUNT = "order_count";
    private final String INVITE_CODE = "invite_code";
    private final String TOKEN = "token";
    private final String EXPIRE_TIME = "expire_time";
    private Context context;
    public UserInfoShared() {
        // The context is captured once, at construction, and getSharedPreferences reopens the file
        // through it on each call.
        context = GrabOneApp.getApplication();
    }
    public SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(FILE_USER_INFO, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    /**
     * 记录登录信息
     * @param userInfo
     */
    public void recordLoginInfo(UserInfo userInfo) {
        // The login flag is forced to true whatever the incoming object says. The fields are then
        // copied one by one into the existing global object rather than replacing the reference,
        // so other holders of that reference see the new values.
        GrabOneApp.userInfo.setLogin(true);
        GrabOneApp.userInfo.setUserId(userInfo.getUserId());
        GrabOneApp.userInfo.setNickname(userInfo.getNickname());
        GrabOneApp.userInfo.setRealName(userInfo.getRealName());
        GrabOneApp.userInfo.setUserPhone(userInfo.getUserPhone());
        GrabOneApp.userInfo.setIconUrl(userInfo.getIconUrl());
        GrabOneApp.userInfo.setLicensePlate(userInfo.getLicensePlate());
        GrabOneApp.userInfo.setCarType(userInfo.getCarType());
        GrabOneApp.userInfo.setCarTypeId(userInfo.getCarTypeId());
        GrabOneApp.userInfo.setProvince(userInfo.getProvince());
        GrabOneApp.userInfo.setCity(userInfo.getCity());
        GrabOneApp.userInfo.setDistrict(userInfo.getDistrict());
        GrabOneApp.userInfo.setIntegral(userInfo.getIntegral());
        GrabOneApp.userInfo.setOverage(userInfo.getOverage());
        GrabOneApp.userInfo.setOrderCount(userInfo.getOrderCount());
        GrabOneApp.userInfo.setInvideCode(userInfo.getInvideCode());
        GrabOneApp.userInfo.setToken(userInfo.getToken());
        GrabOneApp.userInfo.setExpireTime(userInfo.getExpireTime());
        // The whole profile is persisted only after every field has been copied, so the file gets
        // one complete commit.
        changeAllUserInfo();
    }

    /**
     * 退出登录时将所有用户信息清空
     * @param context
     */
    public void clearLoginInfo(Context context) {
        // Replaces the global object with a fresh UserInfo and writes that object's default field
        // values over every stored key, instead of deleting the file.
        GrabOneApp.userInfo = new UserInfo();
        changeAllUserInfo();
    }

    /**
     * 存储所有用户信息
     */
    public void changeAllUserInfo(){
        // All puts go through one editor, so commit writes them together. commit is synchronous
        // and blocks the calling thread until the file is written.
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(IS_LOGIN, GrabOneApp.userInfo.isLogin());
        editor.putInt(USER_ID, GrabOneApp.userInfo.getUserId());
        editor.putString(NICK_NAME, GrabOneApp.userInfo.getNickname());
        editor.putString(REAL_NAME, GrabOneApp.userInfo.getRealName());
        editor.putString(USER_PHONE, GrabOneApp.userInfo.getUserPhone());
        editor.putString(ICON_URL, GrabOneApp.userInfo.getIconUrl());
        editor.putString(LICENSE_PLATE, GrabOneApp.userInfo.getLicensePlate());
        editor.putString(CAR_TYPE, GrabOneApp.userInfo.getCarType());
        editor.putInt(CAR_TYPE_ID, GrabOneApp.userInfo.getCarTypeId());
        editor.putString(PROVINCE, GrabOneApp.userInfo.getProvince());
        editor.putString(CITY, GrabOneApp.userInfo.getCity());
        editor.putString(DISTRICT, GrabOneApp.userInfo.getDistrict());
        // Integral and overage are stored as floats, and getAllUserInfo reads them back with
        // getFloat under the same keys. Reading a key with a getter of a different type makes
        // SharedPreferences throw ClassCastException.
        editor.putFloat(INTEGRAL, GrabOneApp.userInfo.getIntegral());
        editor.putFloat(OVERAGE, GrabOneApp.userInfo.getOverage());
        editor.putInt(ORDER_COUNT, GrabOneApp.userInfo.getOrderCount());
        editor.putString(INVITE_CODE, GrabOneApp.userInfo.getInvideCode());
        editor.putString(TOKEN, GrabOneApp.userInfo.getToken());
        editor.putLong(EXPIRE_TIME, GrabOneApp.userInfo.getExpireTime());
        editor.commit();
    }

    /**
     * 获取所有用户信息
     */
    public void getAllUserInfo(){
        SharedPreferences sharedPreferences = getSharedPreferences();
        // Each missing key falls back to a fixed default: false, 0, an empty string or 0.0f. On a
        // first run with no saved file, the profile therefore reads as logged out with user id 0.
        GrabOneApp.userInfo.setLogin(sharedPreferences.getBoolean(IS_LOGIN, false));
        GrabOneApp.userInfo.setUserId(sharedPreferences.getInt(USER_ID, 0));
        GrabOneApp.userInfo.setNickname(sharedPreferences.getString(NICK_NAME, ""));
        GrabOneApp.userInfo.setRealName(sharedPreferences.getString(REAL_NAME, ""));
        GrabOneApp.userInfo.setUserPhone(sharedPreferences.getString(USER_PHONE, ""));
        GrabOneApp.userInfo.setIconUrl(sharedPreferences.getString(ICON_URL, ""));
        GrabOneApp.userInfo.setLicensePlate(sharedPreferences.getString(LICENSE_PLATE, ""));
        GrabOneApp.userInfo.setCarType(sharedPreferences.getString(CAR_TYPE, ""));
        GrabOneApp.userInfo.setCarTypeId(sharedPreferences.getInt(CAR_TYPE_ID, 0));
        GrabOneApp.userInfo.setProvince(sharedPreferences.getString(PROVINCE, ""));
        GrabOneApp.userInfo.setCity(sharedPreferences.getString(CITY, ""));
        GrabOneApp.userInfo.setDistrict(sharedPreferences.getString(DISTRICT, ""));
        GrabOneApp.userInfo.setIntegral(sharedPreferences.getFloat(INTEGRAL, 0.0f));
        GrabOneApp.userInfo.setOverage(sharedPreferences.getFloat(OVERAGE, 0.0f));
        GrabOneApp.userInfo.setOrderCount(sharedPreferences.getInt(ORDER_COUNT, 0));
        GrabOneApp.userInfo.setInvideCode(sharedPreferences.getString(INVITE_CODE, ""));
        GrabOneApp.userInfo.setToken(sharedPreferences.getString(TOKEN, ""));
        GrabOneApp.userInfo.setExpireTime(sharedPreferences.getLong(EXPIRE_TIME, 0));
    }


    /**
     * The setters below each update one in-memory field and commit only that key, leaving the rest
     * of the file as it was.
     */
    public void setIconUrl(String iconUrl){
        GrabOneApp.userInfo.setIconUrl(iconUrl);
        SharedPreferences.Editor editor = getEditor();
        editor.putString(ICON_URL, GrabOneApp.userInfo.getIconUrl());
        editor.commit();
    }
    /**
     * The value is stored under the CITY key, the same key that changeAllUserInfo writes and
     * getAllUserInfo reads for the city.
     */
    public void setCityId(String cityId){
        GrabOneApp.userInfo.setCity(cityId);
        SharedPreferences.Editor editor = getEditor();
        editor.putString(CITY, GrabOneApp.userInfo.getCity());
        editor.commit();
    }
    public void setDistrictId(String districtId){
        GrabOneApp.userInfo.setDistrict(districtId);
        SharedPreferences.Editor editor = getEditor();
        editor.putString(DISTRICT, GrabOneApp.userInfo.getDistrict());
        editor.commit();
    }
    public void setNickname(String nickname){
        GrabOneApp.userInfo.setNickname(nickname);
        SharedPreferences.Editor editor = getEditor();
        editor.putString(NICK_NAME, GrabOneApp.userInfo.getNickname());
        editor.commit();
    }
    public void setLicensePlate(String licensePlate){
        GrabOneApp.userInfo.setLicensePlate(licensePlate);
        SharedPreferences.Editor editor = getEditor();
        editor.putString(LICENSE_PLATE, GrabOneApp.userInfo.getLicensePlate());
        editor.commit();
    }
    public void setOverage(float overage){
        GrabOneApp.userInfo.setOverage(overage);
        SharedPreferences.Editor editor = getEditor();
        // Unlike the other setters, this writes the parameter directly instead of reading it back
        // from the global object.
        editor.putFloat(OVERAGE, overage);
        editor.commit();
    }

}
