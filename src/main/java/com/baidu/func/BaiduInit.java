/*
 * Sets up the game SDK from ActionScript arguments and reports later session problems back to it.
 * The call creates the shared ad page once, reads app id, app key and a debug flag, and starts an
 * asynchronous SDK init in portrait mode. When init reports success it registers an account-switch
 * listener and a session-invalid listener, and both send a "relogin" status event through the
 * stored context.
 */
package com.baidu.func;

import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.baidu.gamesdk.ActivityAdPage;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;

public class BaiduInit implements FREFunction {
	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		// Created only on the first call; later calls reuse the same page, so its listener is
		// attached once.
		if(BaiduAdPage.mActivityAdPage == null)
		{
			BaiduAdPage.mActivityAdPage = new ActivityAdPage(context.getActivity(), new ActivityAdPage.Listener() {

				@Override
				public void onClose() {
				}

			});
		}

		_context = context;
		// If any of the three arguments can't be read, the call returns before the SDK is touched,
		// so no init runs.
		int appId = 0;
		String appKey = "";
		boolean debug = true;
		// 判断参数的有效性
		try {
			appId = args[0].getAsInt();
			appKey = args[1].getAsString();
			debug = args[2].getAsBool();
		} catch (Exception e) {
			return null;
		}

		
		BDGameSDKSetting setting = new BDGameSDKSetting();
		setting.setAppID(appId);
		setting.setAppKey(appKey);
		// A true flag selects the DEBUG domain; false selects RELEASE.
		if(debug)
		{
			setting.setDomain(BDGameSDKSetting.Domain.DEBUG);
		}
		else
		{
			setting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		}
		setting.setOrientation(BDGameSDKSetting.Orientation.PORTRAIT);
		BDGameSDK.init(context.getActivity(), setting, new IResponse<Void>() {

		@Override
		public void onResponse(int resultCode, String resultDesc, Void extraData) {
		// 监听初始化的状态
			if (BaiduAdPage.mActivityAdPage != null)
				BaiduAdPage.mActivityAdPage.onResume();
			// Code 0 means success; every other code only shows a failure toast and registers no
			// listeners.
			switch (resultCode) {
			case 0:
				// 初始化成功
				Toast.makeText(_context.getActivity(), "初始化成功", Toast.LENGTH_LONG).show();
				// Registered only after a successful init; a switch result of 0 makes ActionScript
				// log in again, other codes are ignored.
				BDGameSDK.setSuspendWindowChangeAccountListener(new IResponse<Void>() {
					
					@Override
					public void onResponse(int resultCode, String resultDesc, Void extraData) {
						switch (resultCode) {
						case 0:
							restartGame();
							break;

						default:
							break;
						}
					}
				});
				BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

					@Override
					public void onResponse(int resultCode, String resultDesc, Void extraData) {
						if (resultCode == 0) {
							Toast.makeText( _context.getActivity(), "会话失效，请重新登录",Toast.LENGTH_LONG).show();
							restartGame();
						}
					}
				});

				break;
			default:
				Toast.makeText(_context.getActivity(), "初始化失败", Toast.LENGTH_LONG).show();
				break;
			}
		}

		});

		return null;
	}

	private void restartGame() {
		// The event code is empty and the level "relogin" is what the ActionScript listener reacts
		// to.
		_context.dispatchStatusEventAsync("", "relogin");
	}

}
