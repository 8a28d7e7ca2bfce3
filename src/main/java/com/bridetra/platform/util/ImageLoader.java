/*
 * Loads bitmaps by URL for list rows and plain image views, checking a two-level in-memory cache
 * before downloading over HTTP in an AsyncTask. A strong, access-ordered map holds up to 1000
 * bitmaps and demotes its least recently used entry into a map of soft references, which the
 * garbage collector may empty. Each displayImage call pushes back a delayed task that wipes both
 * caches, so they are cleared only after a long stretch with no requests. Downloads run on a
 * background thread; when one finishes, the bitmap is stored in the strong cache and then either
 * set on the view or signalled to the adapter.
 */
package com.bridetra.platform.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridetra.platform.adapter.ImageListAdapter.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 图片异步加载器
 * 
 */
public class ImageLoader {

	/** 内存缓存，利用的LRU算法 */
	private HashMap<String, Bitmap> memoryCache = new LinkedHashMap<String, Bitmap>(500, .75F, true) {

		/**
		 * 删除最老的数据
		 */
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			// 当缓存条目超过1000时，将最老的移入软引用缓存
			if (this.size() > 1000) {
				// Runs after each put: with access order on, the eldest is the least recently read
				// entry, so the 1001st insert moves that entry to softCache and drops it here,
				// keeping the map at 1000.
				softCache.put(eldest.getKey(),
						new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			} else {
				return false;
			}
		}
	};

	/** 软引用缓存 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			500);

	private Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			clearCaches();
		}
	};
	/**
	 * A Handler built with no arguments uses the looper of the thread that constructs the loader,
	 * so clearTask runs on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * 该函数的做用： 重新安排延迟清除内存中的所有缓存，到时softCache和memoryCache都会清空。
	 */
	private void scheduleClear() {
		handler.removeCallbacks(clearTask);
		// The delay is 1000 * 1000 ms, about 16.7 minutes; removing the pending task first means
		// only the latest call's timer counts.
		handler.postDelayed(clearTask, 1000 * 1000);
	}

	/**
	 * 清除内存中的所有缓存
	 */
	private void clearCaches() {
		memoryCache.clear();
		softCache.clear();
	}

