/*
 * Keeps a process-wide map from URL to DownloadTask, read once from download.dat under the app
 * root when the singleton is first built, and empty when that file yields nothing.
 * findOrCreateTask returns the mapped task or builds an unmapped one from a DownloadItem.
 * registerTask adds a task to the map and can start a progress notification, which ProgressUpdater
 * refreshes on a Handler. checkResumeState sorts a task by its file on disk and its stored state,
 * and for unclear cases asks the server, through openConnection, for the bytes past what is
 * already saved.
 */
package com.lx.launcher.download;

import com.lansavik.general.base.http.line.HttpLineClient;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import com.app.common.download.HttpResponse;
import com.app.common.util.FileStore;
import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.setting.model.DownloadItem;
import com.lx.launcher.setting.model.SettingItem;
import com.lx.launcher.task.TaskReporter;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Downloader {

	private static Downloader instance = null;

	private Map<String, DownloadTask> taskMap = null;

	private final static String cacheFilePath = AppPaths.rootDir
			+ "download.dat";

	private Downloader() {
		loadTasks();
	}

	public static Downloader getInstance() {
		if (instance == null)
			instance = new Downloader();
		return instance;
	}

	/**
	 * Returns null when the network check fails. Any exception while opening is swallowed, so the
	 * result can also be null or a connection without its Range header. The Range value asks for
	 * everything from the given byte on, e.g. start 4000 sends bytes=4000-, and the connect
	 * timeout is 5000 ms.
	 */
	private HttpURLConnection openConnection(String url, long start) {
		HttpResponse result = new HttpResponse();
		result.checkNetwork(AnallApp.getContext());
		if (!result.connected) {
			result.setError(true);
			result.setMessage("\u6ca1\u6709\u7f51\u7edc");
			return null;
		}
		HttpURLConnection conn = null;
		try {
			// The URL goes through HttpLineClient.resolve first; when useProxy is true the
			// connection goes through the fixed HTTP proxy on port 80.
			URL resolvedUrl = new URL(HttpLineClient.resolve(url));
			if (result.useProxy()) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
				conn = (HttpURLConnection) resolvedUrl.openConnection(proxy);
			
			} else {
				conn = (HttpURLConnection) resolvedUrl.openConnection();
			}

			conn.setConnectTimeout(1000 * 5);
			conn.setRequestProperty("Range", "bytes=" + start + "-");
		} catch (Exception e) {
		}

		return conn;
	}

	/**
	 * Called only from the constructor; the object FileStore reads is cast unchecked, so the file
	 * must hold a map of URL strings to tasks.
	 */
	@SuppressWarnings("unchecked")
	private synchronized void loadTasks() {
		taskMap = (Map<String, DownloadTask>) FileStore
				.readObject(cacheFilePath);
		if (taskMap == null) {
			taskMap = new HashMap<String, DownloadTask>();
		}
	}

	/**
	 * Returns null for a source that is not a DownloadItem or when building fails, e.g. on a null
	 * URL. A new task is not put in the map; registerTask does that. The file name is the URL
	 * after its last File.separator, so .../files/b.apk gives b.apk, and the folder comes from the
	 * category.
	 */
	public DownloadTask findOrCreateTask(SettingItem source, int category) {
		DownloadTask task = null;
		if (source instanceof DownloadItem) {
			DownloadItem item = (DownloadItem) source;
			if (taskMap.containsKey(item.getUrl())) {
				task = taskMap.get(item.getUrl());
				if (task != null) {
					return task;
				}
			}
			try {
				String url = item.getUrl();
				String fileName = url.substring(url.lastIndexOf(File.separator) + 1);
				String folder = DataPaths.getDownloadFolder(category);
				task = new DownloadTask();
				task.setUrl(url);
				task.setFileName(fileName);
				task.setDirPath(folder);
				task.setSource(source);

			} catch (Exception ex) {
				ex.printStackTrace();
				task = null;
			}
		}

		return task;
	}

	public void showDownloadNotification(final Context context,
			final DownloadTask  task) {
		if (context == null)
			return;

		final NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id comes from the file name's hash, so a second call for the same name replaces that
		// notification instead of adding another.
		final int notifyId = task.getFileName().hashCode();
		Notification nf = new Notification(R.drawable.down_state_ing,
				context.getString(R.string.download), System.currentTimeMillis());
		nf.icon = R.drawable.down_state_ing;
		nf.contentView = new RemoteViews(context.getPackageName(), R.layout.down_notify);
		nf.contentView.setProgressBar(R.id.progress, 100, 0, false);
		nf.contentView.setTextViewText(R.id.text_title, task.getFileName());
		nf.contentView.setTextViewText(R.id.text1, "0%");
		nf.flags |= Notification.FLAG_AUTO_CANCEL;
		nf.contentIntent = PendingIntent.getActivity(context, 100,
				new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		nManager.notify(notifyId, nf);
		final long startTime = System.currentTimeMillis();

		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one; the first update runs after 100 ms.
		Handler handler = new Handler();
		Runnable updater = new ProgressUpdater(this, task, startTime, nManager, notifyId, context, nf, handler);
		handler.removeCallbacks(updater);
		handler.postDelayed(updater, 100);
	}

	/**
	 * Keeps the first task stored for a URL. A later task with the same URL is not put in the map,
	 * but it still gets a TaskReporter and, when isStart is true, its own notification.
	 */
	public void registerTask(Context context, DownloadTask task, boolean isStart) {
		if (!taskMap.containsKey(task.getUrl())) {
			taskMap.put(task.getUrl(), task);
		}

		TaskReporter messageHandler = new TaskReporter(context, task);
		if (isStart) {
			showDownloadNotification(context, task);
		}
	}

	/**
	 * @return -1 任务不存在，0 不能续传，1 正在下载，2 可以续传，3 已完成
	 */
	public int checkResumeState(SettingItem source, int category) {
		// Checks run in order: a missing file gives 0 before any state is read, and state 8 with a
		// length that differs from the total falls through to the server probe.
		DownloadTask task = findOrCreateTask(source, category);
		if (task == null)
			return -1;

		File file = new File(task.getFilePath());
		if (!file.exists() || !file.isFile()) {
			return 0;
		} else if (task.getState() == 8
				&& file.length() == task.getTotalSize()) {
			return 3;
		} else if ((task.getState() == 2 && file
				.length() < task.getTotalSize())) {
			return 1;
		} else if (task.getState() == 16
				|| task.getState() == 32) {
			return 2;
		} else {
			// Other states probe the server from the current file length. A 416 with an empty body
			// means the file is whole. For 206, total = on disk + content length, e.g. 4000
			// + 6000 = 10000, marked resumable.
			if (file.exists() && file.isFile() && file.length() > 0) {
				HttpURLConnection conn = openConnection(task.getUrl(),
						file.length());
				if (conn != null) {
					try {
						conn.connect();
						if (conn.getResponseCode() == 416) {
							if (conn.getContentLength() == 0) {
								task.setTotalSize(file.length());
								task.setState(8);
								return 3;
							}
						} else if (conn.getResponseCode() == 206) {
							task.setTotalSize(file.length()
									+ conn.getContentLength());
							task.setState(16);
							return 2;
						}
					} catch (Exception ex) {
						// A failed probe is reported as not resumable.
						ex.printStackTrace();
					} finally {
						conn.disconnect();
					}
				}
			}
			return 0;
		}
	}

}
