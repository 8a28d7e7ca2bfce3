/*
 * Reads the CHANNEL meta-data from the app's own manifest entry as a string; missing meta-data, a
 * missing key or an unknown package gives an empty string.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ContextUtil {

	/**
	 * 获取清单中meta-data的渠道，没有时返回""
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
				return String.valueOf(info.metaData.get("CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}
}
