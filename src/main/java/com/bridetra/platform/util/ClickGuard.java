/*
 * Tells whether a click arrives too soon after the last accepted one, through one shared instance.
 */
package com.bridetra.platform.util;

public class ClickGuard {

	private static ClickGuard instance;
	private long lastClickTime;
	private boolean skipNextCheck = false;

	private ClickGuard() {

	}

	public static ClickGuard getInstance() {
		if (instance == null) {
			instance = new ClickGuard();
		}
		return instance;
	}

	/**
	 * Returns true when less than 1000 ms have passed since the last accepted click; only accepted
	 * clicks move the timestamp, so with taps every 500 ms from t=0 the clicks at 0 and 1000 pass
	 * and the one at 500 is rejected.
	 */
	public synchronized boolean isRapidRepeat() {
		if (this.skipNextCheck) {
			this.skipNextCheck = false;
			return false;
		}
		long curTime = System.currentTimeMillis();
		long delta = curTime - lastClickTime;
		// A negative delta, as after the clock moves back, counts as a new accepted click and
		// resets the timestamp.
		if (delta >= 0 && delta < 1000) {
			return true;
		} else {
			lastClickTime = curTime;
			return false;
		}
	}
}
