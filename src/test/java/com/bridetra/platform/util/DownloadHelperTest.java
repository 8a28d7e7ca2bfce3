/*
 * Tests DownloadHelper against a LoopbackServer that serves target/helper.apk, which has to exist
 * before the tests run. assertDownloaded waits for the installer intent, then checks its type and
 * file URI, the file's bytes and the size saved under helpersize. The other tests cover the
 * background download thread and its restart after a failed URL, the rejection of an invalid APK
 * at install, and the version and saved-size checks.
 */
package com.bridetra.platform.util;

import static com.bridetra.platform.LoopbackServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridetra.platform.AppContext;
import com.bridetra.platform.LoopbackServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
	private static final String HELPER_APK = "target/helper.apk";
	private static final String APK_TYPE = "application/vnd.android.package-archive";
	private final Application app = RuntimeEnvironment.getApplication();
	private byte[] apk;
	private LoopbackServer server;

	@Before
	public void start() throws Exception {
		apk = Files.readAllBytes(Paths.get(HELPER_APK));
		server = new LoopbackServer(Map.of("/helper.apk", apk));
	}

	@After
	public void stop() {
		server.stop();
	}

	private void assertDownloaded(String path) throws Exception {
		Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(APK_TYPE, install.getType());
		assertEquals(Uri.fromFile(new File(path)), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(Paths.get(path)));
		// The saved size is the APK's byte length, the value that isDownloadedApkValid compares
		// later.
		assertEquals(apk.length, PreferenceHelper.getInstance(app).getLong("helpersize"));
	}

	@Test
	public void downloadApkReportsProgressAndOpensTheInstaller() throws Exception {
		List<Integer> progress = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				// Progress messages use what 1 and carry the percentage under present.
				assertEquals(1, message.what);
				progress.add(message.getData().getInt("present"));
			}
		};
		String path = new File(app.getCacheDir(), "helper.apk").getPath();
		DownloadHelper.downloadApk(app, server.url("/helper.apk"), handler, path);
		assertDownloaded(path);
		// Idling once more delivers progress messages posted after the intent was seen, so the
		// final 100 is in the list.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100, (int) progress.get(progress.size() - 1));
	}

	@Test
	public void backgroundDownloadFetchesToTheCachePathAndStartsAgainAfterAFailure() throws Exception {
		// The path stays empty until a background download has set it.
		assertEquals("", DownloadHelper.getDownloadApkPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppContext.getInstance().setContext(app);
		DownloadHelper.setDownloadUrl(server.url("/missing.apk"));
		DownloadHelper.startDownloadThread();
		// The first URL gets a 404, and join waits up to 10 seconds for that thread to end before
		// the second start.
		DownloadHelper.getDownloadThread().join(10000);
		DownloadHelper.setDownloadUrl(server.url("/helper.apk"));
		DownloadHelper.startDownloadThread();
		// The background download writes to download_cache/action.apk, not to helper.apk.
		assertTrue(DownloadHelper.getDownloadApkPath().endsWith("/download_cache/action.apk"));
		assertDownloaded(DownloadHelper.getDownloadApkPath());
	}

	@Test
	public void installApkOpensOnlyAnApk() throws Exception {
		DownloadHelper.installApk(app, HELPER_APK);
		assertEquals(APK_TYPE, shadowOf(app).getNextStartedActivity().getType());
		// Three bytes are not a valid APK: the test expects the failure toast and the file
		// deleted.
		File notApk = new File(app.getCacheDir(), "broken.apk");
		Files.write(notApk.toPath(), new byte[] { 1, 2, 3 });
		DownloadHelper.installApk(app, notApk.getPath());
		assertEquals("助手安装包无效，安装失败", ShadowToast.getTextOfLatestToast());
		assertFalse(notApk.exists());
	}

	@Test
	public void versionsAndTheSavedSizeDecide() {
		// The app's own package has version 1.0.0 here, so 1.0.0 passes and 1.0.1 fails; a package
		// that is not installed fails.
		assertTrue(DownloadHelper.isInstalledVersionAtLeast(app, app.getPackageName(), "1.0.0"));
		assertFalse(DownloadHelper.isInstalledVersionAtLeast(app, app.getPackageName(), "1.0.1"));
		assertFalse(DownloadHelper.isInstalledVersionAtLeast(app, "com.bridetra.game.helper", "1.0.0"));
		// The saved size has to equal the file's length exactly, one byte short fails, and the
		// version check passes 1.2.0 but fails 1.3.0.
		PreferenceHelper.getInstance(app).putLong("helpersize", apk.length);
		assertTrue(DownloadHelper.isDownloadedApkValid(HELPER_APK, app, "1.2.0"));
		assertFalse(DownloadHelper.isDownloadedApkValid(HELPER_APK, app, "1.3.0"));
		PreferenceHelper.getInstance(app).putLong("helpersize", apk.length - 1);
		assertFalse(DownloadHelper.isDownloadedApkValid(HELPER_APK, app, "1.2.0"));
	}
}
