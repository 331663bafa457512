/*
 * Holds one style choice (a numeric id, a display name and a drawable resource for its icon) so it
 * can be passed between Android components as a Parcelable. Writing and reading use the same field
 * order: id, name, icon.
 */
package com.lansavik.module.configure.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;

public class KeyGuardStyleInfo implements Parcelable {

    public int styleId;
    public String styleName;
    @DrawableRes
    public int iconRes;

    public KeyGuardStyleInfo(int styleId, String styleName, @DrawableRes int iconRes) {
        this.styleId = styleId;
        this.styleName = styleName;
        this.iconRes = iconRes;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, string, int). Changing
     * one side without the other misaligns every field read after the change.
     */
    protected KeyGuardStyleInfo(Parcel in) {
        styleId = in.readInt();
        styleName = in.readString();
        iconRes = in.readInt();
    }

    public static final Creator<KeyGuardStyleInfo> CREATOR = new Creator<KeyGuardStyleInfo>() {
        @Override
        public KeyGuardStyleInfo createFromParcel(Parcel in) {
            return new KeyGuardStyleInfo(in);
        }

        @Override
        public KeyGuardStyleInfo[] newArray(int size) {
            return new KeyGuardStyleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(styleId);
        dest.writeString(styleName);
        dest.writeInt(iconRes);
    }
}
