/*
 * Starts the SDK login screen and reports the outcome asynchronously. A toast is shown for every
 * result, but only a successful login sends a status event, carrying the user id and access token.
 */
package com.baidu.func;

import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;

public class BaiduLogin implements FREFunction {
	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		BDGameSDK.login(new IResponse<Void>() {
			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {
				String str = "";
				// -20 is a cancel, 0 a success, and any other code a failure.
				switch (resultCode) {
				case -20:
					// 取消登录
					str = "取消登录";
					break;
				case 0:
					// 登录成功
					str = "登录成功";
					String uid = BDGameSDK.getLoginUid();
					String token = BDGameSDK.getLoginAccessToken();
					// The level has the form "ok|uid,token", for example "ok|123,abc";
					// ActionScript must split on the bar and the comma.
					_context.dispatchStatusEventAsync("", "ok|" + uid + ","+token);
					break;
				default:
					// 登录失败
					str = "登录失败";
					break;
				}
				Toast.makeText(_context.getActivity(), str, Toast.LENGTH_LONG).show();
			}
		});

		return null;
	}

}
