package com.lansavik.modules.applist;

import com.lansavik.modules.applist.model.UnreadInfo;

/**
 * Hears the unread counts of the apps it accepts.
 */
public interface UnreadCountListener {

    boolean accept(UnreadInfo info);

    void onAdded(UnreadInfo info);

    void onChanged(UnreadInfo info);

    void onRemoved(UnreadInfo info);
}
