package com.app.common.bll;

import android.content.Context;
import android.text.TextUtils;

import com.app.common.download.HttpResponse;
import com.app.common.download.ProgressListener;
import com.app.common.net.UHttp;
import com.app.common.util.FileStore;

import java.io.File;

/**
 * Sends the legacy XML requests and parses their replies into a {@link BllXmlPull}. Paged
 * requests ask for the page after the given one (the first page for none). A reply that cannot
 * be had or read gives null.
 */
public class BllObject {

    public static BllXmlPull Get(BllXmlPull bll, Context context, String url, String params, CPage page) {
        return Get(bll, context, url, params, page, null, false, false);
    }

    /**
     * @param cachePath file the first page is kept in
     * @param useCache  whether a kept first page is given back instead of asking the server
     * @param saveCache whether a fetched first page is kept
     */
    public static BllXmlPull Get(BllXmlPull bll, Context context, String url, String params, CPage page,
                                 String cachePath, boolean useCache, boolean saveCache) {
        boolean firstPage = page == null;
        if (firstPage && useCache && !TextUtils.isEmpty(cachePath) && new File(cachePath).exists()) {
            Object cached = FileStore.read(cachePath);
            if (cached instanceof BllXmlPull && !((BllXmlPull) cached).isEmpty()) {
                return (BllXmlPull) cached;
            }
        }
        HttpResponse response = HttpResponse.get(context, url, query(params, page));
        BllXmlPull result = read(bll, response);
        if (result != null && firstPage && saveCache && !TextUtils.isEmpty(cachePath) && !result.isEmpty()) {
            FileStore.write(result, cachePath);
        }
        return result;
    }

    public static BllXmlPull Post(BllXmlPull bll, Context context, String url, String params, CPage page) {
        return read(bll, HttpResponse.post(context, url, query(params, page)));
    }

    /** Uploads the files (part "file0", "file1", ...) with the params in the URL. */
    public static BllXmlPull PostFiles(BllXmlPull bll, Context context, String url, String params,
                                       String[] files, final UHttp.OnPostedListener listener) {
        String[] parts = new String[files == null ? 0 : files.length * 2];
        for (int i = 0; files != null && i < files.length; i++) {
            parts[2 * i] = "file" + i;
            parts[2 * i + 1] = files[i];
        }
        ProgressListener progress = listener == null ? null : new ProgressListener() {
            @Override
            public void onProgress(long total, long bytes) {
                listener.onPosted(total, bytes);
            }
        };
        return read(bll, HttpResponse.upload(context, url, params, parts, progress));
    }

    private static String query(String params, CPage page) {
        String query = params == null ? "" : params;
        if (page != null) {
            query += (query.length() > 0 ? "&" : "") + "p=" + (page.getP() + 1);
        }
        return query;
    }

    private static BllXmlPull read(BllXmlPull bll, HttpResponse response) {
        if (bll == null || response == null || response.error || response.inputStream == null) {
            if (response != null) {
                response.close();
            }
            return null;
        }
        try {
            bll.parse(response.inputStream);
            return bll;
        } catch (Exception e) {
            return null;
        } finally {
            response.close();
        }
    }
}
