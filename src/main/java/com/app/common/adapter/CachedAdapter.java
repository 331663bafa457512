/*
 * Base list adapter that holds one response of type E and, when image loading is on, shows a
 * thumbnail for each row from a local file. preload checks a range of rows, and collectMissing
 * pairs each absent local file with its remote URL. startDownload hands both arrays to a
 * Downloader, whose RefreshListener redraws the list after every file, and getThumb decodes
 * whatever file exists. Subclasses supply setData and clear and override getRemoteUrl and
 * getLocalPath, which return null here.
 */
package com.app.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.app.common.download.Downloader;
import com.app.common.request.BaseXmlResponse;
import com.app.common.util.ImageUtils;

import java.io.File;

/**
 * 带缓存列表
 * 
 */
public abstract class CachedAdapter<E extends BaseXmlResponse> extends BaseAdapter {

    protected E data;
    /**
     * Gates both preload and getThumb; when false, no downloads start and getThumb returns null.
     */
    protected boolean loadEnabled = false;
    public Context context;
    private int thumbWidth = 72, thumbHeight = 72;

    Downloader downloader;

    public CachedAdapter(Context context, E data, boolean loadImg) {
        this.context = context;
        this.data = data;
        this.loadEnabled = loadImg;
    }

    public abstract void setData(E data);

    public E getData() {
        return data;
    }

    public void preload(int start, int end) {
        if (loadEnabled) {
            preloadRange(start, end);
        }
    }

    /**
     * pos is ignored, so each downloaded file redraws the whole list.
     */
    public void refreshView(int pos) {
        super.notifyDataSetChanged();
    }

    private void preloadRange(int start, int end) {
        // Runs only for a non-empty range inside the list: with 20 rows, preload(10, 20) proceeds,
        // while preload(10, 25) or preload(5, 5) does nothing.
        if (getCount() >= end && end > start) {
            String missing[][] = collectMissing(start, end);
            if (missing != null)
                startDownload(missing[0], missing[1]);
        }
    }

    void startDownload(String urls[], String paths[]) {
        downloader = new Downloader(context, urls, paths);
        downloader.setCallback(new RefreshListener(this));
        downloader.start();
    }

    public boolean isLoadEnabled() {
        return loadEnabled;
    }

    /**
     * 获取远程图片地址
     */
    public String getRemoteUrl(int i) {
        return null;
    }

    public String getLocalPath(int i) {
        return null;
    }

    public Bitmap getThumb(int i) {
        Bitmap thumb = null;
        if (loadEnabled) {
            String path = getLocalPath(i);
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                // An empty file is treated like a missing one and gives no thumbnail.
                if (f.exists() && f.length() > 0)
                    thumb = ImageUtils.decodeBitmap(path, thumbWidth, thumbHeight);
            }
        }
        return thumb;
    }

    // returns {remote urls, local paths} of the range; null when every local file exists
    protected String[][] collectMissing(int start, int end) {
        // Example: start 10 and end 13 give cnt 3; if only row 11 lacks its file, the result is
        // URLs {null, url11, null} with all three paths, and BatchDownloadTask skips the null
        // URLs.
        int cnt = end - start;
        int fail = 0;
        String missing[][] = new String[2][];
        missing[0] = new String[cnt];
        missing[1] = new String[cnt];
        for (int i = 0; i < cnt; i++) {
            missing[1][i] = this.getLocalPath(start + i);
            if (!(new File(missing[1][i]).exists())) {
                missing[0][i] = this.getRemoteUrl(start + i);
                fail++;
            }
        }
        if (fail > 0) {
            return missing;
        }
        return null;
    }

    public abstract void clear();

    public boolean hasMore() {
        return (data != null && data.page != null) ? data.page.canLoadMore() : false;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not a row object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
