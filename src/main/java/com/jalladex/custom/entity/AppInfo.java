/*
 * Holds app-wide request context: build settings read from the manifest meta-data, the app
 * version, and the token, city, cinema and user restored from AppContext preferences when the
 * object is built. getUserId and getCityId return empty strings when user or city is null.
 * setToken writes the new token both to the field and back to preferences, so later constructions
 * pick it up. getDeviceUuid derives a short device code from the Android ID and the telephony
 * device ID.
 */
package com.jalladex.custom.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalladex.custom.application.AppContext;
import com.jalladex.custom.net.entity.CinemaData;
import com.jalladex.custom.net.entity.UserData;

import app.graphics.LogUtils;
import app.graphics.Md5Hasher;

import java.util.UUID;

/*
 * App所需基础信息
 */
public class AppInfo {

	public String appId = "";
	public String httpSource = ""; // http请求的阶段 Product/Stage/Dev ......
	public String httpGroup = ""; // http地址使用分组
	public String baiduChannel; // 百度统计渠道
	public String appVersion; // 当前App版本号

	private String token = ""; // 缓存token

	public UserData user;
	public City city;
	public CinemaData cinema;

	public AppInfo(Context context) {
		try {
			// If the package lookup throws NameNotFoundException, httpSource and httpGroup stay
			// empty while appVersion and baiduChannel stay null. String.valueOf turns a missing
			// meta-data key into the text "null", not into null.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			httpSource = String.valueOf(appInfo.metaData.get("Http_Source"));
			httpGroup = String.valueOf(appInfo.metaData.get("Http_Group"));

			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

			baiduChannel = String.valueOf(appInfo.metaData.get("BaiduMobAd_CHANNEL"));
			LogUtils.logError("LYAppContext AppInfo2", "baiduChannel:" + baiduChannel + " ver = "+appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// AppContext.getInstance() and its preferences must be ready before this constructor runs.
		// These four reads happen even when the manifest lookup failed.
		token = AppContext.getInstance().preferences.getToken();
		city = AppContext.getInstance().preferences.getCity();
		cinema = AppContext.getInstance().preferences.getCinema();
		user = AppContext.getInstance().preferences.getUser();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		// 更新token,同时更新缓存token;
		AppContext.getInstance().preferences.saveToken(token);
	}

	public String getUserId() {
		return user == null ? "" : user.user_id;
	}

	/* 清除网络请求缓存 */
	public void clear() {
		AppContext.getInstance().requestManager.clearCache();
	}

	public String getCityId() {
		return city == null ? "" : city.id;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * 获取手机唯一标识,恢复出厂模式之后变化
	 */
	public String getDeviceUuid(Context context) {
		String tmDevice, androidId;
		try {
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A failing telephony call leaves tmDevice empty. A null device ID becomes the text
			// "null", so both cases still hash to a fixed value.
			tmDevice = "" + tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			tmDevice = "";
		}

		androidId = ""
				+ Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The Android ID hash fills the high 64 bits, and the device ID hash is shifted into the
		// upper half of the low 64 bits, so equal inputs always give the same UUID.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32));

		// Returns the 13 characters at indices 8 to 20 of the hex digest of the UUID's text.
		String code = Md5Hasher.md5Hex(deviceUuid.toString()).substring(8, 21);
		LogUtils.logError("getSysDeviceUuid", "code = " + code);

		return code;
	}
}
