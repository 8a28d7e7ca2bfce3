/*
 * Downloads, checks and installs a helper APK, and opens URLs in the browser. Downloads run on
 * background threads. The first, downloadApk, takes an explicit URL, target path and handler for
 * progress messages; the second is a reusable thread from getDownloadThread that writes to the
 * fixed cache path from the static downloadUrl. Both save the server's content length under
 * "helpersize" before checking the status, and isDownloadedApkValid later compares that against
 * the file size. After a full copy with status 200, both launch the system installer through
 * openApkFile, which also clears the cached thread.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.bridetra.platform.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载工具类
 * 
 */

public class DownloadHelper {
	/**
	 * Must be set through setDownloadUrl before the thread from getDownloadThread runs, because
	 * that thread reads it only when it starts.
	 */
	public static String downloadUrl;
	private static Thread downloadThread;

	public static void setDownloadUrl(String url) {
		downloadUrl = url;
	}

	public static boolean isSdCardMounted() {
		String sdState = Environment.getExternalStorageState();
		return sdState.equals(Environment.MEDIA_MOUNTED);
	}


	/**
	 * Returns an empty string when external storage is not mounted, so callers get no usable path
	 * in that case.
	 */
	public static String getDownloadApkPath() {
		String apkPath = "";
		if (isSdCardMounted()) { // 有sdcard
			apkPath = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/download_cache/action.apk").toString();
		}
		return apkPath;
	}