	/**
	 * 根据URL返回缓存的bitmap，该函数的做用：
	 * 首先判断memoryCache是否有，直接返回；如果没有就去softCache中获取，如果获取到了，
	 * 就返回bitmap，如果没有就返回null
	 * 
	 */
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = getFromMemoryCache(url);
		// The soft cache is consulted only when the strong cache misses.
		return bitmap == null ? getFromSoftCache(url) : bitmap;
	}

	private Bitmap getFromSoftCache(String url) {
		SoftReference<Bitmap> softReference = this.softCache.get(url);
		Bitmap bitmap = null;
		if (softReference != null) {
			bitmap = softReference.get();
			// A cleared reference means the bitmap was collected, so the stale key is dropped.
			if (bitmap == null)
				softCache.remove(url);
		}
		return bitmap;
	}

	private Bitmap getFromMemoryCache(String key) {
		Bitmap bitmap = null;
		// 锁定内存段，防止数据不同步
		synchronized (memoryCache) {
			// 从内存缓存中查找，找到就把它返回，否则返回null
			bitmap = memoryCache.get(key);
			// Removing and re-putting marks the entry as most recently used, so removeEldestEntry
			// evicts it later.
			if (bitmap != null) {
				// 如果找到的话，将其从原来的位置删除并重新添加到缓存中
				memoryCache.remove(key);
				memoryCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 加载图片，缓存中没有时异步从网络下载，下载完成后刷新适配器
	 * 
	 */
	public void displayImage(String imageUrl, BaseAdapter adapter,
			ViewHolder viewHolder) {
		scheduleClear();
		Bitmap bitmap = getBitmap(imageUrl);
		// On a miss the row is not updated directly; the task refreshes the adapter once the
		// download finishes.
		if (bitmap == null)
			new AdapterImageTask().execute(imageUrl, adapter, viewHolder);
		else
			viewHolder.imageView.setImageBitmap(bitmap);
	}

	
	/**
	 * 从网络上获取图片，如果图片在缓存中存在的话就不会重新下载
	 * @param imageUrl 图片的URL地址
	 * @param imageView 显示图片的控件
	 */
	public void displayImage(String imageUrl, ImageView imageView) {
		// 首先重新安排缓存的延迟清除
		scheduleClear();
		Bitmap bitmap = getBitmap(imageUrl);
		if (bitmap == null)
			new ViewImageTask().execute(imageUrl, imageView);
		else
			imageView.setImageBitmap(bitmap);
	}

	/**
	 * 保存图片进内存缓存
	 * @param url 图片的地址
	 * @param bitmap 将要保存的图片
	 */
	public void putBitmap(String url, Bitmap bitmap) {
		// Null URLs or bitmaps are ignored, so a failed download never creates a cache entry.
		if (bitmap != null && url != null) {
			synchronized (memoryCache) {
				// 添加到memoryCache中
				memoryCache.put(url, bitmap);
			}
		}
	}

	/**
	 * 从网络下载图片，url不含http时返回null。
	 * 
	 * @param url 图片的URL地址
	 * @return 下载到的图片，失败时为null
	 */
	@SuppressLint("NewApi")
	public Bitmap downloadBitmap(String url) {
		// android 提供的类，专门用来处理http
		final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");

		// The connect timeout is 3000 ms; the second call sets a 3000-byte socket buffer.
		final HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 3000);

		HttpGet getRequest = null;
		Bitmap bitmap = null;
		try {
			getRequest = new HttpGet(url);
			
			// A URL without "http" anywhere in it returns null before any request is sent; the
			// outer finally still closes the client.
			if (!url.contains("http")) {
				return null;
			}
			
			HttpResponse response = client.execute(getRequest);
			// 测试http相应的状态
			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 is logged and yields null.
			if (statusCode != HttpStatus.SC_OK) {
				Log.d("ImageLoader", "func [loadImage] stateCode=" + statusCode);
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					// 如果获取到
					inputStream = entity.getContent();
					bitmap = BitmapFactory
							.decodeStream(inputStream);
					// The inner finally closes the stream and consumes the entity before this
					// value leaves, and then the outer finally closes the client.
					return bitmap;
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (ClientProtocolException e) {
			// Aborting releases the connection; the method then returns bitmap, which is null
			// unless decoding finished before the failure.
			getRequest.abort();
			e.printStackTrace();
		} catch (IOException e) {
			getRequest.abort();
			e.printStackTrace();
		} finally {
			if (client != null) {
				client.close();
			}
		}
		return bitmap;
	}

	// 为ListView开启线程加载图片
	class AdapterImageTask extends AsyncTask {

		/**
		 * Both fields are set in loadBitmap on the background thread and read in showBitmap on the
		 * UI thread.
		 */
		BaseAdapter adapter;
		String url;

		@Override
		protected Object doInBackground(Object... params) {
			// 加载图片
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showBitmap((Bitmap) result);
		}

		protected Bitmap loadBitmap(Object... params) {
			// Parameters are positional: the URL first, then the adapter; any further argument is
			// not read here.
			url = (String) params[0];
			adapter = (BaseAdapter) params[1];
			return downloadBitmap(url);
		}

		protected void showBitmap(Bitmap bitmap) {
			if (bitmap != null) {
				putBitmap(url, bitmap);
				// The bitmap is now in memoryCache, so getBitmap can return it when rows are
				// rebound after this refresh.
				adapter.notifyDataSetChanged();
			}
		}

	}

	// 为ImageView开启线程加载图片
	class ViewImageTask extends AsyncTask {

		ImageView view;
		String url;

		@Override
		protected Object doInBackground(Object... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showBitmap((Bitmap) result);
		}

		protected Bitmap loadBitmap(Object... params) {
			url = (String) params[0];
			// This expects the (String, ImageView) order that displayImage passes.
			view = (ImageView) params[1];
			// 获取图片
			return downloadBitmap(url);
		}

		protected void showBitmap(Bitmap bitmap) {
			// A failed download leaves the view's current image untouched.
			if (bitmap != null) {
				putBitmap(url, bitmap);
				view.setImageBitmap(bitmap);
			}
		}

	}

}
