/*
 * Lists the rings downloaded on the device in a grid, where each can be played, made the default
 * for ringType, or multi-selected for deletion. requestData passes the finished downloads from
 * loadLocalRings to RingStoreUtils.syncStatus. The list itself is filled only in onEvent, when a
 * RingEvent arrives on the bus. The event's rings are filtered, merged with currentRing, and given
 * to both adapters. Download callbacks reload the list when a task completes, or one second after
 * a task is removed. Delete mode swaps the grid to RingSelectAdapter and back.
 */
package com.lansavik.module.ringstore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lansavik.common.log.Logger;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.module.appstore.R;
import com.lansavik.module.ringstore.RingEvent;
import com.lansavik.module.ringstore.adapter.RingAdapter;
import com.lansavik.module.ringstore.adapter.RingSelectAdapter;
import com.lansavik.module.ringstore.activity.BackHandledInterface;
import com.lansavik.module.ringstore.util.RingStoreUtils;
import com.lansavik.modules.config.LockConfig2;
import com.lansavik.modules.download.DownloadPlugin;
import com.lansavik.modules.lockscreen.LockScreenInterface;
import com.lansavik.modules.ring.model.RingModel;

import java.io.File;
import java.util.ArrayList;

import z.hol.net.download.AbsDownloadManager;

public class LocalRingFragment extends BaseRingFragment {
    /**
     * Normal-mode adapter, created in onRestoreData only while ListUtils reports it empty.
     */
    private RingAdapter ringAdapter;
    /**
     * Null until the first "show delete" menu action; onEvent and the menu paths use it from then
     * on.
     */
    private RingSelectAdapter ringSelectAdapter;
    /**
     * Chooses the menu resource and which adapter the grid shows; handleBackPressed clears it.
     */
    private boolean deleteMode = false;
    /**
     * Passed to toggleSelectAll, and replaced by its return value.
     */
    private boolean selectAll = true;
    /**
     * Set in onCreate; onResume registers this fragment through it.
     */
    protected BackHandledInterface activityCallback;
    /**
     * Injected by ServiceLocator.inject(this) in onRestoreData; saves the chosen ring for
     * ringType.
     */
    @Bind(value = "configure")
    protected LockConfig2 ringConfiguration;

    /**
     * Opens the download manager screen with 126, the same value used below to look up ring
     * download tasks.
     */
    @Bind(value = "download")
    private DownloadPlugin downloadPlugin;

    /**
     * Empty path: toast only. File gone: toast, then the row is removed and the adapter is updated
     * at that position. Otherwise the ring plays.
     */
    private OnItemClickListener onPlayClick = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (position < 0 || position >= rings.size()) {
                return;
            }

