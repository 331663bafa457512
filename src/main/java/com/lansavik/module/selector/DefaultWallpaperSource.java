/*
 * Builds the selector's list from two storage folders, reading them on each call with nothing
 * cached. Each folder is sorted by last-modified time before its files are appended, so the first
 * folder's papers always come before the second's.
 */
package com.lansavik.module.selector;

import android.net.Uri;

import com.lansavik.modules.wallpaper.PaperStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The papers downloaded from the wallpaper store: wallpapers, then lock screen papers, newest
 * first in each folder.
 */
public class DefaultWallpaperSource implements WallpaperSource {

    @Override
    public List<Wallpaper> loadWallpapers() {
        List<Wallpaper> papers = new ArrayList<Wallpaper>();
        addFolder(papers, new File(PaperStorage.paperDir));
        addFolder(papers, new File(PaperStorage.liveDir));
        return papers;
    }

    private static void addFolder(List<Wallpaper> papers, File dir) {
        File[] files = dir.listFiles();
        // listFiles() returns null when the folder is missing or unreadable, and then that folder
        // adds nothing.
        if (files == null) {
            return;
        }
        List<File> list = Arrays.asList(files);
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so later times come first (newest first).
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : list) {
            // Subfolders are skipped, and only plain files become papers.
            if (file.isFile()) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                // The name drops the last extension: "sea.jpg" gives "sea". A dot at index 0, as
                // in ".nomedia", keeps the whole name.
                papers.add(new Wallpaper(Uri.fromFile(file), dot > 0 ? name.substring(0, dot) : name));
            }
        }
    }
}
