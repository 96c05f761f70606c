/*
 * Static helpers over one private preferences file: each setter commits a single key and each
 * getter reads it with a default. Uid, position, address parts, city, head picture and
 * home/company coordinates each have a fixed key. The generic put/get methods take any key, so any
 * caller using the same key string reads and writes the same value.
 */
package com.velmelio.WQTaxi.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存：都存在 "HiGoTaxi" 这一个 SharedPreferences 文件里（与各界面自己的 saveUID/getUID 同一文件、同一 key）。
 */
public class CacheUtils {
	/**
	 * Changing this name would orphan every value already stored and split this class from other
	 * code that opens the file by the same name.
	 */
	private static final String NAME = "HiGoTaxi";
	// Position used until the first fix is cached (广州市 天河区 体育西路).
	private static final String DEFAULT_LAT = "23.1375";
	private static final String DEFAULT_LON = "113.3260";

	/**
	 * Looked up on each call; the platform returns one instance per name within the process, so
	 * all calls share state.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		// commit() writes before returning, so a read that follows sees the value, at the cost of
		// blocking the calling thread.
		sp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	// 是否第一次启动
	public static boolean isFirst(Context context) {
		// Defaults to true, so a fresh install counts as a first start until setFirst(context,
		// false) is called.
		return getBoolean(context, "is_first", true);
	}

	public static void setFirst(Context context, boolean first) {
		putBoolean(context, "is_first", first);
	}

	public static void setUid(Context context, String uid) {
		putString(context, "UID", uid);
	}

	public static String getUid(Context context) {
		// Returns "" when no uid was ever stored, so a missing login shows as an empty string, not
		// null.
		return getString(context, "UID", "");
	}

	public static String getUID(Context context) {
		return getUid(context);
	}

	// 定位得到的经纬度（与 MainActivity 的 saveLat/saveLon 同一 key）
	public static void setUserLat(Context context, String lat) {
		putString(context, "LAT", lat);
	}

	public static String getUserLat(Context context) {
		// When LAT was never stored, this returns the default rather than "", so callers get a
		// number string.
		return getString(context, "LAT", DEFAULT_LAT);
	}

	public static void setUserLon(Context context, String lon) {
		putString(context, "LON", lon);
	}

	public static String getUserLon(Context context) {
		return getString(context, "LON", DEFAULT_LON);
	}

	public static void setUserDistrict(Context context, String district) {
		putString(context, "user_district", district);
	}

	public static String getUserDistrict(Context context) {
		return getString(context, "user_district", "");
	}

	public static void setUserStreet(Context context, String street) {
		putString(context, "user_street", street);
	}

	public static String getUserStreet(Context context) {
		return getString(context, "user_street", "");
	}

	public static void setUserStreetNumber(Context context, String streetNumber) {
		putString(context, "user_street_number", streetNumber);
	}

	public static String getUserStreetNumber(Context context) {
		return getString(context, "user_street_number", "");
	}

	// 城市名（不带“市”）
	public static void setUserCity(Context context, String city) {
		putString(context, "user_city", city);
	}

	public static String getUserCity(Context context) {
		return getString(context, "user_city", "");
	}

	// 地图反地理编码得到的城市，GoToWhereActivity 用 getString(context, "city", "") 读取
	public static void setCity(Context context, String city) {
		putString(context, "city", city);
	}

	public static void setUserHead(Context context, String head) {
		putString(context, "user_head", head);
	}

	public static String getUserHead(Context context) {
		return getString(context, "user_head", "");
	}

	/**
	 * Home and company coordinates are only written here; no getter in this class reads them back.
	 */
	public static void setHomeLat(Context context, String lat) {
		putString(context, "home_lat", lat);
	}

	public static void setHomeLon(Context context, String lon) {
		putString(context, "home_lon", lon);
	}

	public static void setCompanyLat(Context context, String lat) {
		putString(context, "company_lat", lat);
	}

	public static void setCompanyLon(Context context, String lon) {
		putString(context, "company_lon", lon);
	}
}
