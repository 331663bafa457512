/*
 * Downloads one URL into a temporary file beside the target and then renames that file over the
 * target once the byte count checks out. run() takes the resume offset from the temporary file's
 * length and sends a Range request from that offset. It then chooses the start position and total
 * from the response code and copies the body in 8 KB blocks, reporting progress at most once every
 * PROGRESS_INTERVAL ms. Every outcome goes through the protected on* hooks, which a subclass may
 * override. The volatile cancel flag is checked once before the body is read and again after each
 * block.
 */
package z.hol.net.download;

import android.os.SystemClock;

import com.lansavik.general.base.http.line.HttpLineClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * Downloads one URL to a file with HttpURLConnection. The bytes go to "path.tmp" first; a later
 * run asks only for the rest of them (Range), and the finished file is renamed to path. run()
 * blocks: call it on a worker thread, or start() to get one.
 */
public class FileDownloader implements Runnable {

    /** The save folder cannot be made or written (storage not mounted). */
    public static final int ERROR_UNMOUNT = 10404;
    /** The server did not answer with the file, so its size is unknown. */
    public static final int ERROR_FILE_SIZE = 10500;
    /**
     * These codes are passed as the first number to onFailed. ERROR_URL means the URL could not be
     * parsed. ERROR_NET means an IOException or a body shorter than the total. ERROR_UNKNOWN means
     * any RuntimeException.
     */
    public static final int ERROR_URL = 10804;
    public static final int ERROR_NET = 10805;
    public static final int ERROR_UNKNOWN = 10806;

    /**
     * This is the minimum number of uptime milliseconds between two progress reports in the copy
     * loop. The final report after the loop is sent whatever the time.
     */
    private static final long PROGRESS_INTERVAL = 500;

    private final long mId;
    private final String mUrl;
    private final String mPath;
    private final DownloadListener mListener;
    /**
     * The field is volatile because cancel() is called from another thread than the one running
     * run().
     */
    private volatile boolean mCancelled;
    /**
     * The total is -1 or 0 while the size is unknown. Only the download thread writes it, and the
     * getters read it without a lock.
     */
    private long mTotal;
    private long mCurrent;

    public FileDownloader(long id, String url, String path, DownloadListener listener) {
        mId = id;
        mUrl = url;
        mPath = path;
        mListener = listener;
    }

    public void start() {
        new Thread(this, "FileDownloader-" + mId).start();
    }

    /** Stops the download at the next block; what is on disk stays for a later resume. */
    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public long getId() {
        return mId;
    }

    public long getTotal() {
        return mTotal;
    }

    public long getCurrent() {
        return mCurrent;
    }

