package com.lx.launcher.async;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.lx.launcher.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the old launcher: app id and name, encoding, counts, time, file names and
 * copies, icon bitmaps, and the bundled lock sounds and default papers.
 */
public class BundleHelper {
    /** The lock screen paper used when none was chosen ("none"): the first bundled one. */
    public static final String DEFAULT_PAPER = "lockscreen" + File.separator + "default.jpg";
    public static final String DEFAULT_LOCK_PATH = DEFAULT_PAPER;
    public static String defaultLockPaper = DEFAULT_PAPER;

    /** Raw resources of the bundled lock sounds, raw/lock_sound_1 .. lock_sound_17. */
    public static final int[] sounds = {
            R.raw.lock_sound_1, R.raw.lock_sound_2, R.raw.lock_sound_3, R.raw.lock_sound_4,
            R.raw.lock_sound_5, R.raw.lock_sound_6, R.raw.lock_sound_7, R.raw.lock_sound_8,
            R.raw.lock_sound_9, R.raw.lock_sound_10, R.raw.lock_sound_11,
            R.raw.lock_sound_12, R.raw.lock_sound_13, R.raw.lock_sound_14,
            R.raw.lock_sound_15, R.raw.lock_sound_16, R.raw.lock_sound_17
    };
    /** Names of the bundled lock sounds, string/lock_sound_1 .. lock_sound_17. */
    public static final int[] SOUND_NAMES = {
            R.string.lock_sound_1, R.string.lock_sound_2, R.string.lock_sound_3,
            R.string.lock_sound_4, R.string.lock_sound_5, R.string.lock_sound_6,
            R.string.lock_sound_7, R.string.lock_sound_8, R.string.lock_sound_9,
            R.string.lock_sound_10, R.string.lock_sound_11, R.string.lock_sound_12,
            R.string.lock_sound_13, R.string.lock_sound_14, R.string.lock_sound_15,
            R.string.lock_sound_16, R.string.lock_sound_17
    };

    /** The id the app is known by to the servers (its package), used as the cache record key. */
    public static String getAppId(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** Language of the current locale, with the country for Chinese (e.g. "en", "zh-CN"). */
    public static String getLanguage(Context context) {
        Locale locale = context != null ? context.getResources().getConfiguration().locale : Locale.getDefault();
        String lang = locale.getLanguage();
        if ("zh".equals(lang) && !TextUtils.isEmpty(locale.getCountry())) {
            lang += "-" + locale.getCountry();
        }
        return lang;
    }

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** A download count for a list row, large numbers shortened: 12345 gives "12.3K". */
    public static String formatCount(int count, Context context) {
        String value;
        if (count >= 1000000) {
            value = String.format(Locale.US, "%.1fM", count / 1000000f);
        } else if (count >= 10000) {
            value = String.format(Locale.US, "%.1fK", count / 1000f);
        } else {
            value = String.valueOf(count);
        }
        return context.getString(R.string.downloads, value);
    }

    public static String formatDownloadCount(int count, Context context) {
        return formatCount(count, context);
    }

    /**
     * Splits "HH:mm" into the time to show and its suffix: in 12-hour mode ("12" in time_12_24)
     * {"3:05", "PM"}, otherwise {"15:05", ""}.
     */
    public static String[] formatTime(String time, String mode) {
        if (!"12".equals(mode) || time == null || time.indexOf(':') < 0) {
            return new String[] {time == null ? "" : time, ""};
        }
        int colon = time.indexOf(':');
        int hour;
        try {
            hour = Integer.parseInt(time.substring(0, colon));
        } catch (NumberFormatException e) {
            return new String[] {time, ""};
        }
        String suffix = hour < 12 ? "AM" : "PM";
        int h = hour % 12 == 0 ? 12 : hour % 12;
        return new String[] {h + time.substring(colon), suffix};
    }

    /** A new theme file name, from the current time. */
    public static String getPath() {
        return "theme_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** A suffix that makes a name unique, from the current time. */
    public static String getSuffix() {
        return "_" + new SimpleDateFormat("MMddHHmmss", Locale.US).format(new Date());
    }

    /** The file name of a download: the URL's last part, or the title when the URL has none. */
    public static String getFileName(String url, String title) {
        String name = null;
        if (!TextUtils.isEmpty(url)) {
            int q = url.indexOf('?');
            String path = q >= 0 ? url.substring(0, q) : url;
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        if (TextUtils.isEmpty(name)) {
            name = title + ".anall";
        }
        return name;
    }

    public static boolean copyFile(String from, String to) {
        if (from == null || to == null || !new File(from).isFile()) {
            return false;
        }
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** Hands the current icon file to the icon picker. */
    public static void putIcon(Bundle bundle, String path) {
        if (!TextUtils.isEmpty(path)) {
            bundle.putString("iconPath", path);
        }
    }

    /**
     * The bitmap of an icon resource named "package:type/name" (the form a shortcut's icon
     * resource is stored in), or null.
     */
    public static Bitmap loadBitmap(Context context, String iconRes) {
        if (context == null || TextUtils.isEmpty(iconRes)) {
            return null;
        }
        try {
            int colon = iconRes.indexOf(':');
            String pkg = colon > 0 ? iconRes.substring(0, colon) : context.getPackageName();
            Resources res = context.getPackageManager().getResourcesForApplication(pkg);
            int id = res.getIdentifier(iconRes, null, null);
            return id == 0 ? null : BitmapFactory.decodeResource(res, id);
        } catch (Exception e) {
            return null;
        }
    }
}
