// Stand-in for the Baidu game SDK's ActivityAdPage (ads are not rebuilt): shows nothing, keeps the state it was told.
package com.baidu.gamesdk;

import android.app.Activity;

public class ActivityAdPage {

	public interface Listener {
		void onClose();
	}

	private String state = "created";

	public ActivityAdPage(Activity activity, Listener listener) {
	}

	public void onResume() {
		state = "resumed";
	}

	public void onPause() {
		state = "paused";
	}

	public void onStop() {
		state = "stopped";
	}

	public String getState() {
		return state;
	}
}
