package com.lansavik.baseui.view;

/**
 * Hears the progress of a {@link CompoundProgressBar}.
 */
public interface OnProgressChangeListener {
    void onProgressChanged(CompoundProgressBar view, int value, boolean fromUser);
}
