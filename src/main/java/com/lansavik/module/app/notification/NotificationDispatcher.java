package com.lansavik.module.app.notification;

import android.os.Handler;
import android.os.Looper;

import com.lansavik.modules.applist.AppNotificationListener;
import com.lansavik.modules.applist.BadgeListener;
import com.lansavik.modules.applist.UnreadCountListener;
import com.lansavik.modules.applist.bean.AppBadge;
import com.lansavik.modules.applist.model.NotificationItem;
import com.lansavik.modules.applist.model.UnreadInfo;
import com.lansavik.modules.notification.NotificationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The notification hub: the notification sources post and remove items here; it keeps the active
 * items, counts them per package and tells the listeners (heads-up, status bar, lock screen, tile
 * badges). Listeners are called on the main thread, whatever thread the source dispatches from.
 * The missed calls and unread messages arrive under the packages "phone" and "message".
 */
public class NotificationDispatcher {
    public static final String PHONE = "phone";
    public static final String MESSAGE = "message";

    private static NotificationDispatcher instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LinkedHashMap<String, NotificationItem> items = new LinkedHashMap<String, NotificationItem>();
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    private final List<AppNotificationListener> appListeners = new CopyOnWriteArrayList<AppNotificationListener>();
    private final List<NotificationListener> listeners = new CopyOnWriteArrayList<NotificationListener>();
    private final List<UnreadCountListener> unreadListeners = new CopyOnWriteArrayList<UnreadCountListener>();
    private final List<BadgeListener> badgeListeners = new CopyOnWriteArrayList<BadgeListener>();

    public static synchronized NotificationDispatcher getInstance() {
        if (instance == null) {
            instance = new NotificationDispatcher();
        }
        return instance;
    }

    private static String keyOf(NotificationItem item) {
        return item.getPackageName() + "#" + item.getId();
    }

    public void dispatchPosted(final NotificationItem item) {
        if (item == null || item.getPackageName() == null
                || (item.getTitle() == null && item.getContent() == null)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                boolean updated;
                synchronized (items) {
                    updated = items.put(keyOf(item), item) != null;
                }
                notifyPosted(item, updated);
                updateCount(item.getPackageName());
            }
        });
    }

    public void dispatchRemoved(final NotificationItem item) {
        if (item == null || item.getPackageName() == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                NotificationItem old;
                synchronized (items) {
                    old = items.remove(keyOf(item));
                }
                if (old != null) {
                    notifyRemoved(old);
                    updateCount(old.getPackageName());
                }
            }
        });
    }

    /** Removes the item with this id (of any package), as when the user swipes it away. */
    public void remove(final int id) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                List<NotificationItem> removed = new ArrayList<NotificationItem>();
                synchronized (items) {
                    for (NotificationItem item : new ArrayList<NotificationItem>(items.values())) {
                        if (item.getId() == id) {
                            items.remove(keyOf(item));
                            removed.add(item);
                        }
                    }
                }
                for (NotificationItem item : removed) {
                    notifyRemoved(item);
                    updateCount(item.getPackageName());
                }
            }
        });
    }

    /** Forgets every item, as when the notification source goes away. */
    public void reset() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                List<NotificationItem> removed;
                synchronized (items) {
                    removed = new ArrayList<NotificationItem>(items.values());
                    items.clear();
                }
                for (NotificationItem item : removed) {
                    notifyRemoved(item);
                    updateCount(item.getPackageName());
                }
            }
        });
    }

    /** The active items, oldest first. */
    public List<NotificationItem> getNotifications() {
        synchronized (items) {
            return new ArrayList<NotificationItem>(items.values());
        }
    }

    /** The number of active items of a package. */
    public int getCount(String packageName) {
        Integer count = counts.get(packageName);
        return count != null ? count : 0;
    }

    public void addListener(AppNotificationListener listener) {
        if (listener != null && !appListeners.contains(listener)) {
            appListeners.add(listener);
        }
    }

    public void removeListener(AppNotificationListener listener) {
        appListeners.remove(listener);
    }

    public void registerListener(NotificationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(NotificationListener listener) {
        listeners.remove(listener);
    }

    /** A new unread listener hears the counts already known. */
    public void addUnreadListener(final UnreadCountListener listener) {
        if (listener == null || unreadListeners.contains(listener)) {
            return;
        }
        unreadListeners.add(listener);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, Integer> entry : new HashMap<String, Integer>(counts).entrySet()) {
                    UnreadInfo info = new UnreadInfo(entry.getKey(), entry.getValue());
                    if (unreadListeners.contains(listener) && listener.accept(info)) {
                        listener.onAdded(info);
                    }
                }
            }
        });
    }

    public void removeUnreadListener(UnreadCountListener listener) {
        unreadListeners.remove(listener);
    }

    /** A new badge listener hears the counts already known. */
    public void registerBadgeListener(final BadgeListener listener) {
        if (listener == null || badgeListeners.contains(listener)) {
            return;
        }
        badgeListeners.add(listener);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, Integer> entry : new HashMap<String, Integer>(counts).entrySet()) {
                    AppBadge badge = badgeOf(entry.getKey(), entry.getValue());
                    if (badgeListeners.contains(listener) && listener.accept(badge)) {
                        listener.onBadgeAdded(badge);
                    }
                }
            }
        });
    }

    public void unregisterBadgeListener(BadgeListener listener) {
        badgeListeners.remove(listener);
    }

    private void notifyPosted(NotificationItem item, boolean updated) {
        for (AppNotificationListener listener : appListeners) {
            if (listener.accept(item)) {
                if (updated) {
                    listener.onUpdated(item);
                } else {
                    listener.onPosted(item);
                }
            }
        }
        for (NotificationListener listener : listeners) {
            if (listener.shouldShow(item)) {
                if (updated) {
                    listener.shakeItem(item);
                    listener.onItemChanged(item);
                } else {
                    listener.addItem(item);
                    listener.onItemAdded(item);
                }
            }
        }
    }

    private void notifyRemoved(NotificationItem item) {
        for (AppNotificationListener listener : appListeners) {
            if (listener.accept(item)) {
                listener.onRemoved(item);
            }
        }
        for (NotificationListener listener : listeners) {
            listener.removeItem(item);
            listener.onItemRemoved(item);
        }
    }

    /** Recounts a package and tells the unread and badge listeners how the count moved. */
    private void updateCount(String packageName) {
        int count = 0;
        synchronized (items) {
            for (NotificationItem item : items.values()) {
                if (packageName.equals(item.getPackageName())) {
                    count++;
                }
            }
        }
        int old = getCount(packageName);
        if (count == old) {
            return;
        }
        if (count == 0) {
            counts.remove(packageName);
        } else {
            counts.put(packageName, count);
        }
        UnreadInfo info = new UnreadInfo(packageName, count);
        for (UnreadCountListener listener : unreadListeners) {
            if (listener.accept(info)) {
                if (count == 0) {
                    listener.onRemoved(info);
                } else if (old == 0) {
                    listener.onAdded(info);
                } else {
                    listener.onChanged(info);
                }
            }
        }
        AppBadge badge = badgeOf(packageName, count);
        for (BadgeListener listener : badgeListeners) {
            if (listener.accept(badge)) {
                if (count == 0) {
                    listener.onBadgeRemoved(badge);
                } else if (old == 0) {
                    listener.onBadgeAdded(badge);
                } else {
                    listener.onBadgeChanged(badge);
                }
            }
        }
    }

    private static AppBadge badgeOf(String packageName, int count) {
        String category = PHONE.equals(packageName) || MESSAGE.equals(packageName) ? packageName : "app";
        return new AppBadge(packageName, category, count);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
