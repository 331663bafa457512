package com.lansavik.modules.recommend;

import android.content.Context;

/**
 * The "recommend" module as the lock screen sees it.
 */
public interface RecommendModule {
    boolean shouldRecommend(String action, Context context);
}