    @Override
    public void run() {
        File target = new File(mPath);
        File temp = new File(mPath + ".tmp");
        File dir = target.getParentFile();
        // A missing parent folder that cannot be created fails before any request is made. A null
        // parent skips the check.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            onFailed(ERROR_UNMOUNT);
            return;
        }
        // This is the resume offset. For example, 4096 bytes left in path.tmp makes the request
        // ask for "bytes=4096-".
        long start = temp.isFile() ? temp.length() : 0;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            try {
                conn = HttpLineClient.open(mUrl);
            } catch (MalformedURLException e) {
                onFailed(ERROR_URL);
                return;
            }
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            long length = contentLength(conn);
            // A 416 with a resume offset and no positive Content-Length is taken to mean that the
            // temporary file already holds every byte. The total becomes the offset, and the copy
            // is skipped.
            if (code == 416 && start > 0 && length <= 0) {
                // Nothing after start: the temporary file already holds the whole file.
                mTotal = start;
            } else if (code == HttpURLConnection.HTTP_PARTIAL && start > 0) {
                // A 206 only counts when a Range was sent. For example, 1000 bytes on disk plus a
                // Content-Length of 500 gives a total of 1500. An unknown length leaves the total
                // at -1.
                mTotal = length < 0 ? -1 : start + length;
            } else if (code == HttpURLConnection.HTTP_OK) {
                // A 200 carries the whole body even when a Range was asked for. The offset
                // therefore drops to 0, and the temporary file is truncated instead of appended
                // to.
                start = 0;
                mTotal = length;
            } else {
                // Any other code fails with ERROR_FILE_SIZE, including a 206 that answered no
                // Range.
                onFailed(ERROR_FILE_SIZE);
                return;
            }
            mCurrent = start;
            onPrepared(mTotal, mCurrent);
            // A cancel that arrived while the request was being made is honoured before the body
            // is read, and the temporary file is left untouched.
            if (mCancelled) {
                onCancelled();
                return;
            }
            onStarted(mCurrent, mTotal);
            // A 416 has no body to copy, so the code goes straight to the size check and the
            // rename.
            if (code != 416) {
                in = conn.getInputStream();
                try {
                    // The stream appends after a 206 and truncates after a 200, which keeps the
                    // file's length in step with mCurrent.
                    out = new FileOutputStream(temp, start > 0);
                } catch (IOException e) {
                    onFailed(ERROR_UNMOUNT);
                    return;
                }
                byte[] buffer = new byte[8192];
                long last = SystemClock.uptimeMillis();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // The cancel check comes after a read but before the write, so the block just
                    // read is dropped and mCurrent still matches the bytes on disk.
                    if (mCancelled) {
                        onCancelled();
                        return;
                    }
                    out.write(buffer, 0, n);
                    mCurrent += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - last >= PROGRESS_INTERVAL) {
                        last = now;
                        onProgressed(mTotal, mCurrent);
                    }
                }
                // The stream is closed before the rename so that every byte is written. Setting it
                // to null stops the finally block from closing it a second time.
                out.close();
                out = null;
            }
            // With a known total, fewer bytes than promised means the stream ended early, and the
            // temporary file stays for a resume. A total of 0 or less skips this check.
            if (mTotal > 0 && mCurrent < mTotal) {
                onFailed(ERROR_NET);
                return;
            }
            // The byte count becomes the final total, so a download of unknown size reports its
            // real size in the last progress event.
            mTotal = mCurrent;
            onProgressed(mTotal, mCurrent);
            // Any existing target is deleted before the rename. A failed rename is reported as
            // ERROR_UNMOUNT and leaves the temporary file in place.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                onFailed(ERROR_UNMOUNT);
                return;
            }
            onCompleted();
        } catch (IOException e) {
            onFailed(ERROR_NET);
        } catch (RuntimeException e) {
            onFailed(ERROR_UNKNOWN);
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The method gives -1 when the header is missing or is not a number. The value is parsed as a
     * long, so sizes above the int range survive.
     */
    private static long contentLength(HttpURLConnection conn) {
        String value = conn.getHeaderField("Content-Length");
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do with it
            }
        }
    }

    // The steps below run on the download thread; by default they go to the listener.

    protected void onPrepared(long total, long current) {
        // The hooks do not all put their two numbers in the same order. Prepared and progressed
        // send (total, current), but started sends (current, total).
        if (mListener != null) mListener.send(DownloadListener.PREPARED, mId, total, current);
    }

    protected void onStarted(long current, long total) {
        if (mListener != null) mListener.send(DownloadListener.START, mId, current, total);
    }

    protected void onProgressed(long total, long current) {
        if (mListener != null) mListener.send(DownloadListener.PROGRESS, mId, total, current);
    }

    protected void onCompleted() {
        if (mListener != null) mListener.send(DownloadListener.COMPLETE, mId, 0, 0);
    }

    protected void onFailed(int errorCode) {
        // The error code goes in the first number slot, and the second slot is 0.
        if (mListener != null) mListener.send(DownloadListener.ERROR, mId, errorCode, 0);
    }

    protected void onCancelled() {
        if (mListener != null) mListener.send(DownloadListener.CANCEL, mId, 0, 0);
    }
}
