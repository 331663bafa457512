package com.lansavik.modules.recommend;

import android.content.Context;

/**
 * The "recommend" module: whether to recommend an app after the given action.
 */
public interface Recommend {
    boolean shouldRecommend(String action, Context context);
}
