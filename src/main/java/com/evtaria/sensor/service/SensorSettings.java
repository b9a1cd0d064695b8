package com.evtaria.sensor.service;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sensor service's settings and its queue of data waiting for upload, kept in SharedPreferences.
 */
public final class SensorSettings {
	public static final String SERVICE_STOPPED_EVENT = "service stopped";

	private SensorSettings() {}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("evtaria_sensor", Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getSiteId(Context context) {
		return getString(context, "site_id");
	}

	/** The sensor configuration's bit for a sensor type: 1 GPS, 2 Wi-Fi, 4 accelerometer. */
	private static boolean isEnabled(Context context, int sensor) {
		return (getInt(context, "sensor_config", 0) & sensor) != 0;
	}

	public static boolean isGpsEnabled(Context context) { return isEnabled(context, 1); }
	public static boolean isWifiEnabled(Context context) { return isEnabled(context, 2); }
	public static boolean isAccelerometerEnabled(Context context) { return isEnabled(context, 4); }

	/** Asks for the device info to be sent, for the given reason. */
	public static void requestDeviceInfo(Context context, int reason) {
		putInt(context, "send_device_info", reason);
	}

	public static synchronized JSONArray getPendingUploads(Context context) {
		try {
			return new JSONArray(prefs(context).getString("pending", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	public static boolean hasPendingUploads(Context context) {
		return getPendingUploads(context).length() > 0;
	}

	public static synchronized void addPendingUpload(Context context, JSONObject data) {
		putString(context, "pending", getPendingUploads(context).put(data).toString());
	}

	/** Drops the first count entries, those an upload has delivered. */
	public static synchronized void removePendingUploads(Context context, int count) {
		JSONArray pending = getPendingUploads(context);
		JSONArray rest = new JSONArray();
		for (int i = count; i < pending.length(); i++)
			rest.put(pending.opt(i));
		putString(context, "pending", rest.toString());
	}
}
