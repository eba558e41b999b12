package de.quavarel.util;

/**
 * Measures the time between start and stop; a new start begins a new measurement.
 */
public class StopWatch {

	private long startTime = 0;
	private long stopTime = 0;

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
	}

	/**
	 * @return the milliseconds between the last start and stop
	 */
	public long getElapsedTime() {
		// Negative if start was called again after the last stop and stop not yet.
		return stopTime - startTime;
	}

	public long getElapsedTimeSecs() {
		// Truncates: 1999 ms gives 1.
		return getElapsedTime() / 1000;
	}
}
