package com.app.download.bean;

import com.app.common.util.FileStore;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * All download tasks, kept on disk between runs. The first list holds the unfinished tasks, the
 * second the finished ones.
 */
public class DownloadTaskList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();

    private transient String savePath;

    static DownloadTaskList load(String path) {
        Object o = path == null ? null : FileStore.read(path);
        DownloadTaskList list = o instanceof DownloadTaskList ? (DownloadTaskList) o : new DownloadTaskList();
        list.savePath = path;
        for (DownloadTask t : list.tasks) {
            // a download cut off by the end of the process continues when started again
            if (t.hasFlag(2) || t.hasFlag(4)) {
                t.setState(16);
            }
        }
        return list;
    }

    public synchronized void save() {
        if (savePath != null) {
            FileStore.write(this, savePath);
        }
    }

    public synchronized void add(DownloadTask task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public synchronized void removeTask(DownloadTask task) {
        tasks.remove(task);
    }

    /** The task downloading from url, or null. */
    public synchronized DownloadTask find(String url) {
        for (DownloadTask t : tasks) {
            if (t.getUrl() != null && t.getUrl().equals(url)) {
                return t;
            }
        }
        return null;
    }

    /** The screen-started download (FileSeed) of url, or null. */
    public synchronized FileSeed isExisted(String url) {
        DownloadTask t = find(url);
        return t instanceof FileSeed ? (FileSeed) t : null;
    }

    /** Whether an unfinished task writes to the file at path. */
    public synchronized boolean contains(String path) {
        for (DownloadTask t : tasks) {
            if (t.getState() != 8 && new File(t.getFilePath()).getAbsolutePath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    private ArrayList<DownloadTask> select(boolean finished) {
        ArrayList<DownloadTask> out = new ArrayList<DownloadTask>();
        for (DownloadTask t : tasks) {
            if ((t.getState() == 8) == finished) {
                out.add(t);
            }
        }
        return out;
    }

    public synchronized int getFirstCount() {
        return select(false).size();
    }

    public synchronized DownloadTask getFirstTask(int index) {
        ArrayList<DownloadTask> l = select(false);
        return index >= 0 && index < l.size() ? l.get(index) : null;
    }

    public synchronized int getSecondCount() {
        return select(true).size();
    }

    public synchronized DownloadTask getSecondTask(int index) {
        ArrayList<DownloadTask> l = select(true);
        return index >= 0 && index < l.size() ? l.get(index) : null;
    }
}
