package com.evtaria.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evtaria.network.ApiClient;
import com.evtaria.sensor.service.SensorController;
import com.evtaria.sensor.service.SensorService;
import com.evtaria.sensor.service.SensorSettings;
import com.evtaria.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's entry to Evtaria analytics: set up once at start, then logs events.
 */
public final class PGAgent {
	private static Context context;

	private PGAgent() {}

	public static void init(Context ctx, String apiKey, int sensorConfig, boolean enabled) {
		context = ctx.getApplicationContext();
		SensorSettings.putString(context, "site_id", apiKey);
		SensorSettings.putInt(context, "sensor_config", sensorConfig);
		try {
			// the analytics server's address is a setting of the manifest
			SensorSettings.putString(context, "server_url", context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.evtaria.SERVER_URL"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Logger.INSTANCE.init(context);
		ApiClient.init(context);
		SensorController.INSTANCE.init(context);

		if (enabled)
			context.startService(new Intent(context, SensorService.class));
	}

	public static void logEvent(String eventName) {
		try {
			SensorSettings.addPendingUpload(context, new JSONObject().put("event", eventName)
					.put("time", System.currentTimeMillis()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		context.startService(new Intent(context, SensorService.class).putExtra("command", "upload"));
	}
}
