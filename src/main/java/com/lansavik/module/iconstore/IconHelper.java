package com.lansavik.module.iconstore;

import android.net.Uri;

import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.modules.api.model.IconPackage;
import com.lansavik.modules.download.path.DownloadPaths;
import com.lansavik.modules.launcher.model.LauncherIcon;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import z.hol.model.SimpleFile;

/**
 * An icon pack as a download (type 127, sub id the pack's id, the author in data1), the server
 * addresses of its preview and file, and where it is installed.
 */
public final class IconHelper {

    static final int TYPE_ICON_PACK = 127;

    private IconHelper() {
    }

    public static String getPreviewUrl(IconPackage iconPackage) {
        return HttpLineClient.API_BASE + "icons/preview?id=" + iconPackage.packageId;
    }

    public static SimpleFile toSimpleFile(IconPackage iconPackage) {
        SimpleFile file = new SimpleFile();
        file.setSubId(iconPackage.packageId);
        file.setType(TYPE_ICON_PACK);
        file.setName(iconPackage.name);
        file.setSize(iconPackage.fileSize);
        file.setData1(iconPackage.author);
        file.setUrl(HttpLineClient.API_BASE + "icons/download?id=" + iconPackage.packageId);
        file.setFileSavePath(DownloadPaths.getPath(TYPE_ICON_PACK, iconPackage.packageId + ".zip"));
        return file;
    }

    public static IconPackage toIconPackage(SimpleFile file) {
        IconPackage iconPackage = new IconPackage();
        iconPackage.packageId = file.getSubId();
        iconPackage.name = file.getName();
        iconPackage.author = file.getData1();
        iconPackage.fileSize = file.getSize();
        return iconPackage;
    }

    /** The folder the pack's icons are unpacked into, the one IconStore installs into and lists. */
    static File getInstallDir(IconPackage iconPackage) {
        return IconStore.getPackageDir(iconPackage);
    }

    /**
     * The icons of an installed pack: its image files, in name order, each as an icon named after
     * its file and addressed by its file URI. Read on the io thread, delivered on the main thread.
     */
    public static Observable<List<LauncherIcon>> readIcons(final IconPackage iconPackage) {
        return Observable.fromCallable(new Callable<List<LauncherIcon>>() {
            @Override
            public List<LauncherIcon> call() {
                List<File> files = new ArrayList<File>();
                collectImages(getInstallDir(iconPackage), files);
                Collections.sort(files);
                List<LauncherIcon> icons = new ArrayList<LauncherIcon>(files.size());
                for (File file : files) {
                    LauncherIcon icon = new LauncherIcon();
                    String name = file.getName();
                    icon.name = name.substring(0, name.lastIndexOf('.'));
                    icon.iconUrl = Uri.fromFile(file).toString();
                    icons.add(icon);
                }
                return icons;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static void collectImages(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectImages(child, out);
            } else {
                String name = child.getName().toLowerCase(Locale.US);
                if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
                        || name.endsWith(".webp")) {
                    out.add(child);
                }
            }
        }
    }

    /** Whether the pack is unpacked, with at least one icon. */
    public static boolean isInstalled(IconPackage iconPackage) {
        String[] icons = getInstallDir(iconPackage).list();
        return icons != null && icons.length > 0;
    }
}
