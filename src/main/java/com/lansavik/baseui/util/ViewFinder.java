/*
 * Generic wrappers around findViewById where the cast target is inferred from the receiving
 * variable. A mismatched type therefore throws ClassCastException at the caller's assignment, and
 * an absent id returns null.
 */
package com.lansavik.baseui.util;

import android.app.Activity;
import android.view.View;

/**
 * findViewById with the cast left to the caller's variable type.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * findView and findChildView just delegate to find with the same arguments.
     */
    public static <T extends View> T findView(Activity activity, int id) {
        return find(activity, id);
    }

    public static <T extends View> T findView(View parent, int id) {
        return find(parent, id);
    }

    public static <T extends View> T findChildView(View parent, int id) {
        return find(parent, id);
    }
}
