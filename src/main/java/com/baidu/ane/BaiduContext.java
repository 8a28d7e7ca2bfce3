/*
 * Connects the AIR extension to the game SDK wrappers: it hands the runtime four named functions
 * and forwards activity lifecycle changes to the shared ad page. The constructor subscribes to the
 * activity wrapper's result and state events, and dispose unsubscribes them. The ad page lives in
 * a static field that BaiduInit fills, so lifecycle forwarding only has an effect after BaiduInit
 * has run.
 */
package com.baidu.ane;

import android.content.Intent;
import android.content.res.Configuration;

import com.adobe.air.ActivityResultCallback;
import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.StateChangeCallback;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.baidu.func.BaiduAdPage;
import com.baidu.func.BaiduInit;
import com.baidu.func.BaiduLogin;
import com.baidu.func.BaiduPay;

import java.util.HashMap;
import java.util.Map;

public class BaiduContext extends FREContext implements  ActivityResultCallback,StateChangeCallback{
	/**
	 * Obtained once per context; set to null by dispose, which also marks that the listeners are
	 * already removed.
	 */
	private AndroidActivityWrapper activityWrapper = AndroidActivityWrapper
			.GetAndroidActivityWrapper();

	public BaiduContext() {
		this.activityWrapper.addActivityResultListener(this);
		this.activityWrapper.addActivityStateChangeListner(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
	}

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		// Only RESUMED, PAUSED and STOPPED are forwarded; other states are ignored. Each branch
		// checks for null because the ad page is created only by the first BaiduInit call.
		switch (state) {
		case RESUMED:
			if (BaiduAdPage.mActivityAdPage != null)
				BaiduAdPage.mActivityAdPage.onResume();
			break;
		case PAUSED:
			if (BaiduAdPage.mActivityAdPage != null)
				BaiduAdPage.mActivityAdPage.onPause();
			break;
		case STOPPED:
			if (BaiduAdPage.mActivityAdPage != null)
				BaiduAdPage.mActivityAdPage.onStop();
			break;
		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
	}

	@Override
	public void dispose() {
		// The null check makes a second dispose call do nothing instead of removing the listeners
		// twice.
		if (this.activityWrapper != null) {
			this.activityWrapper.removeActivityResultListener(this);
			this.activityWrapper.removeActivityStateChangeListner(this);
			this.activityWrapper = null;
		}
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// The keys are the names the ActionScript side calls by; each call to this method builds
		// new function instances.
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put("BaiduInit", new BaiduInit());
		map.put("BaiduAdPage", new BaiduAdPage());
		map.put("BaiduLogin", new BaiduLogin());
		map.put("BaiduPay", new BaiduPay());
		return map;
	}

}
