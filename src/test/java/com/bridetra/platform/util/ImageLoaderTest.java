/*
 * Tests ImageLoader and ImageListAdapter against a LoopbackServer serving a 7 by 5 PNG drawn with
 * ImageIO, and uses the request count to show each URL is fetched once. The first display of a URL
 * loads in the background, and waitFor runs the main looper until the view has a drawable or the
 * adapter has told its observers.
 */
package com.bridetra.platform.util;

import static com.bridetra.platform.LoopbackServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bridetra.platform.LoopbackServer;
import com.bridetra.platform.adapter.ImageListAdapter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private LoopbackServer server;
	private String url;

	@Before
	public void start() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
		server = new LoopbackServer(Map.of("/a.png", png.toByteArray()));
		url = server.url("/a.png");
	}

	@After
	public void stop() {
		server.stop();
	}

	private static int shownWidth(ImageView view) {
		// The width alone identifies the served image, since it is 7 pixels wide.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void displayImageDownloadsOnceThenShowsFromTheCache() throws Exception {
		ImageLoader loader = new ImageLoader();
		ImageView first = new ImageView(app);
		loader.displayImage(url, first);
		waitFor(() -> first.getDrawable());
		assertEquals(7, shownWidth(first));
		ImageView second = new ImageView(app);
		loader.displayImage(url, second);
		// The second view gets the bitmap at once from the cache, with no waiting and no second
		// request.
		assertEquals(7, shownWidth(second));
		assertEquals(1, server.requests.get());
		// Swapping the scheme to ftp makes downloadBitmap return null.
		assertNull(loader.downloadBitmap(server.url("/a.png").replace("http", "ftp")));
	}

	@Test
	public void adapterRefreshesAndItsRebindShowsTheCachedImage() throws Exception {
		ImageListAdapter adapter = new ImageListAdapter(app, List.of(url));
		AtomicBoolean refreshed = new AtomicBoolean();
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshed.set(true);
			}
		});
		ImageView row = (ImageView) adapter.getView(0, null, null);
		waitFor(refreshed::get);
		// After the refresh, the first bind's row is still empty; only binding it again shows the
		// cached image, and that still takes one request.
		assertNull(row.getDrawable());
		adapter.getView(0, row, null);
		assertEquals(7, shownWidth(row));
		assertEquals(1, server.requests.get());
	}
}
