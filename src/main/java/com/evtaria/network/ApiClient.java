package com.evtaria.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evtaria.sensor.service.SensorSettings;
import com.evtaria.util.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON to the analytics server, whose address is the "server_url" setting, off the main
 * thread; each result reaches its callback on the main thread.
 */
public final class ApiClient {
	private static final String TAG = "ApiClient";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();
	private static Context context;
	private static boolean uploading = false; // one upload at a time, so no data is sent twice

	/** Told on the main thread whether the server accepted a request. */
	public interface Callback {
		void onResult(boolean accepted);
	}

	private ApiClient() {}

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** Sends the pending data; what the server accepts leaves the queue. */
	public static void uploadPendingData(String siteId, Context ctx) {
		final Context app = ctx.getApplicationContext();
		final JSONArray pending = SensorSettings.getPendingUploads(app);
		if (uploading || pending.length() == 0)
			return;
		uploading = true;
		post("upload", siteId, "data", pending, new Callback() {
			@Override
			public void onResult(boolean accepted) {
				uploading = false;
				if (accepted)
					SensorSettings.removePendingUploads(app, pending.length());
			}
		});
	}

	public static void sendDeviceInfo(String siteId, String deviceInfo, Callback callback) {
		try {
			post("device_info", siteId, "device", new JSONObject(deviceInfo), callback);
		} catch (JSONException e) {
			callback.onResult(false);
		}
	}

	public static void sendExternalUserId(String siteId, String externalUserId, Callback callback) {
		post("external_user_id", siteId, "external_user_id", externalUserId, callback);
	}

	private static void post(final String path, String siteId, String key, Object value, final Callback callback) {
		final String body;
		try {
			body = new JSONObject().put("site_id", siteId).put(key, value).toString();
		} catch (JSONException e) {
			callback.onResult(false);
			return;
		}
		final String server = SensorSettings.getString(context, "server_url");
		Logger.INSTANCE.log(TAG, "Sending " + path);
		NETWORK.execute(new Runnable() {
			@Override
			public void run() {
				boolean accepted = false;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(new URL(server), path).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setRequestProperty("Content-Type", "application/json");
					try (OutputStream out = connection.getOutputStream()) {
						out.write(body.getBytes(StandardCharsets.UTF_8));
					}
					accepted = connection.getResponseCode() / 100 == 2;
					connection.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				final boolean result = accepted;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						Logger.INSTANCE.log(TAG, path + (result ? " accepted" : " refused"));
						callback.onResult(result);
					}
				});
			}
		});
	}
}