	/**
	 * The archive is parsed first, and the installer is started only if it yields package and
	 * application info; otherwise, or on any exception, a failure toast is shown and the file is
	 * deleted so a bad download isn't reused.
	 */
	public static void installApk(Context   context, String apkPath) {
		File apkFile = new File(apkPath);
		try {
			PackageInfo    p = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
			if (p != null && p.applicationInfo != null) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);// "android.intent.action.VIEW"
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				context.startActivity(intent);
			} else {
				ToastUtil.showToast( context, context.getResources().getString(ResourceUtil.getStringId(context, "dk_assistant_failed")));
				apkFile.delete();
			}
		} catch (Exception e) {
			ToastUtil.showToast(context, context.getResources().getString(ResourceUtil.getStringId(context, "dk_assistant_failed")));
			apkFile.delete();
		}
	}

	/**
	 * A package that isn't installed throws NameNotFoundException, leaves pi null and gives false.
	 */
	public static boolean isInstalledVersionAtLeast(Context context, String packageName, String packageVersion) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (pi != null) {
			return isVersionAtLeast(pi.versionName, packageVersion);
		}
		return false;
	}

	/** 逐段比较版本号（如1.10.0高于1.9.0），每段取开头的数字，缺少的段按0计 */
	private static boolean isVersionAtLeast(String version, String neededVersion) {
		String[] parts = version.split("\\."), neededParts = neededVersion.split("\\.");
		// Runs over the longer of the two lists and stops at the first unequal segment; "2.0b"
		// against "2.0.1" compares 2=2, 0=0, then 0<1, so the result is false.
		for (int i = 0; i < Math.max(parts.length, neededParts.length); i++) {
			int part = versionPart(parts, i), neededPart = versionPart(neededParts, i);
			if (part != neededPart) {
				return part > neededPart;
			}
		}
		return true;
	}

	private static int versionPart(String[] parts, int i) {
		// Strips everything from the first non-digit on, so "10rc" gives 10, while "rc1" and a
		// missing segment give 0.
		String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
		return digits.length() > 0 ? Integer.parseInt(digits) : 0;
	}

	public static void downloadApk(final Context context, final String url, final Handler handler, final String apkPath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				int percent = 0;
				HttpGet request = null;
				try {
					// Creates the cache folder even though apkPath comes from the caller.
					File downloadCacheFile = new File(Environment.getExternalStorageDirectory() + "/download_cache");
					if (!downloadCacheFile.exists()) {
						downloadCacheFile.mkdirs();
					}
					request = new HttpGet(url);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(request);
					// Stored before the status check, so a non-200 reply still overwrites the size
					// that isDownloadedApkValid compares against.
					long totalSize = response.getEntity().getContentLength();  
					PreferenceHelper.getInstance(context).putLong("helpersize", totalSize);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						try (InputStream inputStream = response.getEntity().getContent();
								FileOutputStream fileOutputStream = new FileOutputStream(apkPath)) {
							byte[] buffer = new byte[8192];
							int length;
							long downloadTotalSize = 0;

							while ((length = inputStream.read(buffer)) != -1) {
								fileOutputStream.write(buffer, 0, length);
								downloadTotalSize += length;
								// An unknown length comes back as a negative number; percent then
								// stays 0 while messages keep coming.
								if (totalSize > 0) {
									// The product is taken in long before dividing so it doesn't
									// truncate; 2,500,000 of 5,000,000 bytes gives 50.
									percent = (int) ((downloadTotalSize * 100) / totalSize);// 计算百分比
								}
								Message message = new Message();
								// Each chunk sends what=1 with the percent under the key
								// "present"; the handler must read that exact key.
								message.what = 1;
								Bundle bundle = new Bundle();
								bundle.putInt("present", percent);
								message.setData(bundle);
								handler.sendMessage(message);// 发送下载进度消息
							}
						}
						// Reached only after the streams close, so the installer sees the complete
						// file.
						openApkFile(apkPath, context);
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}
	
	
	public static void startDownloadThread() {
		try {
			// If the cached thread is already running, start throws IllegalThreadStateException;
			// catching it makes repeated calls do nothing during a download.
			getDownloadThread().start();
		} catch (Exception e) {
			
		}
	}

	private static void openApkFile(String filepath, Context context) { // 打开文件
		File file = new File(filepath);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
		// Clearing the field lets the next getDownloadThread call build a new thread.
		downloadThread = null;
	}

	public static boolean isDownloadedApkValid(String path, Context context,
			String shouldVersion) {
		File f = new File(path);
		if (f.exists()) {
			// A size that differs from the content length saved at download time marks the file as
			// partial or stale.
			long savedSize = PreferenceHelper.getInstance(context).getLong("helpersize");
			if (savedSize != f.length()) {
				return false;
			}
			PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String packageName = pi.applicationInfo.packageName;
				String version = pi.versionName;

				// The file is accepted only if it is this exact package at or above shouldVersion.
				if ("com.bridetra.game.helper".equals(packageName)) {
					if (isVersionAtLeast(version, shouldVersion)) {
						return true;
					}
				}

			}
		}
		return false;
	}

	public static void openUrl(Context context, String openUrl) {
		// A null or empty URL shows a toast instead of starting an activity.
		if (openUrl != null && !"".equals(openUrl)) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(openUrl));
			context.startActivity(intent);
         } else {
        	 ToastUtil.showToast(context, "下载失败，请稍后重试！");
		}
	}
	
	public static Thread getDownloadThread() {
		// A thread that is new or still running is returned as it is; only a missing or finished
		// one is replaced.
		if (downloadThread == null || downloadThread.getState() == Thread.State.TERMINATED) {
			downloadThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						File downloadCacheFile = new File(Environment.getExternalStorageDirectory() + "/download_cache");
						if (!downloadCacheFile.exists()) {
							downloadCacheFile.mkdirs();
						}
						HttpGet request = new HttpGet(downloadUrl);
						HttpClient httpClient = new DefaultHttpClient();
						HttpResponse response = httpClient.execute(request);
						long totalSize = response.getEntity().getContentLength();  
						PreferenceHelper.getInstance(AppContext.getInstance().getContext()).putLong("helpersize", totalSize);
						
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							try (InputStream inputStream = response.getEntity().getContent();
									FileOutputStream fileOutputStream = new FileOutputStream(getDownloadApkPath())) {
								byte[] buffer = new byte[8192];
								int length;
								while ((length = inputStream.read(buffer)) != -1) {
									fileOutputStream.write(buffer, 0, length);
								}
							}
							// Uses the application-wide context because this thread has no caller
							// context.
							openApkFile(getDownloadApkPath(), AppContext.getInstance().getContext());
						}
					} catch (Exception e) {
					}
				}
			});
		}
		
		return downloadThread;
	}

}
