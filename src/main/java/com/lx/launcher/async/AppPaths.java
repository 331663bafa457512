/*
 * Builds and creates the app's folders. init sets the static base paths: the internal files
 * folder, and a root on external storage with download, dat and cache below it. The getters join a
 * sub folder onto a base, create it, and return the path with a trailing separator. The OrFallback
 * getters switch to the internal files folder when the external folder cannot be made.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.text.TextUtils;

import com.app.common.util.FileUtils;

import java.io.File;

public class AppPaths {
    public static String rootDir;
    public static String cacheDir;
    public static String downloadDir;
    public static String datDir;
    public static String filesDir;

    public static String getExistingFilesDir(){
        // Returns null when FileUtils.mkdirs reports failure for the files folder.
        if(FileUtils.mkdirs(filesDir)){
            return filesDir;
        }else{
            return null;
        }
    }

    // return path
    public static String getDownloadPath(String subDir){
        // The path is returned even when creating the folder fails.
        String path = joinPath(downloadDir, subDir);
        ensureDir(path);
        return path;
    }

    /**
     * No separator is put between parent and subDir, so parent must end with one, as every base
     * set by init does. Example: "/sd/app/cache/" and "img" give "/sd/app/cache/img/". An empty
     * subDir gives the base itself.
     */
    static String joinPath(String parent, String subDir){
        String path = parent + (TextUtils.isEmpty(subDir)? "" : subDir);
        if(!path.endsWith(File.separator)){
            path += File.separator;
        }
        return path;
    }

    public static void init(Context context, String appName){
        // The files folder and every base below keep a trailing separator so that joinPath can
        // append to them directly.
        filesDir = context.getFilesDir() + File.separator;

        if(!appName.endsWith(File.separator)){
            appName += File.separator;
        }
        rootDir = FileUtils.getSdcardPath() + File.separator + appName;
        downloadDir = rootDir + "download" + File.separator;
        datDir = rootDir + "dat" + File.separator;
        cacheDir = rootDir + "cache" + File.separator;

        // The results of mkdirs are ignored here. The getters try again on each call.
        FileUtils.mkdirs(downloadDir);
        FileUtils.mkdirs(cacheDir);
        FileUtils.mkdirs(datDir);

    }

    /** Folder of the theme files (.anall) under the download folder, or a folder inside it. */
    public static String getThemePath(String subDir){
        // An empty subDir gives download/theme/, and "x" gives download/theme/x/, each with the
        // internal fallback.
        return getDownloadPathOrFallback(TextUtils.isEmpty(subDir) ? "theme" : "theme" + File.separator + subDir);
    }

    public static String getCachePath(String subDir){
        String path = joinPath(cacheDir, subDir);
        ensureDir(path);
        return path;
    }

    public static String getDatPath(String datName){
        String path = joinPath(datDir, datName);
        ensureDir(path);
        return path;
    }

    // falls back to the internal files dir when external storage fails
    public static String getDownloadPathOrFallback(String subDir){
        String path = joinPath(downloadDir, subDir);
        // The internal folder is used only if the download folder cannot be made. The result of
        // that second attempt is ignored.
        if(!ensureDir(path)){
            path = joinPath(filesDir, subDir);
            ensureDir(path);
        }
        return path;
    }

    /**
     * Same fallback as getDownloadPathOrFallback, starting from the cache folder.
     */
    public static String getCachePathOrFallback(String subDir){
        String path = joinPath(cacheDir, subDir);
        if(!ensureDir(path)){
            path = joinPath(filesDir, subDir);
            ensureDir(path);
        }
        return path;
    }

    static boolean ensureDir(String path){
        // A null or empty path returns false without touching the file system.
        if(!TextUtils.isEmpty(path)){
            return FileUtils.mkdirs(path);
        }
        return false;
    }
}
