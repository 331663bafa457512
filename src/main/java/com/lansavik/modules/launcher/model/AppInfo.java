/*
 * Represents one launchable app. Built from a PackageManager ResolveInfo, it fills the package,
 * component, launcher intent, label, first character and system flags. It persists only the
 * columns annotated for the appInfo table: the package name as key, plus display switches, color,
 * launch count, visibility and icon URI. The display switches and visibility are stored inverted,
 * with 0 meaning on. It parcels its state, sorts by first character then label, and compares equal
 * on identity fields such as package, component and intent filter. FastAppInfo is a slimmer
 * parcelable snapshot of one AppInfo.
 */
package com.lansavik.modules.launcher.model;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.lansavik.general.utils.Util;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("appInfo")
public class AppInfo implements Parcelable,Comparable {

    /**
     * The package name is the table key and is assigned by this code rather than generated; it
     * starts as an empty string, not null.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column("packageName")
    public String packageName = "";

    @Ignore
    public ComponentName component;
    @Ignore
    public Intent intent;

    @Ignore
    public String label;

    /**
     * Leading character of the trimmed label, used for the primary sort. It stays 0 when label
     * loading fails, and it is not parcelled.
     */
    @Ignore
    public char firstChar;

    /**
     * Set to 1 by the no-argument constructor, and to 0 once built from a ResolveInfo or given an
     * intent by setupIntent; equals compares it.
     */
    @Ignore
    public int position;

    @Ignore
    public int system;

    @Ignore
    public int rank = 0;

    @Ignore
    public long updateTime;

    @Ignore
    public long firstInstallTime;

    /**
     * Result of getSystemFlags: 0, 1 or 3.
     */
    @Ignore
    int systemFlags = 0;

    @Ignore
    public String tag;

    @Ignore
    public boolean iconDefault;

    /**
     * Each display switch stores 0 for shown and 1 for hidden through its setter, and its getter
     * is true only for 0, so the column default of 1 reads as hidden.
     */
    @Column("showInStatusBar")
    @Default("1")
    @NotNull
    private int showInStatusBar;

    @Column("showInLockScreen")
    @Default("1")
    @NotNull
    private int showInLockScreen;

    @Column("showInCell")
    @Default("1")
    @NotNull
    private int showInCell;

    @Column("showInPopup")
    @Default("1")
    @NotNull
    private int showInPopup;

    @Column("backgroundColor")
    @Default("0")
    @NotNull
    private int backgroundColor;

    @Column("launchCount")
    @Default("0")
    public int launchCount;

    /**
     * Stored in the isShow column with the same inverted encoding: 0 means visible, so the default
     * of 0 makes new rows visible.
     */
    @Column("isShow")
    @Default("0")
    @NotNull
    private int visible;

