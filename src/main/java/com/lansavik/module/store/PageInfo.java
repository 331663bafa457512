/*
 * Parcelable holder of a page's title, url and extra arguments, so page descriptions can travel
 * inside an Intent or Bundle.
 */
package com.lansavik.module.store;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PageInfo implements Parcelable {
    String title;
    String url;
    /**
     * May be null; writeBundle and readBundle carry a null through unchanged.
     */
    Bundle extras;

    public PageInfo(String title, String url, Bundle args) {
        this.title = title;
        this.url = url;
        this.extras = args;
    }

    public String getTitle() {
        return title;
    }

    /** For a page of CommonPagerActivity, the class name of the page's fragment. */
    public String getUrl() {
        return url;
    }

    public Bundle getExtras() {
        return extras;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in createFromParcel: title, url, then extras.
        dest.writeString(title);
        dest.writeString(url);
        dest.writeBundle(extras);
    }

    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel source) {
            String title = source.readString();
            String url = source.readString();
            Bundle extras = source.readBundle();
            return new PageInfo(title, url, extras);
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };
}
