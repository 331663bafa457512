package z.hol.net.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Events of one download. A {@link FileDownloader} runs on a worker thread; the events reach
 * these methods on the thread that created the listener (the main thread when it has no looper),
 * so they may touch views.
 */
public abstract class DownloadListener extends Handler {

    static final int PREPARED = 1;
    static final int START = 2;
    static final int PROGRESS = 3;
    static final int COMPLETE = 4;
    static final int ERROR = 5;
    static final int CANCEL = 6;

    public DownloadListener() {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    /** Sends an event to this listener's thread; a and b are the sizes or the error code. */
    void send(int what, long id, long a, long b) {
        obtainMessage(what, new long[]{id, a, b}).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        long[] args = (long[]) msg.obj;
        long id = args[0];
        switch (msg.what) {
            case PREPARED:
                onPrepared(id, args[1], args[2]);
                break;
            case START:
                onStart(id);
                break;
            case PROGRESS:
                onProgress(id, args[1], args[2]);
                break;
            case COMPLETE:
                onComplete(id);
                break;
            case ERROR:
                onError(id, (int) args[1]);
                break;
            case CANCEL:
                onCancel(id);
                break;
        }
    }

    /** The size is known: filesize bytes in all, finished of them already on disk. */
    public abstract void onPrepared(long id, long filesize, long finished);

    public abstract void onStart(long id);

    public abstract void onProgress(long id, long filesize, long finished);

    public abstract void onComplete(long id);

    public abstract void onError(long id, int errorCode);

    public abstract void onCancel(long id);

    public abstract void onPause(long id);

    public abstract void onResume(long id);

    public abstract void onDelete(long id);
}
