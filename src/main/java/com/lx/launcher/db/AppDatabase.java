package com.lx.launcher.db;

import android.content.Context;
import android.content.pm.PackageManager;

import com.app.common.util.FileStore;
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Records of the download manager's tasks (apps and themes), kept in tasks.dat under the app
 * root. Each record gets an id when it is first saved; a URL has at most one record.
 * Categories: 8 for themes (".anall" files), 0 for everything else (apps).
 */
public class AppDatabase {
    public static final int CATEGORY_APP = 0;
    public static final int CATEGORY_THEME = 8;

    private static AppDatabase instance;
    private static Context context;

    private ArrayList<DownloadTask> tasks;
    private int nextId = 1;

    private AppDatabase() {
        load();
    }

    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = new AppDatabase();
        }
        return instance;
    }

    /** Context used to tell installed packages apart; DownloadJob hands over its own. */
    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    private static String getPath() {
        String root = AppPaths.rootDir;
        if (root == null) {
            root = AppPaths.getExistingFilesDir();
        }
        return (root == null ? "" : root) + "tasks.dat";
    }

    @SuppressWarnings("unchecked")
    private synchronized void load() {
        Object saved = FileStore.readObject(getPath());
        tasks = saved instanceof ArrayList ? (ArrayList<DownloadTask>) saved : new ArrayList<DownloadTask>();
        for (DownloadTask task : tasks) {
            nextId = Math.max(nextId, task.getId() + 1);
        }
    }

    private void store() {
        FileStore.writeObject(new ArrayList<DownloadTask>(tasks), getPath());
    }

    public static int getCategory(DownloadTask task) {
        String name = task.getFileName();
        return name != null && name.endsWith(".anall") ? CATEGORY_THEME : CATEGORY_APP;
    }

    /** Adds the task, or replaces the record with the same id or URL; returns the stored task. */
    public synchronized DownloadTask saveTask(DownloadTask task) {
        if (task == null) {
            return null;
        }
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask old = tasks.get(i);
            if ((task.getId() > 0 && old.getId() == task.getId())
                    || (task.getUrl() != null && task.getUrl().equals(old.getUrl()))) {
                task.setId(old.getId());
                tasks.set(i, task);
                store();
                return task;
            }
        }
        task.setId(nextId++);
        tasks.add(task);
        store();
        return task;
    }

    public synchronized DownloadTask getTask(int id) {
        for (DownloadTask task : tasks) {
            if (task.getId() == id) {
                return task;
            }
        }
        return null;
    }

    public synchronized DownloadTask getTaskByUrl(String url) {
        if (url == null) {
            return null;
        }
        for (DownloadTask task : tasks) {
            if (url.equals(task.getUrl())) {
                return task;
            }
        }
        return null;
    }

    public DownloadTask getTask(String url) {
        return getTaskByUrl(url);
    }

    /** The task of a theme, keyed by its download URL. */
    public DownloadTask findTask(String url) {
        return getTaskByUrl(url);
    }

    public DownloadTask getFromKey(String key) {
        return getTaskByUrl(key);
    }

    /** Back to the initial state: nothing downloaded, size unknown. */
    public synchronized void resetTask(int id) {
        DownloadTask task = getTask(id);
        if (task != null) {
            task.setDownloadedSize(0);
            task.setTotalSize(-1);
            task.setState(1);
            store();
        }
    }

    public synchronized void deleteTask(int id) {
        DownloadTask task = getTask(id);
        if (task != null) {
            tasks.remove(task);
            store();
        }
    }

    /** Removes the record whose file is dir + fileName. */
    public synchronized void removeTask(String dir, String fileName) {
        String path = dir + fileName;
        for (DownloadTask task : tasks) {
            if (path.equals(task.getFilePath())) {
                tasks.remove(task);
                store();
                return;
            }
        }
    }

    /** All tasks of a category, newest first. */
    public List<DownloadTask> queryTasks(int category) {
        return queryDownloads(category, 0, false);
    }

    public List<DownloadTask> queryDownloadTasks(int category) {
        return queryTasks(category);
    }

    /**
     * Tasks of a category, newest first. unfinished 1 keeps only those not yet complete (state
     * other than 8); filterInstalled drops apps whose package is already installed.
     */
    public synchronized List<DownloadTask> queryDownloads(int category, int unfinished, boolean filterInstalled) {
        List<DownloadTask> result = new ArrayList<DownloadTask>();
        for (int i = tasks.size() - 1; i >= 0; i--) {
            DownloadTask task = tasks.get(i);
            if (getCategory(task) != category) {
                continue;
            }
            if (unfinished == 1 && task.getState() == 8) {
                continue;
            }
            if (filterInstalled && isInstalled(task.getPackageName())) {
                continue;
            }
            result.add(task);
        }
        return result;
    }

    public int countDownloads(int category, int unfinished, boolean filterInstalled) {
        return queryDownloads(category, unfinished, filterInstalled).size();
    }

    private static boolean isInstalled(String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
