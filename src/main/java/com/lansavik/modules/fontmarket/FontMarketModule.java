package com.lansavik.modules.fontmarket;

import android.content.Context;

/**
 * The "fontmarket" module: opens the font market.
 */
public interface FontMarketModule {
    void openFontMarket(Context context);
}
