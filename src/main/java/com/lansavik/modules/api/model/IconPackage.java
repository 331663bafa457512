/*
 * An icon pack of the store that Android can pass between components as a Parcelable:
 * writeToParcel writes the four fields, the Parcel constructor reads them back, and CREATOR is
 * what Android calls to rebuild one.
 */
package com.lansavik.modules.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An icon pack of the icon store; its id is the sub id of its download (type 127).
 */
public class IconPackage implements Parcelable {

    public long packageId;
    public String name;
    public String author;
    public long fileSize;

    public IconPackage() {
    }

    protected IconPackage(Parcel in) {
        // The reads must follow writeToParcel's order of long, string, string, long; changing one
        // side alone makes every later field read wrongly.
        packageId = in.readLong();
        name = in.readString();
        author = in.readString();
        fileSize = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(packageId);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeLong(fileSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IconPackage> CREATOR = new Creator<IconPackage>() {
        @Override
        public IconPackage createFromParcel(Parcel in) {
            return new IconPackage(in);
        }

        @Override
        public IconPackage[] newArray(int size) {
            return new IconPackage[size];
        }
    };
}
