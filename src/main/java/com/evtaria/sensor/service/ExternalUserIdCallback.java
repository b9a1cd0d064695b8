package com.evtaria.sensor.service;

import android.content.Context;

import com.evtaria.network.ApiClient;
import com.evtaria.util.Logger;

/**
 * The result of sending the external user id: a failed send is tried again after a delay.
 */
final class ExternalUserIdCallback implements ApiClient.Callback {
	static final long RETRY_DELAY = 60000;

	final SensorService service;
	final Context context;

	ExternalUserIdCallback(SensorService service, Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public void onResult(boolean accepted) {
		if (accepted)
			Logger.INSTANCE.log(SensorService.logTag, "External user id sent");
		else
			service.handler.postDelayed(new ExternalUserIdRetry(this), RETRY_DELAY);
	}
}
