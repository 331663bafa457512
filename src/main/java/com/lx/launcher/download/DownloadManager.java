/*
 * Keeps one process-wide manager that owns a static list of active DownloadJob objects and a fixed
 * pool of 10 threads handed to every job it builds. The two start methods build a job. When the
 * job's task is already in state 8 and its file is still on disk, they show a confirm dialog whose
 * OK listener resets the database record, deletes the file and then calls addTask; otherwise they
 * call addTask directly. addTask keeps at most one listed job per URL, and the pause, remove and
 * delete methods find jobs in that list by id, file path or URL.
 */
package com.lx.launcher.download;

import android.content.Context;

import com.app.common.util.ToastUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.view.MessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
	private static DownloadManager instance;
	private static Context appContext;
	private static List<DownloadJob> tasks = new ArrayList<DownloadJob>();
	private ExecutorService executor;
	/**
	 * Target folder for jobs built by startDownload and restoreTask: the app root plus app and a
	 * separator, e.g. root + "app/".
	 */
	private static String saveDir = AppPaths.rootDir + "app" + File.separator;

	private DownloadManager(Context context) {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(10);
		}
	}

	/**
	 * Each call replaces appContext, so dialogs, toasts and new jobs use the context of the latest
	 * caller; only the first call creates the instance.
	 */
	public static DownloadManager getInstance(Context context) {
		appContext = context;
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	void addTask(DownloadJob job, String dirPath, boolean isNew) {
		if (job == null) {
			return;
		}

		for (DownloadJob existing : tasks) {
			String url = existing.getTask().getUrl();
			if (url == null || !url.equals(job.getTask().getUrl())) {
				continue;
			}
			// Breaking right after the removal stops the for-each from going on over the changed
			// list. Paused, so its thread stops writing the file the new job takes over.
			existing.pause();
			tasks.remove(existing);
			break;
		}

		// Callers pass true only right after resetTask, so the job takes the freshly reset
		// database row for its URL.
		if (isNew) {
			job.setTask(AppDatabase.getInstance().getTaskByUrl(job.getTask().getUrl()));
		}

		tasks.add(job);
		job.start();
	}

	// 获取执行状态
	public int getTaskState(String url) {
		// Returns the state of the first listed job with this URL, or 1 when no job matches or the
		// lookup throws; 1 is also the state a new DownloadTask starts with.
		try {
			for (DownloadJob job : tasks) {
				if (job.getTask().getUrl() == null
						|| !job.getTask().getUrl().equals(url)) {
					continue;
				}
				return job.getTask().getState();
			}
		} catch (Exception ex) {
		}
		// 默认状态
		return 1;
	}

	public void pauseTask(DownloadTask task) {
		if (task == null) {
			return;
		}
		// Jobs are matched by the id of the record read back from the database, so the argument
		// only needs a valid id.
		DownloadTask dbTask = AppDatabase.getInstance().getTask(task.getId());
		for (DownloadJob job : tasks) {
			if (job.getTask().getId() != dbTask.getId()) {
				continue;
			}
			job.pause();
			break;
		}
	}

	public void removeTask(String listViewTag, String path) {
		// Jobs are matched on the full path, e.g. tag "/sdcard/app/" plus path "a.apk" gives
		// "/sdcard/app/a.apk"; the database row is removed even when no job matched.
		String fullPath = listViewTag + path;
		for (DownloadJob job : tasks) {
			if (!job.getTask().getFilePath().equals(fullPath)) {
				continue;
			}
			tasks.remove(job);
			break;
		}
		AppDatabase.getInstance().removeTask(listViewTag, path);
	}

	public void startAnallDownload(String downloadUrl, String dirPath,
			String path) {
		String appTitle = "";
		String appIconUrl = "";
		String appVersion = "1";
		// As in restoreTask, the third argument is the file name, here dirPath plus .anall, so 123
		// gives 123.anall; path is the folder, the version is fixed at 1, and the icon and title
		// are empty.
		DownloadJob job = new DownloadJob(appContext, downloadUrl, dirPath
				+ ".anall", path,
				dirPath, // 实际上dirPath当做appId在记录了
				appVersion, appIconUrl, appTitle, executor);
		boolean isNew = false;
		DownloadTask task = job.getTask();
		if (task != null && task.getState() == 8) {// 任务文件在数据库，状态为下载完成
			int taskId = task.getId();
			File file = new File(task.getFilePath());
			if (file != null && file.exists()) {// 该任务文件存在
				String content = appContext
						.getString(R.string.file_exist);
				MessageDialog dialog = new MessageDialog(appContext);
				dialog.setTitle(appContext.getString(R.string.warning)).setMessage(content)
						.setPositiveButton(appContext.getString(R.string.ok), new ReplaceListener(this, taskId, file, job, dirPath))
						.setNegativeButton(appContext.getString(R.string.cancel), new 
								CancelReplaceListener(this)).show();
				return;

			} else {
				// The record says finished but the file is gone, so the record is reset and the
				// job reloads it as new; a task in any other state keeps isNew false.
				isNew = true;
				AppDatabase.getInstance().resetTask(task.getId());
			}
		}
		addTask(job, dirPath, isNew);
	}

	public void startDownload(String url, String downLoadFilePath,
			String filePath, String updateTime, String iconUrl,
			String packageName) {
		DownloadJob job = new DownloadJob(appContext, url, downLoadFilePath,
				saveDir, filePath, updateTime, iconUrl, packageName, executor);
		boolean isNew = false;
		DownloadTask task = job.getTask();
		if (task != null && task.getState() == 8) {
			File file = new File(task.getFilePath());
			if (file.exists()) {
				String content = appContext
						.getString(R.string.file_exist);
				MessageDialog dialog = new MessageDialog(appContext);
				dialog.setTitle(appContext.getString(R.string.warning)).setMessage(content)
						.setPositiveButton(appContext.getString(R.string.ok), new 
								OverwriteListener(this, task, file, job, filePath))
						.setNegativeButton(appContext.getString(R.string.cancel), new
								CancelOverwriteListener(this)).show();
				return;
			} else {
				isNew = true;
				AppDatabase.getInstance().resetTask(task.getId());
			}
		}
		addTask(job, filePath, isNew);
	}

	public void deleteTask(DownloadTask task) {
		// Pausing first stops the job before its list entry, database row and file are removed.
		pauseTask(task);
		for (DownloadJob job : tasks) {
			String url = job.getTask().getUrl();
			if (!url.equals(task.getUrl())) {
				continue;
			}
			tasks.remove(job);
			break;
		}
		AppDatabase.getInstance().deleteTask(task.getId());
		File file = new File(task.getFilePath());
		if (file.exists()) {
			file.delete();
		}
		ToastUtils.show(appContext,
				appContext
						.getString(R.string.delete_succeed));
	}

	public void restoreTask(DownloadTask task) {
		// Rebuilds a job from the stored fields, always under saveDir; isNew is false, so addTask
		// keeps the task the new job built itself.
		DownloadJob job = new DownloadJob(appContext, task.getUrl(),
				task.getFileName(), saveDir, task.getAppId(),
				task.getVersionName(), task.getIconUrl(),
				task.getPackageName(), executor);
		addTask(job, task.getFileName(), false);
	}
}
