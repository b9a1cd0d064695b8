/*
 * Retries the external user id upload through the service and context held by the given callback.
 */
package com.evtaria.sensor.service;

final class ExternalUserIdRetry implements Runnable {
	private ExternalUserIdCallback callback;

	ExternalUserIdRetry(ExternalUserIdCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		callback.service.sendExternalUserId(callback.context);
	}
}
