package com.lx.launcher.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One launcher activity of an installed app, as the old app lists show it. It travels in intent
 * extras, with its icon as PNG bytes.
 */
public class AppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private transient Bitmap appIcon;
    private String appName;
    private String packageName;
    private String actName;
    private boolean isSystem;

    /** The letter the app lists file the app under: its name's first letter a to z, else '#'. */
    public char firstChar = '#';

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    /** Keeps the drawable as a bitmap of its own size. */
    public void setAppIcon(Drawable icon) {
        if (icon instanceof BitmapDrawable) {
            appIcon = ((BitmapDrawable) icon).getBitmap();
            return;
        }
        int w = Math.max(1, icon.getIntrinsicWidth());
        int h = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, w, h);
        icon.draw(canvas);
        appIcon = bitmap;
    }

    /** The icon as PNG bytes, or null without one. */
    public byte[] getAppIconByte() {
        if (appIcon == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        appIcon.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(getAppIconByte());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] png = (byte[]) in.readObject();
        appIcon = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
        char first = appName == null || appName.isEmpty() ? '#' : Character.toLowerCase(appName.charAt(0));
        firstChar = first >= 'a' && first <= 'z' ? first : '#';
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Class name of the launcher activity. */
    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public void setIsSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    /** One app is one launcher activity, whichever list or file the entry came from. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppInfo)) {
            return false;
        }
        AppInfo other = (AppInfo) o;
        return java.util.Objects.equals(packageName, other.packageName)
                && java.util.Objects.equals(actName, other.actName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(packageName, actName);
    }
}
