package com.app.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short messages shown to the user.
 */
public class ToastUtils {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Also from a worker thread (the theme loader reports there): the toast is then shown on the main thread. */
    public static void show(final Context context, final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, text);
                }
            });
        }
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    /** A notice that stays a little longer, such as a finished or failed download. */
    public static void showTip(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
