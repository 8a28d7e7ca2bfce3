/*
 * Static helpers that read device and app identifiers through the context held by AppContext,
 * falling back to an empty string when a value cannot be read, plus a helper that opens the dialer
 * with a number.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridetra.platform.AppContext;

public final class DeviceInfo {
	
	/**
	 * Looked up on the first getDeviceId call and reused by every later call.
	 */
	private static TelephonyManager telephonyManager = null;
	/**
	 * 获取设备id
	 */
	public static String getDeviceId() {
		Context context = AppContext.getInstance().getContext();
		if (telephonyManager == null)
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		// A null or empty id both become "", so callers only need to test for emptiness.
		if (deviceId != null && deviceId.length() > 0) {
			return deviceId;
		} else {
			return "";
		}
	}

	/**
	 * 获取app版本
	 */
	public static String getAppVersion() {
		String appVersionStr = "";
		// Any failure, such as the package not being found, leaves the empty default in place.
		try {
			Context context = AppContext.getInstance().getContext();
			appVersionStr = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			/* ignore */
		}
		return appVersionStr;
	}

	/**
	 * 获取渠道
	 */
	public static String getChannel() {
		Context context = AppContext.getInstance().getContext();
		// A missing context yields "" without calling ContextUtil.
		return context != null ? ContextUtil.getChannel(context) : "";
	}

	/**
	 * 获取android_id
	 */
	public static String getAndroidId() {
		String androidIDStr = "";
		Context context = AppContext.getInstance().getContext();
		if (context != null) {
			androidIDStr = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// TextUtils.isEmpty also catches a null result from Settings.Secure, which is replaced
			// by "".
			if (TextUtils.isEmpty(androidIDStr)) {
				androidIDStr = "";
			}
		}
		return androidIDStr;
	}
	
	
    /**
     * ACTION_DIAL only opens the dialer with the number filled in after the "tel:" scheme; the
     * user still places the call.
     */
    public static void dial(Context context, String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }
}
