package com.lansavik.module.ringstore.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.lansavik.common.log.Logger;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.module.appstore.R;
import com.lansavik.module.ringstore.RingEvent;
import com.lansavik.modules.ring.model.RingModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import z.hol.model.SimpleFile;
import z.hol.net.download.file.FileDownloadTask;

/**
 * The rings on this device (the finished ring downloads, type 126) for the ring store pages, and
 * the one player that plays them. The local list is read again by {@link #syncStatus}, which
 * posts it in a {@link RingEvent}; the store page matches its rings against it.
 */
public final class RingStoreUtils {

    private static final int TYPE_RING = 126;

    private static final List<RingModel> sLocalRings = new ArrayList<RingModel>();
    /**
     * The sub ids of the store's rings of every page given to {@link #sortRings}. Each page keeps
     * its own copy of a ring that several pages list, with the download address set on it.
     */
    private static final Set<Long> sStoreRings = new HashSet<Long>();
    private static MediaPlayer sPlayer;

    private RingStoreUtils() {
    }

    /** Number of rings on the device as of the last sync. */
    public static synchronized int getCount() {
        return sLocalRings.size();
    }

    /** Takes the downloaded ring files (whose file is there) as the local rings and posts them. */
    public static void syncStatus(ArrayList<SimpleFile> files) {
        ArrayList<RingModel> rings = new ArrayList<RingModel>();
        if (files != null) {
            for (SimpleFile file : files) {
                if (file.getType() == TYPE_RING && exists(file)) {
                    RingModel ring = new RingModel(file);
                    ring.setDownloaded(true);
                    rings.add(ring);
                }
            }
        }
        synchronized (RingStoreUtils.class) {
            sLocalRings.clear();
            sLocalRings.addAll(rings);
        }
        BusProvider.getInstance().post(new RingEvent(new ArrayList<RingModel>(rings)));
    }

    /** Keeps a finished ring download as a local ring; true when its file is there. */
    public static boolean saveDownloadedRing(FileDownloadTask task) {
        SimpleFile file = task.getSimpleFile();
        if (file.getType() != TYPE_RING || !exists(file)) {
            return false;
        }
        synchronized (RingStoreUtils.class) {
            if (findLocal(file.getSubId()) == null) {
                RingModel ring = new RingModel(file);
                ring.setDownloaded(true);
                sLocalRings.add(ring);
            }
        }
        return true;
    }

    /**
     * The store's rings, in the store's order, each marked downloaded with the saved file of the
     * local ring of the same sub id, or not downloaded.
     */
    public static synchronized ArrayList<RingModel> sortRings(ArrayList<RingModel> rings) {
        if (rings == null) {
            return null;
        }
        ArrayList<RingModel> sorted = new ArrayList<RingModel>(rings.size());
        for (RingModel ring : rings) {
            RingModel local = findLocal(ring.getSubId());
            ring.setDownloaded(local != null);
            if (local != null) {
                ring.setFileSavePath(local.getFileSavePath());
            }
            sorted.add(ring);
            sStoreRings.add(ring.getSubId());
        }
        return sorted;
    }

    /** Marks the ring in use selected (same sub id, or same name for rings without one). */
    public static ArrayList<RingModel> merge(RingModel current, ArrayList<RingModel> rings) {
        if (rings == null) {
            return null;
        }
        for (RingModel ring : rings) {
            ring.setSelected(current != null && ring.getSubId() == current.getSubId()
                    && (ring.getSubId() != 0 || TextUtils.equals(ring.getName(), current.getName())));
        }
        return rings;
    }

    /**
     * The local rings whose file is still there, after the default ring (no file, the name
     * ring_store_ring_default).
     */
    public static ArrayList<RingModel> filterRings(Context context, ArrayList<RingModel> rings) {
        ArrayList<RingModel> filtered = new ArrayList<RingModel>();
        RingModel defaultRing = new RingModel();
        defaultRing.setName(context.getString(R.string.ring_store_ring_default));
        filtered.add(defaultRing);
        if (rings != null) {
            for (RingModel ring : rings) {
                if (exists(ring)) {
                    filtered.add(ring);
                }
            }
        }
        return filtered;
    }

    /** The page's ring when the store lists its sub id, or null. */
    public static synchronized RingModel findRing(RingModel ring) {
        return sStoreRings.contains(ring.getSubId()) ? ring : null;
    }

    /** Plays the ring's file from the start, stopping what played before. */
    public static synchronized void play(RingModel ring) {
        releaseAll();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(ring.getFileSavePath());
            player.prepare();
            player.start();
            sPlayer = player;
        } catch (Exception e) {
            Logger.get().error("play ring " + ring.getFileSavePath(), e);
            player.release();
        }
    }

    public static synchronized void pauseAll() {
        if (sPlayer != null && sPlayer.isPlaying()) {
            sPlayer.pause();
        }
    }

    public static synchronized void releaseAll() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
    }

    private static RingModel findLocal(long subId) {
        for (RingModel ring : sLocalRings) {
            if (ring.getSubId() == subId) {
                return ring;
            }
        }
        return null;
    }

    private static boolean exists(SimpleFile file) {
        return !TextUtils.isEmpty(file.getFileSavePath()) && new File(file.getFileSavePath()).exists();
    }
}
