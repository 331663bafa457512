/*
 * Carries an app's icon, title, class name, id, first character, visibility and an extra string
 * across Android components as a Parcelable.
 */
package com.lansavik.modules.launcher.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AppBean implements Parcelable {

    public Bitmap icon;
    public String title;
    public String className;
    public Long id;

    public char firstChar;
    private int visibility;

    public String extra;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the parcel constructor field for field; the icon is parcelled
        // whole as a Bitmap.
        dest.writeString(title);
        dest.writeParcelable(icon, flags);
        dest.writeString(className);
        dest.writeValue(id);
        // The char is widened to an int for the parcel and cast back to char on read.
        dest.writeInt(firstChar);
        dest.writeInt(visibility);
        dest.writeString(extra);
    }

    public AppBean() {
    }

    /**
     * Reads fields in writeToParcel's order; visibility is assigned only here, so only a parcel
     * gives it a value.
     */
    private AppBean(Parcel parcel) {
        title = parcel.readString();
        icon = (Bitmap)parcel.readParcelable(getClass().getClassLoader());
        className = parcel.readString();
        id = (Long)parcel.readValue(Long.class.getClassLoader());
        firstChar = (char)parcel.readInt();
        visibility = parcel.readInt();
        extra = parcel.readString();
    }

    public static final Parcelable.Creator<AppBean> CREATOR = new Parcelable.Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel source) {
            return new AppBean(source);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };
}