    /**
     * Set from AppCellItem.buildIconUri for resolved apps; a value starting with app_icon marks
     * the generated default icon.
     */
    @Column("iconUri")
    @NotNull
    public String iconUri;

    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    @Override
    public int compareTo(Object another) {
        // An argument that is not an AppInfo throws ClassCastException. Apps with the same first
        // character go by their whole labels, ignoring case.
        int byFirstChar = compareByFirstChar((AppInfo)another);
        // A null label compares as the empty string. For two apps with the same first character,
        // labels "Bank" and "bus" compare as "bank" and "bus", so Bank sorts first.
        return byFirstChar != 0 ? byFirstChar : String.CASE_INSENSITIVE_ORDER.compare(
                label == null ? "" : label, ((AppInfo) another).label == null ? "" : ((AppInfo) another).label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The written order must match the Parcel constructor exactly. firstChar and iconDefault
        // are not written, so a copy comes back with firstChar 0 and iconDefault false.
        dest.writeInt(position);
        dest.writeParcelable(intent, flags);
        dest.writeString(packageName);
        dest.writeParcelable(component, flags);
        dest.writeString(label);
        dest.writeInt(system);
        dest.writeInt(visible);
        dest.writeInt(launchCount);
        dest.writeLong(firstInstallTime);
        dest.writeLong(updateTime);
        dest.writeInt(rank);
        dest.writeInt(systemFlags);
        dest.writeString(tag);
        dest.writeInt(showInStatusBar);
        dest.writeInt(showInLockScreen);
        dest.writeInt(showInCell);
        dest.writeInt(showInPopup);
        dest.writeInt(backgroundColor);
        dest.writeString(iconUri);
    }

    protected AppInfo(Parcel in) {
        position = in.readInt();
        intent = in.readParcelable(Intent.class.getClassLoader());
        packageName = in.readString();
        component = in.readParcelable(ComponentName.class.getClassLoader());
        label = in.readString();
        system = in.readInt();
        visible = in.readInt();
        launchCount = in.readInt();
        firstInstallTime = in.readLong();
        updateTime = in.readLong();
        rank = in.readInt();
        systemFlags = in.readInt();
        tag = in.readString();
        showInStatusBar = in.readInt();
        showInLockScreen = in.readInt();
        showInCell = in.readInt();
        showInPopup = in.readInt();
        backgroundColor = in.readInt();
        iconUri = in.readString();
    }

    /**
     * A reduced Parcelable copy of one AppInfo, with the launch intent flattened to a URI string.
     */
    public static final class FastAppInfo implements Parcelable {
        public static final Creator<FastAppInfo> CREATOR = new Creator<FastAppInfo>() {
            @Override
            public FastAppInfo createFromParcel(Parcel in) {
                return new FastAppInfo(in);
            }

            @Override
            public FastAppInfo[] newArray(int size) {
                return new FastAppInfo[size];
            }
        };

        public int status;
        public String intentUri;
        public String title;
        public String packageName;
        public String className;
        public int backgroundColor;
        public String iconUri;

        public FastAppInfo(AppInfo info) {
            if (info != null) {
                title = info.label;
                // A non-null info must have both intent and component set, or these dereferences
                // throw NullPointerException; an AppInfo from the no-argument constructor has
                // neither.
                intentUri = info.intent.toUri(0);
                packageName = info.packageName;
                className = info.component.getClassName();
                // Status 1 marks a snapshot taken from a real AppInfo; a null info leaves status 0
                // and every string null, so isInstalled is false.
                status = 1;
                backgroundColor = info.backgroundColor;
                iconUri = info.getIconUri();
            } else {
                status = 0;
            }
        }

        private FastAppInfo() {
        }

        /**
         * Reads in the same order writeToParcel writes.
         */
        protected FastAppInfo(Parcel in) {
            title = in.readString();
            intentUri = in.readString();
            packageName = in.readString();
            className = in.readString();
            status = in.readInt();
            backgroundColor = in.readInt();
            iconUri = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(intentUri);
            dest.writeString(packageName);
            dest.writeString(className);
            dest.writeInt(status);
            dest.writeInt(backgroundColor);
            dest.writeString(iconUri);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public boolean hasExtendedStatus() {
            return status > 1;
        }

        /** An installed app has a launch intent; one known by package alone has none. */
        public boolean isInstalled() {
            return intentUri != null;
        }
    }

    /**
     * Compares two apps by their first character only.
     */
    public int compareByFirstChar(AppInfo anotherApp) {
        // A plain char difference, so the result is the code point gap: 'A' (65) against 'C' (67)
        // gives -2. Chars range from 0 to 65535, so it cannot overflow.
        return firstChar - anotherApp.firstChar;
    }

    public AppInfo() {
        // Position 1 sets this bare instance apart from one resolved from the package manager,
        // which sets 0.
        position = 1;
    }

    public AppInfo(PackageManager pm, ResolveInfo appInfo) {
        position = 0;
        packageName = appInfo.activityInfo.applicationInfo.packageName;
        component = new ComponentName(packageName, appInfo.activityInfo.name);
        // The launch flags reset the target task if needed and start it in a new task, as a
        // launcher does.
        setupIntent(component, Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        // system is 1 when either the system flag or the updated-system flag is set.
        system = (resolveIsSystem(appInfo) ? 1 : 0);
        iconUri = AppCellItem.buildIconUri(packageName);
        // Fields set above always get a value. The try fills label, firstChar, systemFlags and
        // firstInstallTime, and any exception is swallowed, leaving those not yet reached at their
        // defaults.
        try {
            label = appInfo.loadLabel(pm).toString();
            firstChar = Util.getFirstChar(label.trim());
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            systemFlags = getSystemFlags(packageInfo);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (Exception e) {
        }
    }

    /**
     * Returns true for system apps and for updated system apps.
     */
    public boolean resolveIsSystem(ResolveInfo appInfo) {
        return ((appInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                || (appInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Derives a code from the application flags. It is 0 when FLAG_SYSTEM is set, 1 for a
     * non-system app, and 3 when FLAG_SYSTEM is clear but FLAG_UPDATED_SYSTEM_APP is set.
     */
    public static int getSystemFlags(PackageInfo packageInfo) {
        int extraFlags = 0;
        int systemFlags = packageInfo.applicationInfo.flags;

        if ((systemFlags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            extraFlags = 1; //非系统应用
            if ((systemFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                extraFlags = 3; //系统和第三方混合应用
            }
        }

        return extraFlags;
    }

    final void setupIntent(ComponentName name, int flags) {
        // Builds a main launcher intent aimed at the given component. setFlags replaces any flags
        // rather than adding to them, and position is reset to 0.
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(name);
        intent.setFlags(flags);
        position = 0;
    }

    @Override
    public String toString() {
        // visible is printed as its raw stored int, so visible=0 means shown.
        return "ApplicationInfo(pkg=" + packageName + " visible=" + visible + ")";
    }

    public void setVisible(boolean visible) {
        // Inverted storage: true stores 0 and false stores 1, matching isVisible.
        this.visible = visible ? 0 : 1;
    }

    public boolean isVisible() {
        return 0 == visible;
    }

    public boolean isShowInStatusBar() {
        return 0 == showInStatusBar;
    }

    public void setShowInStatusBar(boolean showInStatusBar) {
        this.showInStatusBar = showInStatusBar ? 0 : 1;
    }

    public boolean isShowInLockScreen() {
        return 0 == showInLockScreen;
    }

    public void setShowInLockScreen(boolean showInLockScreen) {
        this.showInLockScreen = showInLockScreen ? 0 : 1;
    }

    public boolean isShowInCell() {
        return 0 == showInCell;
    }

    public void setShowInCell(boolean showInCell) {
        this.showInCell = showInCell ? 0 : 1;
    }

    public boolean isShowInPopup() {
        return 0 == showInPopup;
    }

    public void setShowInPopup(boolean showInPopup) {
        this.showInPopup = showInPopup ? 0 : 1;
    }

    public int getPosition() {
        return position;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
        iconDefault = iconUri == null || iconUri.startsWith(AppCellItem.buildIconUri(""));
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSystem() {
        return system == 1;
    }

    public boolean isIconDefault() {
        // Computes the answer from iconUri on each call instead of reading iconDefault, using the
        // shorter prefix app_icon.
        return iconUri == null || iconUri.startsWith("app_icon");
    }


    @Override
    public boolean equals(Object o) {
        // Only identity fields count: label, rank, tag, launch count, color, icon URI and the
        // display switches are ignored. Intents compare with filterEquals, which leaves out
        // extras.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AppInfo appInfo = (AppInfo) o;

        if (position != appInfo.position) return false;
        if (system != appInfo.system) return false;
        if (firstInstallTime != appInfo.firstInstallTime) return false;
        if (updateTime != appInfo.updateTime) return false;
        if (systemFlags != appInfo.systemFlags) return false;
        if (intent != null ? !intent.filterEquals(appInfo.intent) : appInfo.intent != null) return false;
        if (packageName != null ? !packageName.equals(appInfo.packageName) : appInfo.packageName != null)
            return false;
        return component != null ? component.equals(appInfo.component) : appInfo.component == null;

    }

    @Override
    public int hashCode() {
        // Uses the same eight fields as equals, with filterHashCode matching filterEquals, so
        // equal objects get equal hashes.
        int result = position;
        result = 31 * result + (intent != null ? intent.filterHashCode() : 0);
        result = 31 * result + (packageName != null ? packageName.hashCode() : 0);
        result = 31 * result + (component != null ? component.hashCode() : 0);
        result = 31 * result + system;
        // Folds each 64-bit time into 32 bits by XOR of its halves, as Long.hashCode does.
        result = 31 * result + (int) (firstInstallTime ^ (firstInstallTime >>> 32));
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        result = 31 * result + systemFlags;
        return result;
    }
}
