package com.lansavik.modules.font;

import android.content.Context;

/**
 * The "fontmarket" module: opens the font market.
 */
public interface FontMarketService {
    void openFontMarket(Context context);
}
