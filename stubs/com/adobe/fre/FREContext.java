// Stand-in for the Adobe AIR runtime's FREContext (the runtime is not served): status events are logged and kept
// in events, where the host's code reads what reached ActionScript.
package com.adobe.fre;

import android.app.Activity;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
	public final List<String> events = new ArrayList<String>();

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return AndroidActivityWrapper.GetAndroidActivityWrapper().getActivity();
	}

	public void dispatchStatusEventAsync(String code, String level) {
		Log.i("FREContext", "StatusEvent " + code + " " + level);
		events.add(level);
	}
}
