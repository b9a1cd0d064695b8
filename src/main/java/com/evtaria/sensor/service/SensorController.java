package com.evtaria.sensor.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.evtaria.network.ApiClient;
import com.evtaria.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the enabled sensors that the device has, queues their readings and carries out commands.
 */
public enum SensorController {
	INSTANCE;

	private static final String TAG = "SensorController";
	private final Map<Integer, Object> sensors = new HashMap<Integer, Object>();
	private Context context;

	public void init(Context context) {
		this.context = context;
		sensors.clear();
		if (SensorSettings.isGpsEnabled(context)) {
			LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (location.getProvider(LocationManager.GPS_PROVIDER) != null)
				sensors.put(1, location);
		}
		if (SensorSettings.isWifiEnabled(context)) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifi != null)
				sensors.put(2, wifi);
		}
		if (SensorSettings.isAccelerometerEnabled(context)) {
			SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (accelerometer != null)
				sensors.put(4, accelerometer);
		}
	}

	/** The loaded sensor of a type (1 GPS, 2 Wi-Fi, 4 accelerometer), or null. */
	public Object getSensor(int type) {
		return sensors.get(type);
	}

	/** Queues a reading of each loaded sensor for upload. */
	public void startSensors() {
		for (Map.Entry<Integer, Object> sensor : sensors.entrySet()) {
			try {
				SensorSettings.addPendingUpload(context, new JSONObject().put("sensor", sensor.getKey())
						.put("reading", String.valueOf(read(sensor.getKey(), sensor.getValue())))
						.put("time", System.currentTimeMillis()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static Object read(int type, Object sensor) {
		if (type == 1)
			return ((LocationManager) sensor).getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (type == 2)
			return ((WifiManager) sensor).getConnectionInfo();
		return sensor; // the accelerometer's description
	}

	public void handleCommand(String command) {
		if (command.equals("upload"))
			ApiClient.uploadPendingData(SensorSettings.getSiteId(context), context);
		else
			Logger.INSTANCE.log(TAG, "Unknown command: " + command);
	}
}
