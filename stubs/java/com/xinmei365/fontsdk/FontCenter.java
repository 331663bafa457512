// Stand-in for the xinmei365 font SDK's entry point (com.xinmei365.fontsdk.FontCenter). The online list
// is the content server's "fonts/list" reply ({"data":[{"id","name","size","url"}]}) and a download
// saves the font's url into the SDK's font folder on external storage, whose .ttf/.otf files are the
// local fonts. Callbacks come on the main thread.
package com.xinmei365.fontsdk;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.lansavik.general.base.http.line.HttpLine;
import com.lansavik.general.base.http.line.HttpLineClient;

import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.callback.FontDownloadCallback;
import com.xinmei365.fontsdk.callback.FontListCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One process-wide instance keeps two maps keyed by file id. The first holds registered fonts:
 * toFonts and addLocalFont fill it, and release clears it. The second holds download urls:
 * loadOnlineFonts fills it and release does not clear it. downloadFont finds a font's url only if
 * loadOnlineFonts has listed that font in this process, and fonts from the online list never enter
 * the first map. Each load or download runs on its own new thread. A download is written to a
 * .part file, which is renamed to the .ttf on success and deleted on failure.
 */
public class FontCenter {
    private static FontCenter sInstance;

    private final Map<String, Font> mFonts = new HashMap<>();
    private final Map<String, String> mUrls = new HashMap<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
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

    public void loadOnlineFonts(final FontListCallback callback, final String appKey) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpLine line = new HttpLine(0, false, HttpLineClient.API_BASE + "fonts/list")
                            .param("key", appKey).data(new TypeToken<List<Map<String, Object>>>() {
                            }.getType());
                    final List<Font> fonts = new ArrayList<>();
                    List<Map<String, Object>> list = (List<Map<String, Object>>) line.call().getData();
                    for (Map<String, Object> item : list) {
                        Font font = new Font();
                        font.setFontId(((Number) item.get("id")).intValue());
                        font.setFontName((String) item.get("name"));
                        font.setFileId("font" + font.getFontId());
                        font.setFontSize(((Number) item.get("size")).longValue());
                        font.setDownloadable(true);
                        File file = new File(getFontDir(), font.getFontName() + ".ttf");
                        font.setLocalFont(file.isFile());
                        font.setFontLocalPath(file.isFile() ? file.getPath() : null);
                        synchronized (FontCenter.this) {
                            mUrls.put(font.getFileId(), (String) item.get("url"));
                        }
                        fonts.add(font);
                    }
                    mMain.post(() -> callback.onSuccess(fonts.isEmpty() ? null : fonts));
                } catch (Exception e) {
                    mMain.post(() -> callback.onFailure(String.valueOf(e)));
                }
            }
        }.start();
    }

    public void downloadFont(final FontDownloadCallback callback, final Font font, Context context) {
        final String fileId = font.getFileId();
        final String url;
        synchronized (this) {
            url = mUrls.get(fileId);
        }
        new Thread() {
            @Override
            public void run() {
                File file = new File(getFontDir(), font.getFontName() + ".ttf");
                File part = new File(file.getPath() + ".part");
                try {
                    mMain.post(() -> callback.onStart(fileId));
                    HttpURLConnection connection = HttpLineClient.open(url);
                    long total = connection.getContentLength();
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final long current = done;
                            mMain.post(() -> callback.onProgress(fileId, current, total > 0 ? total : current));
                        }
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot save " + file);
                    }
                    font.setFontLocalPath(file.getPath());
                    font.setLocalFont(true);
                    mMain.post(() -> callback.onSuccess(fileId, file.getPath()));
                } catch (Exception e) {
                    part.delete();
                    mMain.post(() -> callback.onFailed(fileId, -1, String.valueOf(e)));
                }
            }
        }.start();
    }

    public synchronized Font getFontByFileId(String fileId) {
        return mFonts.get(fileId);
    }
}
