/*
 * Builds file paths for cached lists by appending fixed names to AppPaths' cache folder, and loads
 * or saves the downloaded-item lists and lock-screen data through FileStore. Flags and page
 * numbers become part of the file names, so each combination has its own file.
 */
package com.lx.launcher.async;

import android.text.TextUtils;

import com.app.common.util.FileStore;
import com.lx.launcher.setting.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

public class DataPaths {

    static String getTypeFolder(int isOther) {
        // Only 1 selects the wallpaper folder; every other value, including 0 and negatives,
        // selects lockscreen.
        return isOther == 1 ? "wallpaper" : "lockscreen";
    }

    // 获取显示图文件夹
    public static String getDownloadFolder(int isMine) {
        return AppPaths.getDownloadPathOrFallback(getTypeFolder(isMine));
    }

    /*** 壁纸/锁屏分类集合 ***/
    public static String getTypePath(int isOther) {
        return isOther == 1 ? AppPaths.getCachePathOrFallback("") + "wallpapertypelist.dat" :
                AppPaths.getCachePathOrFallback("") + "lockscreenpapertypelist.dat";
    }

    /**
     * 主题类型集合
     */
    public static String getTypeListPath() {
        return AppPaths.getCachePathOrFallback("") + "themetypelist.dat";
    }

    /*** 在线列表集合
     * 当前页标
     * ***/
    public static String getOnlineListPath(int isMine, int page) {
        // E.g. isMine 1 and page 3 give the base plus "wallpaperonlinelist3.dat"; any other flag
        // uses the lock-screen name.
        return isMine == 1 ? AppPaths.getCachePathOrFallback("") + "wallpaperonlinelist" + page + ".dat" :
                AppPaths.getCachePathOrFallback("") + "lockscreenpaperonlinelist" + page + ".dat";
    }

    /**
     * 选中分类的所有桌面-缓存文件
     * 包括分段
     */
    public static String getThemeListPath(int isMine, int subCate) {
        // Both numbers go into the name, e.g. 0 and 5 give "themelist0_5.dat".
        return AppPaths.getCachePathOrFallback("") + "themelist" + isMine + "_" + subCate + ".dat";
    }


    /** First page of a theme list page of the given status (ThemeListPage). */
    public static String themeListCacheKey(int status) {
        return AppPaths.getCachePathOrFallback("") + "themeliststatus" + status + ".dat";
    }

    /**
     * 当前页标的用户主题集合
     */
    public static String getUserThemeListPath(int groupCode) {
        return AppPaths.getCachePathOrFallback("") + "themelistuser" + groupCode + ".dat";
    }

    /** The themes applied on this device (ThemeItem list, by size and uuid). */
    public static String getThemeHistoryPath() {
        return AppPaths.getCachePathOrFallback("") + "themehistory.dat";
    }

    /*** 主题应用数据文件 ***/
    public static String getThemeApplyPath() {
        return AppPaths.getCachePathOrFallback("") + "themeapply.dat";
    }

    /**
     * app列表对象保存路径
     */
    public static String getAppListPath(int appIndex) {
        return AppPaths.getCachePathOrFallback("") + "applist" + appIndex + ".dat";
    }

    /**
     * 应用分类集合
     */
    public static String getAppCatePath() {
        return AppPaths.getCachePathOrFallback("") + "appcate.dat";
    }

    /* 应用推广 */
    public static String getAppAdPath() {
        return AppPaths.getCachePathOrFallback("") + "appad.dat";
    }

    // 已下载数据
    public static List<DownloadItem> loadDownloaded(int isMine) {
        // A null load result becomes a new empty list, so callers can always add to it.
        List<DownloadItem> downs = (List<DownloadItem>) FileStore.load(getDownloadFolder(isMine) + "down.dat");
        if (downs == null) {
            downs = new ArrayList<>();
        }
        return downs;
    }

    // 保存下载后的结果/数据文件
    public static void saveDownloaded(DownloadItem down, int isMine) {
        List<DownloadItem> downs = loadDownloaded(isMine);
        // Duplicates are found with DownloadItem.equals; a new item goes to the front so the list
        // is newest first, and the file is rewritten either way.
        if (!downs.contains(down)) {
            downs.add(0, down);
        }
        FileStore.save(downs, getDownloadFolder(isMine) + "down.dat");
    }

    //移除下载列表
    public static void removeDownloaded(DownloadItem item, int isMine) {
        List<DownloadItem> downs = loadDownloaded(isMine);
        // Removes the first equal item, if there is one, and saves the list back.
        downs.remove(item);
        FileStore.save(downs, getDownloadFolder(isMine) + "down.dat");
    }


    // 加载锁屏数据
    public static String loadLockData() {
        String path = AppPaths.getDatPath("lockscreen") + "lock.dat";
        String data = (String) FileStore.load(path);
        // Null or empty stored data comes back as an empty string, never null.
        return TextUtils.isEmpty(data) ? "" : data;
    }

    // 保存锁屏数据
    public static void saveLockData(String data) {
        FileStore.save(data, AppPaths.getDatPath("lockscreen") + "lock.dat");
    }

}
