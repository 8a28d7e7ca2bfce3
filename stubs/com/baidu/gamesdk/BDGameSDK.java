// Stand-in for the Baidu game SDK (sign-in, billing and ads are not rebuilt). init checks the setting; login makes
// up a uid and token after a successful init; pay answers unpaid (-31) unless setNextAnswer set the next answer.
// fireChangeAccount and fireSessionInvalid do what the SDK's floating window and its server would.
package com.baidu.gamesdk;

import android.content.Context;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
	private static BDGameSDKSetting setting;
	private static String loginUid;
	private static String accessToken;
	private static Integer nextCode;
	private static String nextDesc;
	private static PayOrderInfo lastOrder;
	private static IResponse<Void> changeAccountListener;
	private static IResponse<Void> sessionInvalidListener;

	public static void init(Context context, BDGameSDKSetting newSetting, IResponse<Void> response) {
		boolean ok = newSetting.appId > 0 && newSetting.appKey != null && !newSetting.appKey.isEmpty();
		setting = ok ? newSetting : null;
		response.onResponse(ok ? 0 : -10, ok ? "初始化成功" : "初始化失败", null);
	}

	public static BDGameSDKSetting getSetting() {
		return setting;
	}

	public static void login(IResponse<Void> response) {
		Integer code = nextCode;
		nextCode = null;
		if (code == null) {
			code = setting != null ? 0 : -21;
		}
		if (code == 0) {
			loginUid = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()) % 100000000L);
			accessToken = UUID.randomUUID().toString().replace("-", "");
		}
		response.onResponse(code, code == 0 ? "登录成功" : "登录失败", null);
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return accessToken;
	}

	public static void pay(PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
		lastOrder = order;
		int code = nextCode != null ? nextCode : -31;
		String desc = nextCode != null ? nextDesc : "未支付";
		nextCode = null;
		response.onResponse(code, desc, order);
	}

	public static PayOrderInfo getLastOrder() {
		return lastOrder;
	}

	/** The answer the user's next step in the SDK's window gives: for a test's own call only. */
	public static void setNextAnswer(int code, String desc) {
		nextCode = code;
		nextDesc = desc;
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void fireChangeAccount() {
		changeAccountListener.onResponse(0, "切换账号", null);
	}

	public static void fireSessionInvalid() {
		sessionInvalidListener.onResponse(0, "会话失效", null);
	}
}
