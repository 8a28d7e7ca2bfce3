/*
 * Wraps the app's private SharedPreferences file named after its package; getInstance builds a new
 * wrapper on each call, a missing key reads as 0, and putLong writes synchronously with commit.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	private final SharedPreferences preferences;

	private PreferenceHelper(Context context) {
		preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static PreferenceHelper getInstance(Context context) {
		return new PreferenceHelper(context);
	}

	public long getLong(String key) {
		return preferences.getLong(key, 0);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}
}
