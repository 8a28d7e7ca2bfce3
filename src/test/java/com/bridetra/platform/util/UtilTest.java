/*
 * Checks ClickGuard's one-second repeat rule, DeviceInfo's values from the Robolectric manifest
 * and settings, and the dial and open-URL intents, with empty strings wherever a value or the
 * AppContext is missing.
 */
package com.bridetra.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.bridetra.platform.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aSecondClickWithinASecondIsARepeat() throws InterruptedException {
		ClickGuard guard = ClickGuard.getInstance();
		// After one call, a second right away is a repeat; after 1001 ms, just past one second, it
		// is not.
		guard.isRapidRepeat();
		assertTrue(guard.isRapidRepeat());
		Thread.sleep(1001);
		assertFalse(guard.isRapidRepeat());
	}

	@Test
	public void deviceInfoReadsTheManifestAndGivesEmptyForWhatIsMissing() {
		AppContext.getInstance().setContext(app);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		assertEquals("1.0.0", DeviceInfo.getAppVersion());
		assertEquals("bridetra", DeviceInfo.getChannel());
		// Robolectric gives no device id, and no android_id until one is written to
		// Settings.Secure.
		assertEquals("", DeviceInfo.getDeviceId());
		assertEquals("", DeviceInfo.getAndroidId());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", DeviceInfo.getAndroidId());
		// With AppContext holding null, each value falls back to an empty string instead of
		// throwing.
		AppContext.getInstance().setContext(null);
		assertEquals("", DeviceInfo.getAppVersion());
		assertEquals("", DeviceInfo.getChannel());
		assertEquals("", DeviceInfo.getAndroidId());
	}

	@Test
	public void dialAndOpenUrlOpenTheirIntents() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// dial opens ACTION_DIAL with a tel: URI built from the number.
		DeviceInfo.dial(activity, "10086");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		DownloadHelper.openUrl(app, "http://localhost/helper");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/helper", view.getDataString());
		// An empty URL ends in the download-failure toast.
		DownloadHelper.openUrl(app, "");
		assertEquals("下载失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
	}
}
