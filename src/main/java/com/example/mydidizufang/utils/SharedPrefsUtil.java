/*
 * Wraps the private preferences file named config. Each getter reads its value with its own
 * default, and each setter writes with apply, which updates memory at once and saves to disk in
 * the background.
 */
package com.example.mydidizufang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's stored values. Times that were never set read as "null", the push count as 0. */
public class SharedPrefsUtil {
	private final SharedPreferences sp;

	public SharedPrefsUtil(Context context) {
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public String getUtel() {
		return sp.getString("utel", "");
	}

	public String getUid() {
		return sp.getString("uid", "");
	}

	public String getCityChar() {
		return sp.getString("cityChar", "");
	}

	public String getLandorGetInfoStartTime() {
		return sp.getString("landorGetInfoStartTime", "null");
	}

	public void setLandorGetInfoStartTime(String value) {
		sp.edit().putString("landorGetInfoStartTime", value).apply();
	}

	public String getLandorGetInfoEndTime() {
		return sp.getString("landorGetInfoEndTime", "null");
	}

	public void setLandorGetInfoEndTime(String value) {
		sp.edit().putString("landorGetInfoEndTime", value).apply();
	}

	/**
	 * These three flags return a real null, not the text "null", when never stored, so a caller
	 * must check for null before using the value.
	 */
	public String getIsGetTenantInfo() {
		return sp.getString("isGetTenantInfo", null);
	}

	public void setIsGetTenantInfo(String value) {
		sp.edit().putString("isGetTenantInfo", value).apply();
	}

	public String getIsSendLandlordInfoToTenant() {
		return sp.getString("isSendLandlordInfoToTenant", null);
	}

	public void setIsSendLandlordInfoToTenant(String value) {
		sp.edit().putString("isSendLandlordInfoToTenant", value).apply();
	}

	public String getIsTenantSearchLandlordInfo() {
		return sp.getString("isTenantSearchLandlordInfo", null);
	}

	public void setIsTenantSearchLandlordInfo(String value) {
		sp.edit().putString("isTenantSearchLandlordInfo", value).apply();
	}

	/**
	 * The count is kept as an int; if a string were stored under the same key, getInt would throw
	 * ClassCastException.
	 */
	public int getlandorGetPushInfoCount() {
		return sp.getInt("landorGetPushInfoCount", 0);
	}

	public void setlandorGetPushInfoCount(int value) {
		sp.edit().putInt("landorGetPushInfoCount", value).apply();
	}
}
