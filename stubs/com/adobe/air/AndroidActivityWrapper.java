// Stand-in for the Adobe AIR runtime's AndroidActivityWrapper (the runtime is not served): holds the activity and
// the listeners; the host calls onStateChanged where the runtime tells them the activity's state.
package com.adobe.air;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AndroidActivityWrapper {

	public enum ActivityState {
		RESUMED, PAUSED, STOPPED
	}

	private static AndroidActivityWrapper wrapper;
	private Activity activity;
	private final List<ActivityResultCallback> resultListeners = new ArrayList<ActivityResultCallback>();
	private final List<StateChangeCallback> stateListeners = new ArrayList<StateChangeCallback>();

	public static synchronized AndroidActivityWrapper GetAndroidActivityWrapper() {
		if (wrapper == null) {
			wrapper = new AndroidActivityWrapper();
		}
		return wrapper;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void addActivityResultListener(ActivityResultCallback callback) {
		resultListeners.add(callback);
	}

	public void removeActivityResultListener(ActivityResultCallback callback) {
		resultListeners.remove(callback);
	}

	public void addActivityStateChangeListner(StateChangeCallback callback) {
		stateListeners.add(callback);
	}

	public void removeActivityStateChangeListner(StateChangeCallback callback) {
		stateListeners.remove(callback);
	}

	public void onStateChanged(ActivityState state) {
		for (StateChangeCallback callback : new ArrayList<StateChangeCallback>(stateListeners)) {
			callback.onActivityStateChanged(state);
		}
	}
}
