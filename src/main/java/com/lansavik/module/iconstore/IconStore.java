/*
 * Works out both paths of a package from its id under the icon download folder. installPackage
 * extracts the zip entries into the package folder, writes package.properties last, then clears
 * the cached list. readPackages counts as installed only those subfolders that hold a readable
 * properties file with numeric values. getPackages fills and serves the cache under the instance
 * lock. The Observables read it only when subscribed, on the subscriber's thread, since no
 * scheduler is set here.
 */
package com.lansavik.module.iconstore;

import com.lansavik.modules.api.model.IconPackage;
import com.lansavik.modules.download.path.DownloadPaths;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import rx.Observable;

/**
 * The installed icon packages. A downloaded package is the zip file "packageId.zip" in the icon
 * download folder; installing unpacks it into the folder "packageId" beside it, with the package's
 * name, author and size kept in package.properties. The list is read once and kept until a
 * reload, install or delete.
 */
public class IconStore {

    private static final String INFO_FILE = "package.properties";

    /**
     * A null value means the cache is stale. It is read and written only in synchronized methods,
     * and it holds an unmodifiable list.
     */
    private List<IconPackage> packages;

    public static File getPackageDir(IconPackage iconPackage) {
        // For packageId 42, the folder is "42" and the zip "42.zip", both where DownloadPaths
        // places type 127 files.
        return new File(DownloadPaths.getPath(IconHelper.TYPE_ICON_PACK, String.valueOf(iconPackage.packageId)));
    }

    public static File getPackageFile(IconPackage iconPackage) {
        return new File(DownloadPaths.getPath(IconHelper.TYPE_ICON_PACK, iconPackage.packageId + ".zip"));
    }

    /** The installed packages, read from the folder the first time. */
    public Observable<List<IconPackage>> loadIcons() {
        // The callable runs once per subscription: the first run reads the disk, and later runs
        // return the cached list until it is invalidated.
        return Observable.fromCallable(new Callable<List<IconPackage>>() {
            @Override
            public List<IconPackage> call() {
                return getPackages(false);
            }
        });
    }

    /** The installed packages, read from the folder again. */
    public Observable<List<IconPackage>> reloadIcons() {
        return Observable.fromCallable(new Callable<List<IconPackage>>() {
            @Override
            public List<IconPackage> call() {
                return getPackages(true);
            }
        });
    }

    public Observable<List<IconPackage>> loadPackages() {
        return loadIcons();
    }

    public Observable<List<IconPackage>> refreshPackages() {
        return reloadIcons();
    }

    /** Unpacks the downloaded zip of the package. False when it is missing or unreadable. */
    public boolean installPackage(IconPackage iconPackage) throws IOException {
        File zip = getPackageFile(iconPackage);
        if (!zip.isFile()) {
            return false;
        }
        File dir = getPackageDir(iconPackage);
        // An existing folder is reused; files already in it stay, and entries with the same names
        // overwrite them.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        try {
            // The separator keeps folder "42" from matching a sibling such as "420" by prefix.
            String root = dir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // The canonical path resolves "..". For example, an entry "../43/a.png" resolves
                // into the sibling folder "43".
                File target = new File(dir, entry.getName());
                // Entries that would land outside the package folder are skipped.
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are created here because a zip need not contain entries for
                    // its directories.
                    target.getParentFile().mkdirs();
                    // copy reads only the current entry, until its end, and leaves the stream open
                    // for getNextEntry.
                    copy(in, target);
                }
            }
        } finally {
            in.close();
        }
        Properties info = new Properties();
        info.setProperty("packageId", String.valueOf(iconPackage.packageId));
        // Properties.setProperty rejects null, so a missing name falls back to the id and a
        // missing author to an empty string.
        info.setProperty("name", iconPackage.name != null ? iconPackage.name : String.valueOf(iconPackage.packageId));
        info.setProperty("author", iconPackage.author != null ? iconPackage.author : "");
        info.setProperty("fileSize", String.valueOf(iconPackage.fileSize));
        // The info file is written only after every entry has been extracted, so a failed
        // extraction leaves a folder that readPackages skips.
        OutputStream out = new FileOutputStream(new File(dir, INFO_FILE));
        try {
            info.store(out, null);
        } finally {
            out.close();
        }
        invalidate();
        return true;
    }

    /** Deletes the installed folder and the downloaded zip. */
    public boolean deletePackage(IconPackage iconPackage) {
        // zip.delete() comes first in the expression, so it runs even when removing the folder
        // failed; the result is true only when both are gone.
        boolean deleted = delete(getPackageDir(iconPackage));
        File zip = getPackageFile(iconPackage);
        if (zip.exists()) {
            deleted = zip.delete() && deleted;
        }
        invalidate();
        return deleted;
    }

    private synchronized void invalidate() {
        packages = null;
    }

    private synchronized List<IconPackage> getPackages(boolean reload) {
        // With reload true, the folder is scanned again even when a cached list exists.
        if (packages == null || reload) {
            packages = Collections.unmodifiableList(readPackages());
        }
        return packages;
    }

    private static List<IconPackage> readPackages() {
        List<IconPackage> result = new ArrayList<IconPackage>();
        // A missing or unreadable folder makes listFiles return null, which gives an empty list;
        // zip files in it have no info file inside and are skipped.
        File[] dirs = new File(DownloadPaths.getPath(IconHelper.TYPE_ICON_PACK, "")).listFiles();
        if (dirs == null) {
            return result;
        }
        for (File dir : dirs) {
            File infoFile = new File(dir, INFO_FILE);
            if (!infoFile.isFile()) {
                continue;
            }
            Properties info = new Properties();
            try {
                InputStream in = new FileInputStream(infoFile);
                try {
                    info.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // A package whose info file cannot be read is left out rather than failing the
                // whole list.
                continue;
            }
            IconPackage iconPackage = new IconPackage();
            try {
                // The id falls back to the folder name. A non-numeric id or size drops that folder
                // from the list.
                iconPackage.packageId = Long.parseLong(info.getProperty("packageId", dir.getName()));
                iconPackage.fileSize = Long.parseLong(info.getProperty("fileSize", "0"));
            } catch (NumberFormatException e) {
                continue;
            }
            iconPackage.name = info.getProperty("name", dir.getName());
            iconPackage.author = info.getProperty("author", "");
            result.add(iconPackage);
        }
        return result;
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
        try {
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends when read returns -1 at the end of the input.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are deleted first, since File.delete fails on a non-empty folder; their
                // results are ignored, and only whether the file itself is gone counts, true when
                // it never existed.
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
