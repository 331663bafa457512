/*
 * Describes one installed theme, built either from a theme file path or from an installed
 * package's activity meta-data, and passes it between components as a Parcelable. The path
 * constructor derives the name and thumbnail URI from the file path. The ActivityInfo constructor
 * reads name, uuid and author from the package meta-data and points at a fixed file under that
 * package's data directory. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them.
 */
package com.lansavik.module.themes.bean;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;


import java.io.File;

public class LocalTheme implements Parcelable {
    private String thumbUri;
    public final String path;
    private final boolean builtIn;
    private String name;
    private String uuid;
    private String author;
    private String packageName;
    private String filesDir;

    public LocalTheme(String path) {
        builtIn = false;
        this.path = path;
        if (path != null) {
            thumbUri = "theme://" + path + "#screen_thumb";
            // The name is the file name without its extension, e.g. "/sdcard/themes/blue.anall"
            // gives "blue"; a path with no '.' gives an end index of -1 and substring throws.
            name = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf('.'));
        }
    }

    public LocalTheme(@NonNull ActivityInfo info) {
        builtIn = true;
        // filesDir and path are only set for built-in themes; a file-based theme leaves filesDir
        // and packageName null.
        filesDir = info.applicationInfo.dataDir + "/files";
        path = info.applicationInfo.dataDir + "/files/theme1.anall";
        packageName = info.packageName;
        thumbUri = "android.resource://" + packageName + "/drawable/pic_screen_thumb";
        // metaData is null unless the ActivityInfo was fetched with meta-data, so callers must
        // request it before using this constructor.
        Bundle metaData = info.applicationInfo.metaData;
        name = metaData.getString("THEME_NAME");
        uuid = metaData.getString("THEME_UUID");
        author = metaData.getString("THEME_AUTHOR");
    }

    /**
     * Must read in the same order and with the same types as writeToParcel; any change to one must
     * be mirrored in the other.
     */
    protected LocalTheme(Parcel in) {
        path = in.readString();
        builtIn = in.readByte() != 0;
        name = in.readString();
        uuid = in.readString();
        author = in.readString();
        packageName = in.readString();
        filesDir = in.readString();
        thumbUri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // Parcel has no boolean write here, so builtIn travels as a byte, 1 or 0.
        dest.writeByte((byte) (builtIn ? 1 : 0));
        dest.writeString(name);
        dest.writeString(uuid);
        dest.writeString(author);
        dest.writeString(packageName);
        dest.writeString(filesDir);
        dest.writeString(thumbUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocalTheme> CREATOR = new Parcelable.Creator<LocalTheme>() {
        @Override
        public LocalTheme createFromParcel(Parcel in) {
            return new LocalTheme(in);
        }

        @Override
        public LocalTheme[] newArray(int size) {
            return new LocalTheme[size];
        }
    };

    public String getThumbUri() {
        return thumbUri;
    }

    public String getName() {
        return name;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFilesDir() {
        return filesDir;
    }

    public String getAuthor() {
        return author;
    }
}
