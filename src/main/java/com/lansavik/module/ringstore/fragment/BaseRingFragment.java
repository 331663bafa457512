/*
 * Holds the shared state of the ring pages: the type, price and order arguments, the injected lock
 * configuration, and the download manager used to find finished ring downloads. onCreate injects
 * dependencies. onRestoreData then reads the arguments, picks the configured ring for the type
 * into the static currentRing, and gets the download manager. Subclasses call loadLocalRings and
 * isRingFileExists, and implement handleBackPressed for the hosting activity.
 */
package com.lansavik.module.ringstore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.modules.config.LockConfig2;
import com.lansavik.modules.ring.model.RingModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import z.hol.model.SimpleFile;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.file.FileDownloadManager;
import z.hol.net.download.file.FileDownloadTask;

public abstract class BaseRingFragment extends BaseListFragment {
    /**
     * Replaced by the "ring_order" argument; for a bundle without that key, getString gives null.
     */
    protected String ringOrder = "new";
    /**
     * Read from the arguments, or -1 when the key is missing; hot pages pass 0 and new pages pass
     * -1.
     */
    protected int ringPrice;
    /**
     * 343 or 454 picks which configured ring becomes currentRing.
     */
    protected int ringType;

    /**
     * Filled by ServiceLocator.inject(this, BaseRingFragment.class) in onCreate; may stay null,
     * which onRestoreData checks.
     */
    @Bind(value = "configure")
    protected LockConfig2 configuration;
    /**
     * Static, so every ring fragment shares it; the last onRestoreData with a known type wins. For
     * example, a fragment with type 454 replaces a ring loaded for 343.
     */
    protected static RingModel currentRing;
    protected ArrayList<RingModel> rings;
    /**
     * Set in onRestoreData, set lazily again in loadLocalRings, and set to null in onDestroy.
     */
    protected FileDownloadManager downloadManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator.inject(this, BaseRingFragment.class);
    }

    @Override
    protected void initData() {
        super.initData();
        // Two-column grid for the ring cards.
        createGridLayoutManager(2);
        setMenuEnabled(true);
    }

    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        downloadManager = FileDownloadManager.getInstance(getActivity());
        final Bundle arg = getArguments();
        if (arg != null) {
            ringPrice = arg.getInt("ring_price", -1);
            ringOrder = arg.getString("ring_order");
            ringType = arg.getInt("com.lansavik.modules.ringstore.RING_TYPE");
        }

        // Ring types other than 343 and 454 leave currentRing as it was.
        if (configuration != null) {
            if (ringType == 343) {
                currentRing = configuration.getRing(343);
            } else
            if (ringType == 454) {
                currentRing = configuration.getRing(454);
            }
        }

        RecyclerView recyclerView = pullToRefresh.getRefreshableView();
        // The touch listener is detached from the list, so item touches go only to the adapters'
        // click listeners.
        recyclerView.removeOnItemTouchListener(touchListener);
    }

    /**
     * Returns null when there is no activity or the manager has no task list; otherwise it returns
     * the files of finished tasks, possibly an empty list.
     */
    protected ArrayList<SimpleFile> loadLocalRings() {
        if (downloadManager == null) {
            if (getActivity() == null) {
                return null;
            }
            downloadManager = FileDownloadManager.getInstance(getActivity());
        }
        ArrayList<FileDownloadTask> validTasks = new ArrayList<FileDownloadTask>();
        List<AbsDownloadManager.Task> tasks = downloadManager.getTasks();
        if (tasks != null) {
            // Only finished downloads count as local rings
            for (AbsDownloadManager.Task t : tasks) {
                if (t.getStatus() == 3) {
                    // Assumes each finished task is a FileDownloadTask; any other Task type throws
                    // ClassCastException here.
                    validTasks.add((FileDownloadTask) t);
                }
            }

            ArrayList<SimpleFile> files = new ArrayList<SimpleFile>();
            for (FileDownloadTask task : validTasks) {
                files.add(task.getSimpleFile());
            }
            return files;
        } else {
            return null;
        }
    }

    /**
     * Callers check for an empty path first; a null path would make the File constructor throw
     * NullPointerException.
     */
    protected boolean isRingFileExists(RingModel ring) {
        String filePath = ring.getFileSavePath();
        return new File(filePath).exists();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadManager != null) {
            // Only drops the reference; the manager itself is left running.
            downloadManager = null;
        }
    }

    /**
     * Returns true when the fragment consumed the back press; otherwise RingStoreActivity runs its
     * normal back handling.
     */
    public abstract boolean handleBackPressed();
}
