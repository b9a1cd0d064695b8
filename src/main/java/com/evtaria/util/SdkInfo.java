package com.evtaria.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This analytics SDK's version and what it tells the server of the device.
 */
public final class SdkInfo {
	private static final String SDK_VERSION = "1.0";

	private SdkInfo() {}

	public static String getSdkVersion() {
		return SDK_VERSION;
	}

	public static JSONObject getDeviceInfo(Context context) {
		JSONObject info = new JSONObject();
		try {
			info.put("model", Build.MODEL).put("manufacturer", Build.MANUFACTURER)
					.put("android_version", Build.VERSION.RELEASE).put("api_level", Build.VERSION.SDK_INT)
					.put("package", context.getPackageName()).put("sdk_version", SDK_VERSION);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}
}