            RingModel ring = rings.get(position);
            final String filePath = ring.getFileSavePath();
            if (TextUtils.isEmpty(filePath)) {
                showToastRes(R.string.ring_store_can_not_play);
            } else {
                if (!isRingFileExists(ring)) {
                    showToastRes(R.string.ring_store_ring_not_exist);
                    rings.remove(position);
                    ringAdapter.updateData(new ArrayList<RingModel>(rings), position);
                    return;
                }
                if (rings != null && rings.size() > position) {
                    RingStoreUtils.play(ring);
                } else {
                    showToastRes(R.string.ring_store_can_not_play);
                }
            }
        }
    };

    /**
     * On success the chosen row becomes the only selected one, the choice is saved for ringType,
     * the lock screen is refreshed and the host is finished; a ring whose file is gone is removed
     * from the list instead.
     */
    private OnItemClickListener onSetDefaultClick = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (position < 0 || position >= rings.size()) {
                return;
            }
            RingModel ring = rings.get(position);
            // The default ring has no file; any other ring needs an existing file
            if (ring.getName().equals(getString(R.string.ring_store_ring_default))
                    || (!TextUtils.isEmpty(ring.getFileSavePath()) && isRingFileExists(ring))) {
                ringAdapter.clearSelection();
                ring.setSelected(true);
                rings.set(position, ring);
                ringAdapter.updateData(new ArrayList<RingModel>(rings), position);
                if (ringConfiguration != null) {
                    ringConfiguration.saveRing(ring, ringType);
                }
                notifyLockScreen();
                finishHost();
            } else {
                showToastRes(R.string.ring_store_ring_not_exist);
                rings.remove(position);
                ringAdapter.updateData(new ArrayList<RingModel>(rings), position);
            }
        }
    };

    /**
     * In delete mode a tap only marks the row in ringSelectAdapter; nothing is deleted until the
     * delete menu action runs.
     */
    private OnItemClickListener onDeleteClick = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (position < 0 || position >= rings.size()) {
                return;
            }

            ringSelectAdapter.selectItem(position);
        }
    };

    /**
     * Only onRemove and onComplete act; all other download callbacks are no-ops.
     */
    private AbsDownloadManager.DownloadUIHandler downloadHandler = new AbsDownloadManager.DownloadUIHandler() {
        // A single instance, so removeCallbacks can cancel a reload that is still pending.
        RefreshRunnable refreshTask = new RefreshRunnable();

        @Override
        public void onAdd(long id) {
        }

        @Override
        public void onWait(long id) {

        }

        @Override
        public void onRemove(long id) {
            Logger.getInstance().log("remove local ring");
            // Debounces removals. For example, deleting three rings fires onRemove three times,
            // but only one requestData runs, about 1000 ms after the last one.
            removeCallbacks(refreshTask);
            postDelayed(refreshTask, 1000);
        }

        @Override
        public void onComplete(long id) {
            // A finished download reloads the list at once.
            requestData(true);
        }

        @Override
        public void onPrepare(long id) {
        }

        @Override
        public void onStart(long id, long start, long total) {
        }

        @Override
        public void onProgress(long id, long progress, long total) {

        }

        @Override
        public void onError(long id, int err) {
        }

        @Override
        public void onCancel(long id) {
        }
    };

    private class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            requestData(true);
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(RingEvent event) {
        // The event's list replaces rings and is then filtered by RingStoreUtils.filterRings.
        rings = event.getRings();
        rings = RingStoreUtils.filterRings(getWpActivity(), rings);
        // Empty result: both adapters are cleared, refresh and paging end, and the empty state is
        // shown.
        if (rings == null || rings.isEmpty()) {
            ringAdapter.clear();
            pullToRefresh.onRefreshComplete();
            loadingState.empty();
            pagingHelper.finishPaging();
            if (ringSelectAdapter != null) {
                ringSelectAdapter.clear();
            }
            return;
        }
        // The merged list goes to both adapters, so normal mode and delete mode show the same
        // rows.
        rings = RingStoreUtils.merge(currentRing, rings);
        loadingState.stopLoading();
        pullToRefresh.onRefreshComplete();
        ringAdapter.setData(rings);
        pagingHelper.finishPaging();
        if (ringSelectAdapter != null) {
            ringSelectAdapter.setData(rings);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must accept back-press registration; any other host fails at once with
        // ClassCastException.
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException(
                    "Hosting Activity must implement BackHandledInterface");
        } else {
            activityCallback = (BackHandledInterface) getActivity();
        }

    }

    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        // This injection binds ringConfiguration and downloadPlugin, which are declared in this
        // class.
        ServiceLocator.inject(this);
        downloadManager.registUIHandler(downloadHandler);
        // The adapter is built and data requested only when the list is empty, so a restored view
        // that already has rows keeps them without reloading.
        boolean empty = ListUtils.isEmpty(ringAdapter);
        if (empty) {
            resetPaging();
            ringAdapter = new RingAdapter(getActivity(), new ArrayList<RingModel>());
            ringAdapter.setOnItemClickListener(onPlayClick);
            ringAdapter.setOnSetDefaultClickListener(onSetDefaultClick);
            RecyclerView recyclerView = pullToRefresh.getRefreshableView();
            recyclerView.setAdapter(ringAdapter);
            requestData(true);
        }
        // Pull gestures do not refresh; reloads come from code paths only.
        pullToRefresh.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BusProvider.getInstance().register(this);
        if (downloadManager != null) {
            downloadManager.registUIHandler(downloadHandler);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // rings starts with the default ring, which has no file.
        if (rings != null && RingStoreUtils.getCount() != rings.size() - 1) {
            requestData(true);
        }
        // Re-registered on each resume so the activity sends back presses here.
        activityCallback.setBackHandledFragment(this);
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        // Each switch of deleteMode is followed by refreshMenu, so the menu in use matches the
        // mode.
        if (!deleteMode) {
            inflater.inflate(R.menu.menu_ring_store, menu);

        } else {
            inflater.inflate(R.menu.menu_ring_store_delete, menu);
        }
        super.prepareMenu(menu, inflater);
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_download_manager) {
            if (downloadPlugin != null) {
                downloadPlugin.open(getWpActivity(), 126);
            }
        } else if (id == R.id.menu_delete_show) {
            // deleteMode is set even when rings is null, but the grid switches adapters only once
            // rings exist. The select adapter is created once and reused, seeded with currentRing.
            deleteMode = true;
            if (ringSelectAdapter == null) {
                ringSelectAdapter = new RingSelectAdapter(getWpActivity(), new ArrayList<RingModel>(), currentRing);
            }

            if (rings != null) {
                ringSelectAdapter.setData(rings);
                ringSelectAdapter.enableEditMode();
                ringSelectAdapter.setOnItemClickListener(onDeleteClick);

                RecyclerView recyclerView = pullToRefresh.getRefreshableView();
                recyclerView.setAdapter(ringSelectAdapter);
            }

            getWpActivity().refreshMenu();

        } else if (id == R.id.menu_select) {
            selectAll = ringSelectAdapter.toggleSelectAll(selectAll);
        } else if (id == R.id.menu_delete) {
            // The picked rings lose their file and their download; onRemove then reloads the list.
            for (int i = 0; i < ringSelectAdapter.getItemCount(); i++) {
                if (ringSelectAdapter.isSelected(i)) {
                    RingModel ring = ringSelectAdapter.getItem(i);
                    if (!TextUtils.isEmpty(ring.getFileSavePath())) {
                        new File(ring.getFileSavePath()).delete();
                    }
                    // The task is found by the ring's subId under 126 and removed from the
                    // download manager; removal then triggers onRemove.
                    downloadManager.removeTask(downloadManager.getTaskIdWithSubId(ring.getSubId(), 126));
                }
            }
            // With nothing selected, the empty state is shown.
            if (ringSelectAdapter.getSelectedCount() == 0) {
                loadingState.empty();
            }

            // The lock screen is refreshed after every delete action, even one that selected
            // nothing.
            notifyLockScreen();
        }
        // Every branch falls through to the base handler.
        return super.onWpMenuActionSelected(item);
    }

    @Override
    protected void requestData(boolean refresh) {
        // The loading indicator shows only for an empty list, so refreshing a filled list happens
        // without it.
        if (ListUtils.isEmpty(ringAdapter)) {
            loadingState.startLoading();
        }
        // loadLocalRings may return null (no activity or no task list), and that null is passed on
        // unchanged.
        RingStoreUtils.syncStatus(loadLocalRings());
    }

    /**
     * Looks up the lock screen module by the key "lockscreen"; when the module is absent, nothing
     * happens.
     */
    private void notifyLockScreen() {
        LockScreenInterface lockScreen =
                ServiceLocator.getModule("lockscreen", LockScreenInterface.class);
        if (lockScreen != null) {
            lockScreen.refresh();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Leaving delete mode restores the normal adapter, merges currentRing again, resets the
        // selection and returns true so the activity does not go back; outside delete mode it
        // returns false.
        if (deleteMode) {
            deleteMode = false;
            RecyclerView recyclerView = pullToRefresh.getRefreshableView();
            recyclerView.setAdapter(ringAdapter);
            if (rings != null) {
                ringAdapter.clearSelection();
                rings = RingStoreUtils.merge(currentRing, rings);
                ringAdapter.setData(rings);
                ringSelectAdapter.reset();
            }
            getWpActivity().refreshMenu();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Pairs with onCreateView: leaves the bus and drops the download callbacks, so no events
        // reach a destroyed view.
        super.onDestroyView();
        BusProvider.getInstance().unregister(this);
        if (downloadManager != null) {
            downloadManager.unregistUIHandler(downloadHandler);
        }
    }
}
