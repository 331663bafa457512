/*
 * Starts FontMarketActivity from any context, adding the new-task flag when the context is not an
 * Activity.
 */
package com.lansavik.module.fontmarket.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lansavik.module.fontmarket.activity.FontMarketActivity;
import com.lansavik.modules.fontmarket.FontMarket;
import com.lansavik.modules.fontmarket.FontMarketModule;

/**
 * The "fontmarket" module: opens FontMarketActivity.
 */
public class FontMarketService implements FontMarket, FontMarketModule,
        com.lansavik.modules.font.FontMarketService {

    @Override
    public void openFontMarket(Context context) {
        Intent intent = new Intent(context, FontMarketActivity.class);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
