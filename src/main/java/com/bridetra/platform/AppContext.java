/*
 * Holds one process-wide Context that the host app sets at startup; getContext returns null until
 * setContext is called, and null can be set again.
 */
package com.bridetra.platform;

import android.content.Context;

/**
 * 应用上下文，由使用本库的应用在启动时设置
 * 
 */
public class AppContext {

	private static AppContext instance;
	private Context context;

	private AppContext() {

	}

	public static AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
