/*
 * Sticky Android service that starts the sensor controller once every enabled sensor is loaded and
 * a site id exists, then uploads queued data, device info and an external user id through
 * ApiClient. Commands reach processCommand by three routes: the start intent's "command" extra, a
 * Message with what 3 sent through the bound Messenger, and broadcasts caught by CommandReceiver,
 * which also handles log export and resend actions. onCreate records the start time and compares
 * the stored OS and SDK versions to decide whether to request device info. onDestroy broadcasts a
 * stop event and runs shutdownTask.
 */
package com.evtaria.sensor.service;

import android.Manifest;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.widget.Toast;

import com.evtaria.network.ApiClient;
import com.evtaria.state.ServiceState;
import com.evtaria.util.Logger;
import com.evtaria.util.SdkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Sensor service class
 */

public class SensorService extends Service {
	static final String logTag   = SensorService.class.getSimpleName();
	/**
	 * onDestroy removes any queued copy from handler before running it, so a posted instance does
	 * not run a second time later.
	 */
	static Runnable     shutdownTask = null; // always executed right before service is shut down

	/**
	 * Keeps repeated onStartCommand calls from restarting the sensors; it is never reset, so they
	 * start at most once per service instance.
	 */
	private boolean  sensorsStarted = false;
	/**
	 * Created in onCreate around handler; onBind returns its binder, so bound clients send
	 * Messages that CommandHandler processes.
	 */
	private Messenger messenger;

	private BroadcastReceiver commandReceiver;

	CommandHandler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
	/*
	 * We want this service to continue running until it is explicitly stopped, so return sticky.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Start the sensors only once all required sensors are loaded
		boolean hasAccelerometer = SensorSettings.isAccelerometerEnabled(this);
		boolean hasGPS    = SensorSettings.isGpsEnabled(this);
		boolean hasWifi   = SensorSettings.isWifiEnabled(this);
		boolean allLoaded = true;

		// Each enabled sensor must already have an instance in SensorController (4 with the
		// accelerometer, 1 with GPS, 2 with Wi-Fi); a disabled sensor never blocks start-up.
		if ((hasAccelerometer && SensorController.INSTANCE.getSensor(4) == null) ||
				(hasGPS && SensorController.INSTANCE.getSensor(1) == null) ||
				(hasWifi && SensorController.INSTANCE.getSensor(2) == null)) {
			Logger.INSTANCE.log(logTag, "Not all sensors loaded...");
			allLoaded = false;

		} else
			Logger.INSTANCE.log(logTag, "Required sensors loaded");

		// A non-empty site id is also required; if either condition fails, a later onStartCommand
		// tries again because sensorsStarted stays false.
		if (allLoaded && (!TextUtils.isEmpty(SensorSettings.getSiteId(this))) && !sensorsStarted) {
			Logger.INSTANCE.log(logTag, "Starting sensors...");
			SensorController.INSTANCE.startSensors();
			broadcastEvent("service started");
			sensorsStarted = true;

			// Queued uploads are sent only in the call that first starts the sensors.
			if (SensorSettings.hasPendingUploads(this)) {
				// upload the queued data

				ApiClient.uploadPendingData(SensorSettings.getSiteId(this), this);
			}

		}

		// The system delivers a null intent when it restarts a sticky service, so commands are
		// read only when an intent was delivered.
		if (intent != null) {
			String command = intent.getStringExtra("command");

			if (command != null)
				processCommand(command);

		}

		// Runs on every start command; sendDeviceInfo does nothing unless a site id exists and
		// send_device_info is non-zero.
		sendDeviceInfo();


		return START_STICKY;
	}

	@Override
	public void onCreate() {
		// handler and messenger must exist before onBind reads messenger; CommandReceiver captures
		// this service when it is constructed.
		commandReceiver = new CommandReceiver();
		handler         = new CommandHandler(this);
		messenger       = new Messenger(handler);

		IntentFilter filter = new IntentFilter();
		// onReceive branches on these same five action strings.
		filter.addAction("com.evtaria.SensorService");
		filter.addAction("com.evtaria.api.debug.LogActivity");

		filter.addAction("com.pg.SAVE_LOGS");
		filter.addAction("com.pg.SEND_DEV_INFO");
		filter.addAction("com.pg.SEND_EXTERNAL_USER_ID");

		// only apps holding this app's signature permission may send these commands
		registerReceiver(commandReceiver, filter, getPackageName() + ".permission.SENSOR_COMMAND", null);

		ServiceState.INSTANCE.setStartTime(System.currentTimeMillis());

		// The -1 default marks a first run, where the current OS level is only stored; any later
		// change, for example stored 28 against current 29, stores the new level and calls
		// requestDeviceInfo with 3.
		int lastOsLevel = SensorSettings.getInt(this, "os_version", -1);

		if (lastOsLevel == -1)
			SensorSettings.putInt(this, "os_version", Build.VERSION.SDK_INT);
		else if (lastOsLevel != Build.VERSION.SDK_INT) {

			SensorSettings.putInt(this, "os_version", Build.VERSION.SDK_INT);
			SensorSettings.requestDeviceInfo(this, 3);
		}

		//check if sdk version changed
		String storeSdkVersion = SensorSettings.getString(this, "sdk_version");
		String currentSdkVersion = SdkInfo.getSdkVersion();

		// With no stored SDK version, device info is requested with 4 only if send_device_info was
		// never written and no uploads are pending; a changed version always requests it with 4.
		if (TextUtils.isEmpty(storeSdkVersion)) {
			SensorSettings.putString(this, "sdk_version", currentSdkVersion);

			//check if it installed for use for the first time or it is system update
			if (SensorSettings.getInt(this, "send_device_info", -1) == -1 && !SensorSettings.hasPendingUploads(this))
				SensorSettings.requestDeviceInfo(this, 4);

		} else {

			if (!currentSdkVersion.equals(storeSdkVersion)) {
				SensorSettings.putString(this, "sdk_version", currentSdkVersion);
				SensorSettings.requestDeviceInfo(this, 4);
			}
		}

		// The external user id is resent on every service creation when one is stored.
		sendExternalUserId(this);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		broadcastEvent(SensorSettings.SERVICE_STOPPED_EVENT); // broadcast the stop event

		// unregisterReceiver throws if the receiver is not registered; the exception is printed so
		// shutdown carries on.
		try { unregisterReceiver(commandReceiver); }

		catch (Exception e) { e.printStackTrace(); }

		// Execute shutdown task
		if (shutdownTask != null) {
			handler.removeCallbacks(shutdownTask); // remove pending callbacks if any
			shutdownTask.run();                    // then run task
		}

		super.onDestroy();
	}

	/**
	 * Broadcast the #event with the service action.
	 *
	 * @param event string of the name of the event
	 */
	private void broadcastEvent(String event) {
		// If this reaches the service's own receiver, that receiver finds no "command" extra and
		// does nothing.
		Intent eventIntent = new Intent();
		eventIntent.setAction("com.evtaria.SensorService");
		eventIntent.putExtra("event", event);
		sendBroadcast(eventIntent);
	}

