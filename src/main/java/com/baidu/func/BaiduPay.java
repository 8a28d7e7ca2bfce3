/*
 * Builds a payment order from ActionScript arguments and passes it to the SDK pay screen. The
 * arguments are, in order, the price in currency units, the product name, the order serial and a
 * URL handed to the pay call. The result arrives in a callback that shows a toast, and only a
 * successful payment sends an "ok|" status event.
 */
package com.baidu.func;

import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.PayOrderInfo;

public class BaiduPay implements FREFunction {
	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;

		// Defaults stay in place for every argument that is read after the first failing one.
		float money = 0.01f;
		String productName = "";
		String cooperatorOrderSerial = "";
		String url = "";
		try {
			money = (float) args[0].getAsDouble();
			productName = args[1].getAsString();
			cooperatorOrderSerial = args[2].getAsString();
			url = args[3].getAsString();
		} catch (Exception e) {
			context.dispatchStatusEventAsync("", "支付参数错误");
		}
		PayOrderInfo order = new PayOrderInfo();
		order.setCooperatorOrderSerial(cooperatorOrderSerial);
		order.setProductName(productName);
		// Converts to whole cents with rounding, so 0.01 becomes 1 and 12.34 becomes 1234.
		order.setTotalPriceCent(Math.round(money * 100));
		order.setRatio(1);
		order.setExtInfo("");
		BDGameSDK.pay(order, url, new IResponse<PayOrderInfo>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, PayOrderInfo extraData) {
				String str = "";
				// 0 is success, -31 failure, -30 cancel and -32 an order whose outcome is unknown.
				switch (resultCode) {
				case 0:
					// 支付成功 
					str = "支付成功:" + resultDesc;
					_context.dispatchStatusEventAsync("", "ok|");
					break;
				case -31:
					// 支付失败
					str = "支付失败：" + resultDesc;
					break;
				case -30:
					// 支付取消
					str = "取消支付";
					break;
				case -32:
					// 订单已经提交，支付结果未知
					str = "订单已经提交，支付结果未知";
					break;
				// Any other code leaves the message empty, so an empty toast is shown.
				default:
					// 其他
					break;
				}
				Toast.makeText(_context.getActivity(), str, Toast.LENGTH_LONG).show();
			}
	
			});

		return null;
	}
}
