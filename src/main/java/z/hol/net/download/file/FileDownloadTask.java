package z.hol.net.download.file;

import z.hol.model.SimpleFile;
import z.hol.net.download.AbsDownloadManager;

/**
 * A download of one {@link SimpleFile}, kept by {@link FileDownloadManager}.
 */
public class FileDownloadTask extends AbsDownloadManager.Task {

    private final FileDownloadManager mManager;
    private final long mTaskId;
    private final SimpleFile mFile;
    private volatile int mStatus = AbsDownloadManager.STATE_STOPPED;
    private volatile long mCurrentPos;
    private volatile long mTotal;
    /** The run now downloading or queued for this task, null when none is. */
    FileDownloadManager.TaskRunner mRunner;
    /** Stopped by a failure or by the end of the process, not by the user: a resume may restart it. */
    volatile boolean mStalled;
    /** Held while a run writes the file, so that a new run waits for a cancelled one to end. */
    final Object mFileLock = new Object();

    FileDownloadTask(FileDownloadManager manager, long taskId, SimpleFile file) {
        mManager = manager;
        mTaskId = taskId;
        mFile = file;
    }

    @Override
    public long getTaskId() {
        return mTaskId;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    void setStatus(int status) {
        mStatus = status;
    }

    void setProgress(long currentPos, long total) {
        mCurrentPos = currentPos;
        mTotal = total;
    }

    public SimpleFile getSimpleFile() {
        return mFile;
    }

    public String getFileSavePath() {
        return mFile.getFileSavePath();
    }

    public String getName() {
        return mFile.getName();
    }

    public long getSubId() {
        return mFile.getSubId();
    }

    /** The file's type (121 theme, 122 wallpaper, ...). */
    public int getType() {
        return mFile.getType();
    }

    /** The file's type, which the download filters sort by. */
    public int getSubType() {
        return mFile.getType();
    }

    /** Bytes on disk so far. */
    public long getCurrentPos() {
        return mCurrentPos;
    }

    /** Size of the whole file, 0 or less while unknown. */
    public long getTotal() {
        return mTotal;
    }

    /** Queues this task (again), resuming from what is already on disk. */
    public void start() {
        mManager.startTask(mTaskId);
    }
}