	/**
	 * Only "stop" is handled here, by stopping the service; every other string, unknown ones
	 * included, goes to SensorController.
	 */
	protected final void processCommand(String command) {
		Logger.INSTANCE.log(logTag, "Command received: " + command);

		//noinspection IfCanBeSwitch
		if (command.equals("stop"))
			stopSelf();

		else
			SensorController.INSTANCE.handleCommand(command);
	}

	/**
	 * Sends device info data and reset the flag sending device info is required
	 */
	private void sendDeviceInfo() {
		// The flag is cleared before the request is sent, so another call meanwhile sends nothing;
		// its original value is handed to DeviceInfoCallback.
		String idSite = SensorSettings.getSiteId(this);
		int requireSendDeviceInfo = SensorSettings.getInt(this, "send_device_info", 0);


		if (!TextUtils.isEmpty(idSite) && requireSendDeviceInfo != 0) {
			SensorSettings.putInt(this, "send_device_info", 0);

			ApiClient.sendDeviceInfo(idSite, SdkInfo.getDeviceInfo(this).toString(),
			        new DeviceInfoCallback(this, requireSendDeviceInfo));

		}
	}

	/**
	 * Takes a separate context so ExternalUserIdRetry can call it with a stored one; nothing is
	 * sent when no external user id is stored.
	 */
	void sendExternalUserId(Context context) {
		String externalUserId = SensorSettings.getString(context, "external_user_id");

		if (!TextUtils.isEmpty(externalUserId))
			ApiClient.sendExternalUserId(SensorSettings.getSiteId(context), externalUserId, new ExternalUserIdCallback(this, context));

	}

