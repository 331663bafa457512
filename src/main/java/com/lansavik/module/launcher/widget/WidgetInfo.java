/*
 * Holds one entry of the widget and shortcut pickers: a label and a preview drawable, plus an
 * AppWidgetProviderInfo or ResolveInfo that identifies what to add. It also carries an id, a
 * package name, an icon resource id and a selection flag. It implements Parcelable, but the
 * preview drawable is not written, so a copy read back from a Parcel has a null preview.
 */
package com.lansavik.module.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class WidgetInfo implements Parcelable {
    private String label;
    private int widgetId;
    private String packageName;
    private int iconResId;
    /**
     * Kept only in memory and never written to a Parcel.
     */
    private Drawable preview;
    private AppWidgetProviderInfo providerInfo;
    private ResolveInfo resolveInfo;
    /**
     * Flipped by toggleSelected and written to a Parcel as a single byte.
     */
    private boolean selected = false;

    WidgetInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Any change to one method must
     * be matched in the other.
     */
    WidgetInfo(Parcel in) {
        widgetId = in.readInt();
        label = in.readString();
        packageName = in.readString();
        iconResId = in.readInt();
        // A null written for either info object is read back as null.
        providerInfo = in.readParcelable(AppWidgetProviderInfo.class.getClassLoader());
        resolveInfo = in.readParcelable(ResolveInfo.class.getClassLoader());
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(widgetId);
        dest.writeString(label);
        dest.writeString(packageName);
        dest.writeInt(iconResId);
        dest.writeParcelable(providerInfo, flags);
        dest.writeParcelable(resolveInfo, flags);
        // Writes 1 for true and 0 for false. The reader treats any non-zero byte as true.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields holds a file descriptor.
        return 0;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Drawable getPreview() {
        return preview;
    }

    public void setPreview(Drawable preview) {
        this.preview = preview;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public String getLabel() {
        return label;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setProviderInfo(AppWidgetProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }

    public AppWidgetProviderInfo getProviderInfo() {
        return providerInfo;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void toggleSelected() {
        selected = !selected;
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Creator<WidgetInfo> CREATOR = new Creator<WidgetInfo>() {
        @Override
        public WidgetInfo createFromParcel(Parcel source) {
            return new WidgetInfo(source);
        }

        @Override
        public WidgetInfo[] newArray(int size) {
            return new WidgetInfo[size];
        }
    };
}
