/*
 * Finds a string resource id by name; Android's getIdentifier returns 0 when nothing matches.
 */
package com.bridetra.platform.util;

import android.content.Context;

public class ResourceUtil {

	/**
	 * 按名称取应用包内字符串资源的id
	 */
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
