package com.lansavik.modules.applist;

import com.lansavik.modules.applist.bean.AppBadge;

/**
 * Hears the badges of the apps it accepts.
 */
public interface BadgeListener {

    boolean accept(AppBadge badge);

    void onBadgeAdded(AppBadge badge);

    void onBadgeChanged(AppBadge badge);

    void onBadgeRemoved(AppBadge badge);
}
