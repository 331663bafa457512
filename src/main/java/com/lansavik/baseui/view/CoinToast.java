package com.lansavik.baseui.view;

import android.content.Context;
import android.widget.Toast;

import com.lansavik.baseui.view.wp8.WpToast;

/**
 * Tells the user about coins just earned: the reason and the amount (e.g. "Shared" and "+5").
 */
public final class CoinToast {

    private CoinToast() {
    }

    public static void show(Context context, String title, String coins) {
        if (context == null) {
            return;
        }
        WpToast.makeText(context, title + " " + coins, Toast.LENGTH_LONG).show();
    }
}
