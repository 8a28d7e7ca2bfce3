/*
 * Acts as an app that uses the library. It stores the Application in AppContext before any
 * DeviceInfo call, prints the device values and two ClickGuard checks, then serves a generated PNG
 * and the helper APK from a LoopbackServer on 127.0.0.1. The APK download reports progress to a
 * main-looper Handler, and waitFor runs the main looper until the installer intent appears. The
 * image row is bound again from the adapter's observer so that the loaded bitmap lands in it.
 */
import static com.bridetra.platform.LoopbackServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.bridetra.platform.AppContext;
import com.bridetra.platform.LoopbackServer;
import com.bridetra.platform.adapter.ImageListAdapter;
import com.bridetra.platform.util.ClickGuard;
import com.bridetra.platform.util.DeviceInfo;
import com.bridetra.platform.util.DownloadHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 扮演使用本库的应用：启动时设置AppContext，然后调用各工具，图片和安装包来自127.0.0.1上的小服务器。 */
@RunWith(RobolectricTestRunner.class)
public class UtilExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// DeviceInfo needs this set first; UtilTest shows it giving empty strings while AppContext
		// holds null.
		AppContext.getInstance().setContext(app);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		System.out.println("版本: " + DeviceInfo.getAppVersion() + " 渠道: " + DeviceInfo.getChannel() + " 设备id: '"
				+ DeviceInfo.getDeviceId() + "' android_id: '" + DeviceInfo.getAndroidId() + "'");
		// The two calls come back to back, so the second is a repeat under the one-second rule
		// that UtilTest checks.
		System.out.println("连续两次点击是否重复: " + ClickGuard.getInstance().isRapidRepeat() + ", "
				+ ClickGuard.getInstance().isRapidRepeat());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "png", png);
		// target/helper.apk has to exist before this runs, or Files.readAllBytes throws.
		LoopbackServer server = new LoopbackServer(
				Map.of("/helper.apk", Files.readAllBytes(Paths.get("target/helper.apk")), "/logo.png", png.toByteArray()));

		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				// The percentage comes under the key present, and this runs only while waitFor
				// idles the main looper.
				System.out.println("下载进度: " + message.getData().getInt("present") + "%");
			}
		};
		String apkPath = new File(app.getCacheDir(), "helper.apk").getPath();
		DownloadHelper.downloadApk(app, server.url("/helper.apk"), handler, apkPath);
		Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity());
		System.out.println("打开: " + install);

		ImageListAdapter adapter = new ImageListAdapter(app, List.of(server.url("/logo.png")));
		ImageView row = (ImageView) adapter.getView(0, null, null);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Binding the same row again shows the cached bitmap; ImageLoaderTest shows that
				// the first getView leaves the row empty.
				adapter.getView(0, row, null);
			}
		});
		BitmapDrawable image = (BitmapDrawable) waitFor(() -> row.getDrawable());
		System.out.println("图片: " + image.getBitmap().getWidth() + "x" + image.getBitmap().getHeight());
		server.stop();
	}
}