	/**
	 * Copies the log database into PGLogs on the external storage
	 */
	public final void saveLogs() {
		// A missing write permission only shows a toast, and execution still goes on to the
		// storage check and copy attempt.
		String state      = Environment.getExternalStorageState();

		if(checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
			String message = Manifest.permission.WRITE_EXTERNAL_STORAGE + " : Permission missing.\nUnable to save logs.";
			Toast.makeText(SensorService.this, message, Toast.LENGTH_SHORT).show();
		}

		if (!Environment.MEDIA_MOUNTED.equals(state))
			Toast.makeText(this, "Please insert external storage", Toast.LENGTH_SHORT).show();

		else {
			File sdCard    = Environment.getExternalStorageDirectory();
			File directory = new File(sdCard.getAbsolutePath() + "/PGLogs");

			if (!directory.exists())
				directory.mkdirs();

			// The file name carries only the time of day with an unpadded second, for example
			// logs_PACKAGE_14-05-7.db.
			SimpleDateFormat dateformat = new SimpleDateFormat("HH-mm-s");
			File saveLog                = new File(directory.getAbsolutePath() + "/logs_" + getPackageName() +"_"+ dateformat.format(new Date(System.currentTimeMillis())) + ".db");

			// try-with-resources closes both streams; a failure opening either file shows the
			// failure toast and returns, while read or write errors inside are only printed and
			// the success toast still appears.
			try (FileOutputStream     outStream    = new FileOutputStream(saveLog);
				FileInputStream      inStream     = new FileInputStream(new File(Logger.INSTANCE.getLogFilePath()))) {
				int         num;
				byte[]   buffer         = new byte[1000];

				try {
					// Copies in 1000-byte chunks until read returns 0 or -1, so an empty source
					// writes nothing.
					num = inStream.read(buffer, 0, buffer.length);
					if (num > 0) {
						outStream.write(buffer, 0, num);

						while (true) {
							num = inStream.read(buffer, 0, buffer.length);
							if (num > 0)
								outStream.write(buffer, 0, num);
							else
								break;
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "Unable to save logs.", Toast.LENGTH_LONG).show();
				return;
			}

			Toast.makeText(this, "Log saved at: " + saveLog.getAbsolutePath(), Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Holds the service weakly so a pending Message does not keep a destroyed service alive;
	 * messages that arrive after it has been collected are dropped.
	 */
	static final class CommandHandler extends Handler {
		private final WeakReference<SensorService> serviceRef;

		// Constructor
		public CommandHandler(SensorService service) {
			serviceRef = new WeakReference<SensorService>(service);
		}

		@Override
		public final void handleMessage(Message msg) {
			SensorService service = serviceRef.get();

			if (service != null)

				switch (msg.what) {
					// Only what 3 carries a command, read from the data Bundle under "command";
					// other codes go to the base Handler.
					case 3:     //Handle "command" sent through the messenger
						String command = msg.getData().getString("command");

						if (command != null)
							service.processCommand(command);
						break;
					default:
						super.handleMessage(msg);
				}
		}

	}

	/**
	 * Handle commands sent by various apps and via event notifications
	 */
	protected class CommandReceiver extends BroadcastReceiver {
		/**
		 * Bound to the enclosing service at construction, so each broadcast acts on the instance
		 * that registered it.
		 */
		private SensorService service;

		//Constructor
		protected CommandReceiver() {
			service = SensorService.this;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are compared as exact strings, and action must be non-null here.
			String action = intent.getAction();

			if (action.equals("com.evtaria.SensorService")) {
				Bundle bundle = intent.getExtras();

				if (bundle != null) {
					String command = bundle.getString("command");

					if (command != null)
						service.processCommand(command);
				}
			} else if (action.equals("com.evtaria.api.debug.LogActivity")) {

				try {
					// Start the log activity
					Intent logIntent = new Intent("com.evtaria.api.debug.LogActivity");
					logIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					if (intent.getExtras() != null)
						logIntent.putExtras(intent.getExtras());

					service.startActivity(logIntent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}

			} else if ("com.pg.SAVE_LOGS".equals(intent.getAction())) {
				// Logs are saved only when the broadcast names this app's own package; the toast
				// shows both names either way.
				String packageName = intent.getStringExtra("package");
				Toast.makeText(service, "from: " + packageName + " pack: " + service.getPackageName(), Toast.LENGTH_SHORT).show();

				if (service.getPackageName().equals(packageName))
					service.saveLogs();

			} else if ("com.pg.SEND_DEV_INFO".equals(intent.getAction())) {

				// Takes the same path as start-up, so device info is sent only if the stored flag
				// is non-zero and a site id exists.
				service.sendDeviceInfo();
			} else if ("com.pg.SEND_EXTERNAL_USER_ID".equals(intent.getAction())) {

				service.sendExternalUserId(service);

			}

		}

	}

}
