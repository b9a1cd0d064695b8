package com.evtaria.sensor.service;

import com.evtaria.network.ApiClient;
import com.evtaria.util.Logger;

/**
 * The result of sending the device info: a failed send is requested again for the next try.
 */
final class DeviceInfoCallback implements ApiClient.Callback {
	private final SensorService service;
	private final int reason;

	DeviceInfoCallback(SensorService service, int reason) {
		this.service = service;
		this.reason = reason;
	}

	@Override
	public void onResult(boolean accepted) {
		if (accepted)
			Logger.INSTANCE.log(SensorService.logTag, "Device info sent");
		else
			SensorSettings.requestDeviceInfo(service, reason);
	}
}
