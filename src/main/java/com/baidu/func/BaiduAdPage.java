/*
 * Holds the ad page shared between BaiduInit, which creates it, and BaiduContext, which resumes,
 * pauses and stops it.
 */
package com.baidu.func;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.baidu.gamesdk.ActivityAdPage;

public class BaiduAdPage implements FREFunction {
	/**
	 * Static so the context's lifecycle handler can reach it without a reference to this function;
	 * it stays null until BaiduInit first runs.
	 */
	public static ActivityAdPage mActivityAdPage = null;
	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		try {
			args[0].getAsInt();
		} catch (Exception e) {
			return null;
		}
		return null;
	}

}
