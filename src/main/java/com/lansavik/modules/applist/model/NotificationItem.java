/*
 * Mutable holder for one notification as the launcher shows it, filled through its setters after
 * the no-argument constructor. Until set, the texts, bitmap and intent are null and the id, icon
 * id and time are zero. The two flags start true, so a fresh item counts as new and as allowed to
 * pop up until a caller clears them.
 */
package com.lansavik.modules.applist.model;

import android.app.PendingIntent;
import android.graphics.Bitmap;

/**
 * A notification as the launcher shows it: app, texts, icon, intent and time.
 */
public class NotificationItem {

    private int id;

    private String packageName;

    private String title;

    private String content;

    /**
     * The icon has two sources: a ready bitmap here and, in iconId, a resource id in the posting
     * app. Either may be absent, so readers must check both.
     */
    private Bitmap icon;

    private int iconId;

    private PendingIntent contentIntent;

    private long time;

    /**
     * Defaults to true, so only setPopupAllowed(false) turns it off.
     */
    private boolean popupAllowed = true;

    /**
     * Also starts true, so a freshly built item is treated as new until setNew(false) is called.
     */
    private boolean isNew = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /** The icon's resource id in its app, 0 when none. */
    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isPopupAllowed() {
        return popupAllowed;
    }

    public void setPopupAllowed(boolean popupAllowed) {
        this.popupAllowed = popupAllowed;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
