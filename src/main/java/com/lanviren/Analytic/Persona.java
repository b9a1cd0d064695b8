package com.lanviren.Analytic;

import android.app.Application;

import com.evtaria.api.PGAgent;

/**
 * Initializes Evtaria analytics when the application starts and sends events to Evtaria.
 */
public class Persona extends Application {

	private static final String API_KEY = "YOUR_EVTARIA_API_KEY";

	@Override
	public void onCreate() {
		super.onCreate();

		// 0: sensor configuration, true: enable the app sensor by default
		PGAgent.init(this, API_KEY, 0, true);

	}

	// This method is a 'wrapper' for PG's logEvent() method which will send name only events to Evtaria
	public static void trackEvent(String eventName) {
		SOUT("Evtaria | trackEvent:"+eventName);
		PGAgent.logEvent(eventName);
	}

	public static void SOUT(String msg) {
		System.out.println(msg);
	}

}
