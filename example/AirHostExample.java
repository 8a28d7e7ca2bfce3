/*
 * Plays the AIR host for the Baidu extension: it sets an activity on the shared wrapper, builds a
 * context from the extension and calls four functions by name with FREObject arguments. It then
 * feeds each activity state to the wrapper and prints the ad page's state after each one. The
 * activity has to be on the wrapper before the functions run, since FREContext.getActivity reads
 * it from there.
 */
import android.app.Activity;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AndroidActivityWrapper.ActivityState;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.baidu.ane.BaiduExtension;
import com.baidu.func.BaiduAdPage;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 扮演AIR运行时：加载扩展，按名称调用函数，报告活动状态，打印到达ActionScript的状态事件和提示。 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {
	private FREContext context;
	private Map<String, FREFunction> functions;

	private void call(String name, FREObject... args) {
		// Counts taken before the call let the print show only what this call added; events grows
		// by one for each dispatched status event.
		int events = context.events.size();
		int toasts = ShadowToast.shownToastCount();
		functions.get(name).call(context, args);
		System.out.println(name + " 事件: " + context.events.subList(events, context.events.size())
				+ (ShadowToast.shownToastCount() > toasts ? " 提示: " + ShadowToast.getTextOfLatestToast() : ""));
	}

	@Test
	public void run() {
		AndroidActivityWrapper wrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
		wrapper.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		FREExtension extension = new BaiduExtension();
		extension.initialize();
		context = extension.createContext("");
		functions = context.getFunctions();
		System.out.println("函数: " + functions.keySet());
		call("BaiduInit", FREObject.newObject(10086), FREObject.newObject("appkey"), FREObject.newObject(true));
		call("BaiduLogin");
		call("BaiduPay", FREObject.newObject(6.0), FREObject.newObject("60金币"), FREObject.newObject("order-1"),
				FREObject.newObject("http://localhost/notify"));
		call("BaiduAdPage", FREObject.newObject(1));
		for (ActivityState state : ActivityState.values()) {
			wrapper.onStateChanged(state);
			System.out.println(state + " 广告页: " + BaiduAdPage.mActivityAdPage.getState());
		}
		// After dispose, the extra RESUMED shows whether the ad page still follows the wrapper;
		// BaiduExtensionTest expects that it no longer does.
		context.dispose();
		wrapper.onStateChanged(ActivityState.RESUMED);
		System.out.println("dispose后 RESUMED 广告页: " + BaiduAdPage.mActivityAdPage.getState());
	}
}
