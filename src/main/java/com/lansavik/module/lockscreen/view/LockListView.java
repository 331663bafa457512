/*
 * Shows the lock-screen notification list and keeps it in step with the notification provider.
 * When the provider reports an added, changed or removed item, other than one from the packages
 * named phone or message, the view posts a rebuild. refreshList pulls the whole list, keeps the
 * items the provider allows to be shown in reverse order, and installs a new adapter. After each
 * rebuild it sizes the view to its rows, hides it when empty, tells the ListCallback whether
 * clear-all should show, and records the empty state in LockSettings. Swipe deletions remove the
 * item from both the provider and the adapter. Provider and broadcast subscriptions are made at
 * construction, dropped on detach and renewed on reattach.
 */
package com.lansavik.module.lockscreen.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lansavik.baseui.view.swipelist.SwipeToDeleteListView;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.lockscreen.adapter.NotificationAdapter;
import com.lansavik.module.lockscreen.activity.KeyguardActivity;
import com.lansavik.module.lockscreen.setting.LockSettings;
import com.lansavik.common.log.Logger;
import com.lansavik.modules.notification.NotificationListener;
import com.lansavik.modules.notification.NotificationProvider;
import com.lansavik.modules.applist.model.NotificationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏信息显示单元
 */
public class LockListView extends SwipeToDeleteListView implements AdapterView.OnItemClickListener,
        SwipeToDeleteListView.OnItemDeletedListener, SwipeToDeleteListView.OnItemIntentListener,
        NotificationListener {

    /**
     * Filled by ServiceLocator.inject in the constructor. registerReceiver dereferences it right
     * after, and refreshList treats null as having no notifications.
     */
    @Bind(value = "appList")
    private NotificationProvider notificationManager;
    /**
     * Rebuilt on every refreshList; null until the first refresh, which getCount treats as zero
     * rows.
     */
    private NotificationAdapter adapter;
    private LockSettings settings;
    /**
     * Non-null exactly while the provider listener and the local broadcast receiver are
     * registered; the attach and detach hooks use it as that flag.
     */
    private NotificationReceiver receiver;
    /**
     * Gate for NotificationReceiver: a broadcast triggers a rebuild only while this is true.
     */
    private boolean pendingRefresh;
    private ListCallback callBack;

    /**
     * Context handed in through setContext, kept apart from getContext(); onItemIntent acts only
     * when it is a KeyguardActivity.
     */
    private Context context;

    public LockListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Injection has to come before registerReceiver, which calls into notificationManager.
        ServiceLocator.inject(this);
        setCacheColorHint(0);
        settings = LockSettings.getInstance(context);
        setOnItemClickListener(this);
        setOnItemDeletedListener(this);
        setOnItemIntentListener(this);
        registerReceiver();
    }

    public void setCallBack(ListCallback callBack) {
        this.callBack = callBack;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Clears the dragged-row colour flag, then rebuilds the list from the provider;
     * LockNotification.refresh calls it.
     */
    public void resetView() {
        setDraggedMessageColorBlack(false);
        refreshList(getContext());
    }

    @Override
    public int getCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    private void registerReceiver() {
        notificationManager.setListener(this);
        receiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter("com.lansavik.module.lockscreen.NOTIFICATION_CHANGE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already registered, so this only re-registers after
        // onDetachedFromWindow has cleared receiver; the first attach adds no duplicate.
        if (receiver == null) {
            registerReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both subscriptions are dropped together, and receiver is nulled so that a later attach
        // sets them up again.
        if (receiver != null) {
            notificationManager.unregisterListener(this);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onItemDeleted(SwipeToDeleteListView listView, int index) {
        // The item is read before removeItem runs, because after the removal this index points at
        // the next row.
        NotificationItem item = adapter.getItem(index);
        if (item != null && notificationManager != null) {
            notificationManager.remove(item.getId());
        }
        adapter.removeItem(index);
    }

    @Override
    public boolean canSwipe(NotificationItem position) {
        return true;
    }

    @Override
    public void onItemAdded(NotificationItem item) {
        // Phone and message items never appear in the list, so their events cause no rebuild. post
        // runs the rebuild through the view's message queue on the UI thread, whichever thread
        // delivered the callback.
        if (!isSystemNotification(item)) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshList(getContext());
                }
            });
        }
    }

    @Override
    public void onItemChanged(NotificationItem item) {
        // Same filter and posted rebuild as onItemAdded.
        if (!isSystemNotification(item)) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshList(getContext());
                }
            });
        }
    }

    @Override
    public void onItemRemoved(NotificationItem item) {
        if (!isSystemNotification(item)) {
            post(new Runnable() {
                @Override
                public void run() {
                    refreshList(getContext());
                }
            });
        }
    }

    private void refreshList(Context context) {
        // Without a provider the list is left as it was and only the empty state is recorded.
        if (notificationManager == null) {
            settings.setNoNotifications(true);
            return;
        }
        List<NotificationItem> list = notificationManager.getNotifications();
        List<NotificationItem> newList = new ArrayList<NotificationItem>(list.size());
        Logger.getLogger().info(list.size());
        for (NotificationItem item : list) {
            if (isSystemNotification(item)) {
                continue;
            }
            if (notificationManager.isAllowed(context, item.getPackageName()).isShown()) {
                // Inserting at index 0 reverses the provider's order, so [A, B, C] becomes [C, B,
                // A]. Items whose package isAllowed reports as not shown are only logged.
                newList.add(0, item);
            } else {
                Logger.getLogger().debug(item.getPackageName() + " >> " + item);
            }
        }
        Logger.getLogger().info(newList.size());
        // An empty result hides the view and the clear-all control. Otherwise the height is fitted
        // to the rows before the view is shown.
        if (newList.size() == 0) {
            setVisibility(GONE);
            if (callBack != null) {
                callBack.setClearAllVisible(false);
            }
            settings.setNoNotifications(true);
        } else {
            adjustHeight(newList.size());
            setVisibility(VISIBLE);
            if (callBack != null) {
                callBack.setClearAllVisible(true);
            }
            settings.setNoNotifications(false);
        }
        // The adapter is replaced even when the result is empty, so rows from an earlier refresh
        // do not remain.
        adapter = new NotificationAdapter(getContext(), newList);
        setAdapter(adapter);
    }

    /**
     * Sizes the list at 64dp per row, capped so the list plus a 36dp bottom gap fits inside the
     * parent's current height. At 3px per dp, five rows want 960px; with a 900px parent the cap
     * gives 900 - 108 = 792px. Layout params are rewritten only when the height changes, and the
     * parent must be a View.
     */
    private void adjustHeight(int notificationCount) {
        int parentHeight = ((View) getParent()).getHeight();
        int paddingBottom = LocalDisplay.dp2px(36);
        int currentHeight = getHeight();
        boolean heightChanged = false;
        if (currentHeight != LocalDisplay.dp2px(64) * notificationCount) {
            currentHeight = LocalDisplay.dp2px(64) * notificationCount;
            heightChanged = true;
        }
        if (currentHeight + paddingBottom > parentHeight) {
            currentHeight = parentHeight - paddingBottom;
            heightChanged = true;
        }
        if (heightChanged) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = currentHeight;
            setLayoutParams(params);
            requestLayout();
        }
    }

    @Override
    public void onItemIntent(int position) {
        // The item comes from the adapter built by the last refresh, and it reaches the keyguard
        // activity only when setContext was given one.
        NotificationItem item = adapter.getItem(position);
        if (item instanceof NotificationItem && context instanceof KeyguardActivity) {
            ((KeyguardActivity) context).setIntentProvider(item);
        }
    }

    private boolean isSystemNotification(NotificationItem item) {
        // Compares the package name with these two names, ignoring case. Matching items are
        // skipped both in rebuilds and in provider callbacks.
        return "phone".equalsIgnoreCase(item.getPackageName())
                || "message".equalsIgnoreCase(item.getPackageName());
    }

    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes only while pendingRefresh is set, and passes the broadcast's context to
            // the isAllowed checks.
            if (pendingRefresh) {
                refreshList(context);
            }
        }
    }

    /**
     * Implemented by the host to show or hide its clear-all control after each rebuild.
     */
    public static interface ListCallback {
        void setClearAllVisible(boolean visible);
    }
}
