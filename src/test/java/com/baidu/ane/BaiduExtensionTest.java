/*
 * Tests the Baidu extension along the same path the AIR host takes. Each test sets a fresh
 * activity on the singleton wrapper, builds a context and calls functions by name, then reads the
 * status levels collected in context.events and the latest toast. BDGameSDK clears setNextAnswer
 * after one use, so each answer applies only to the next login or pay. Each context is disposed
 * after its test so that its ad page stops following the shared wrapper.
 */
package com.baidu.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.baidu.func.BaiduAdPage;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaiduExtensionTest {
	private final AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
	private FREContext context;
	private Map<String, FREFunction> functions;

	@Before
	public void start() {
		// The wrapper is a singleton, so each test puts its own activity there before the
		// extension runs.
		wrapper.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		BaiduExtension extension = new BaiduExtension();
		extension.initialize();
		context = extension.createContext("");
		functions = context.getFunctions();
	}

	@After
	public void dispose() {
		// Disposing keeps an earlier context's ad page from reacting to state changes that later
		// tests send to the shared wrapper.
		context.dispose();
	}

	private void call(String name, FREObject... args) {
		functions.get(name).call(context, args);
	}

	private void init(String appKey) {
		// Arguments are app id, app key and the debug flag; BDGameSDK's init needs an id above 0
		// and a non-empty key.
		call("BaiduInit", FREObject.newObject(1), FREObject.newObject(appKey), FREObject.newObject(true));
	}

	private void pay(double money) {
		call("BaiduPay", FREObject.newObject(money), FREObject.newObject("金币"), FREObject.newObject("order-1"),
				FREObject.newObject("http://localhost/notify"));
	}

	@Test
	public void createContextGivesTheFourFunctions() {
		assertTrue(context instanceof BaiduContext);
		assertEquals(Set.of("BaiduInit", "BaiduAdPage", "BaiduLogin", "BaiduPay"), functions.keySet());
	}

	@Test
	public void initSetsUpTheSdkAndTurnsAccountChangesIntoRelogin() {
		init("key");
		assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
		assertEquals(BDGameSDKSetting.Domain.DEBUG, BDGameSDK.getSetting().getDomain());
		// An account change and a session expiry each become a relogin event, and the expiry also
		// shows its own toast.
		BDGameSDK.fireChangeAccount();
		BDGameSDK.fireSessionInvalid();
		assertEquals("会话失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("relogin", "relogin"), context.events);
	}

	@Test
	public void initFailsOnAnEmptyKeyAndReturnsOnAWrongArgument() {
		// An empty key fails the init check, so the failure toast appears.
		init("");
		assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
		// A string id and a short argument list each end without any toast, which leaves the count
		// at 1.
		call("BaiduInit", FREObject.newObject("1"), FREObject.newObject("key"), FREObject.newObject(true));
		call("BaiduInit", FREObject.newObject(1));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void loginSendsTheSignedInUidAndToken() {
		init("key");
		call("BaiduLogin");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Success dispatches ok| followed by the uid and the token joined by a comma, for example
		// ok|42,abc.
		assertEquals(List.of("ok|" + BDGameSDK.getLoginUid() + "," + BDGameSDK.getLoginAccessToken()), context.events);
		// Cancel (-20) and failure (-21) each show their own toast but dispatch nothing, so one
		// event remains.
		BDGameSDK.setNextAnswer(-20, "取消");
		call("BaiduLogin");
		assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
		BDGameSDK.setNextAnswer(-21, "失败");
		call("BaiduLogin");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, context.events.size());
	}

	@Test
	public void payIsUnpaidUntilTheSdkAnswersPaid() {
		// 0.59 becomes a total of 59 cents; with no answer set, BDGameSDK replies -31, unpaid.
		pay(0.59);
		assertEquals("支付失败：未支付", ShadowToast.getTextOfLatestToast());
		assertEquals(59, BDGameSDK.getLastOrder().getTotalPriceCent());
		// Codes -30 and -32 show the cancel and unknown-result toasts; none of -31, -30 or -32
		// dispatches an event.
		BDGameSDK.setNextAnswer(-30, "");
		pay(6);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		BDGameSDK.setNextAnswer(-32, "");
		pay(6);
		assertEquals("订单已经提交，支付结果未知", ShadowToast.getTextOfLatestToast());
		assertTrue(context.events.isEmpty());
		BDGameSDK.setNextAnswer(0, "已到账");
		pay(6);
		// Success shows the SDK's description after the colon and dispatches ok| with nothing
		// after it; 6 becomes 600 cents.
		assertEquals("支付成功:已到账", ShadowToast.getTextOfLatestToast());
		assertEquals(600, BDGameSDK.getLastOrder().getTotalPriceCent());
		assertEquals(List.of("ok|"), context.events);
	}

	@Test
	public void payWithBadArgumentsSaysSo() {
		call("BaiduPay", FREObject.newObject("6"));
		// Wrong argument types come back as a status event with this level.
		assertEquals("支付参数错误", context.events.get(0));
	}

	@Test
	public void adPageFollowsTheActivityUntilTheContextIsDisposed() {
		init("key");
		// After BaiduAdPage with 1, the static ad page follows each state the wrapper reports.
		call("BaiduAdPage", FREObject.newObject(1));
		wrapper.onStateChanged(ActivityState.PAUSED);
		assertEquals("paused", BaiduAdPage.mActivityAdPage.getState());
		wrapper.onStateChanged(ActivityState.STOPPED);
		assertEquals("stopped", BaiduAdPage.mActivityAdPage.getState());
		wrapper.onStateChanged(ActivityState.RESUMED);
		assertEquals("resumed", BaiduAdPage.mActivityAdPage.getState());
		// Once the context is disposed, PAUSED no longer reaches the ad page, so it stays resumed.
		context.dispose();
		wrapper.onStateChanged(ActivityState.PAUSED);
		assertEquals("resumed", BaiduAdPage.mActivityAdPage.getState());
	}
}
