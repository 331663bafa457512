// Stand-in for the xinmei365 font SDK's entry point (com.xinmei365.fontsdk.FontCenter). There is no font
// server: the online list is always empty and downloads fail; local fonts are the .ttf/.otf files in
// the SDK's font folder on external storage.
package com.xinmei365.fontsdk;

import android.content.Context;
import android.os.Environment;

import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.callback.FontDownloadCallback;
import com.xinmei365.fontsdk.callback.FontListCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontCenter {
    private static FontCenter sInstance;

    private final Map<String, Font> mFonts = new HashMap<>();
    private boolean mInitialized;

    public static synchronized FontCenter getInstance() {
        if (sInstance == null) {
            sInstance = new FontCenter();
        }
        return sInstance;
    }

    /** Paired with release(). */
    public void init() {
        mInitialized = true;
    }

    public synchronized void release() {
        mInitialized = false;
        mFonts.clear();
    }

    public static File getFontDir() {
        return new File(Environment.getExternalStorageDirectory(), "xinmei365/fonts");
    }

    /** Paths of the typeface files in the font folder, sorted by name. */
    public List<String> getLocalFontPaths() {
        List<String> paths = new ArrayList<>();
        File[] files = getFontDir().listFiles();
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase(java.util.Locale.US);
                if (file.isFile() && (name.endsWith(".ttf") || name.endsWith(".otf"))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }

    /** Turns a list of paths (String or File) or fonts into fonts; the result can be added to. */
    public synchronized List<Font> toFonts(List<?> items) {
        List<Font> fonts = new ArrayList<>();
        if (items == null) {
            return fonts;
        }
        for (Object item : items) {
            Font font;
            if (item instanceof Font) {
                font = (Font) item;
            } else if (item instanceof String || item instanceof File) {
                File file = item instanceof File ? (File) item : new File((String) item);
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                font = new Font();
                font.setFontName(dot > 0 ? name.substring(0, dot) : name);
                font.setFontId(file.getAbsolutePath().hashCode());
                font.setFileId(font.getFontName());
                font.setFontLocalPath(file.getAbsolutePath());
                font.setFontSize(file.length());
                font.setLocalFont(true);
            } else {
                continue;
            }
            if (font.getFileId() != null) {
                mFonts.put(font.getFileId(), font);
            }
            fonts.add(font);
        }
        return fonts;
    }

    /** Registers a font whose file is already on the device as a local font. */
    public synchronized void addLocalFont(Font font) {
        font.setLocalFont(true);
        if (font.getFileId() != null) {
            mFonts.put(font.getFileId(), font);
        }
    }

    /** The font server is not available, so the list is reported as having no result. */
    public void loadOnlineFonts(FontListCallback callback, String appKey) {
        callback.onSuccess(null);
    }

    public void downloadFont(FontDownloadCallback callback, Font font, Context context) {
        callback.onFailed(font.getFileId(), -1, "font server not available");
    }

    public synchronized Font getFontByFileId(String fileId) {
        return mFonts.get(fileId);
    }
}
