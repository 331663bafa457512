/*
 * Deletes the app's cached and stored data: internal and external cache directories, databases,
 * shared preferences, private files and caller-given paths, each emptied recursively while the top
 * directory itself is kept. startClearing shows a progress dialog and starts a background thread,
 * and runClearing does the deletion and then posts ClearDoneTask through the handler.
 */
package com.lx.launcher.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;

import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.db.ThemeStorage;
import com.lx.launcher.setting.SettingAct;

import java.io.File;

/***
 * 缓存回收器
 */
public class CacheCleaner {


    public static void clearAppCache(Context context) {
        clearDirectory(context.getCacheDir());
    }

    public static void startClearing(SettingAct context, boolean cacheBitmap, ThemeStorage storage, String[] paths) {
        // The Handler binds to the calling thread's looper, so startClearing must run on a thread
        // that has one, normally the UI thread, for the posted completion to run there.
        Handler handler = new Handler();
        String title = context.getString(R.string.init_setting);
        String message = context.getString(R.string.please_wait);
        ProgressDialog dialog = ProgressDialog.show(context, title, message);
        if (cacheBitmap) {
            Bitmap bitmap = AnallApp.getInstance().getBitmap();
            new BitmapSaveThread(storage, context, bitmap, handler, dialog, paths).start();
        } else {
            new DialogTaskThread(context, handler, dialog, paths).start();
        }
    }

    /***
     * 清空目录下的文件
     */
    private static void clearDirectory(File file) {
        // Each child is emptied before it is deleted because File.delete fails on a non-empty
        // directory; a null, missing or plain-file argument does nothing.
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File child : files) {
                clearDirectory(child);
                child.delete();
            }
        }
    }

    /***
     * 根据路径直接清空文件
     */
    public static void clearPath(String path) {
        clearDirectory(new File(path));
    }


    /***
     * 清空应用数据-数据库
     */
    public static void clearDatabases(Context context) {
        File file = new File("/data/data/" + context.getPackageName() + "/databases");
        clearDirectory(file);
    }

    /***
     * 清空应用数据-偏好设置
     */
    public static void clearSharedPrefs(Context context) {
        File file = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        clearDirectory(file);
    }

    /***
     * 清空应用数据-其他文件
     */
    public static void clearFiles(Context context) {
        clearDirectory(context.getFilesDir());
    }

    /***
     * 清空外部缓存
     */
    public static void clearExternalCache(Context context) {
        // The external cache is only touched while external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            clearDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes in a fixed order; paths may be null, and the completion task is posted only after
     * every delete has run.
     */
    static void runClearing(SettingAct context, Handler handler, ProgressDialog dialog, String[] paths) {
        // 清空应用缓存
        CacheCleaner.clearAppCache(context);
        // 清外部缓存
        CacheCleaner.clearExternalCache(context);
        // 清空应用数据-数据库
        CacheCleaner.clearDatabases(context);
        // 清空偏好设置
        CacheCleaner.clearSharedPrefs(context);
        // 清除其他文件
        CacheCleaner.clearFiles(context);
        // 清空缓存数据
        if (null != paths) {
            for (String path : paths) {
                CacheCleaner.clearPath(path);
            }
        }
        // 结束ui假加载
        handler.post(new ClearDoneTask(context, dialog));
    }
}
