package com.lexun.common.data;

import android.content.Context;

/**
 * The comment screen's loader of theme comments; it holds the screen it loads for. The comment
 * list itself is loaded by the theme detail (CommentListRequest).
 */
public class CommentLoader {

    final Context context;

    public CommentLoader(Context context) {
        this.context = context;
    }
}
