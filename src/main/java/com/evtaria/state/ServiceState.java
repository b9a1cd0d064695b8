package com.evtaria.state;

/**
 * The sensor service's state while it runs.
 */
public enum ServiceState {
	INSTANCE;

	private long startTime;

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
