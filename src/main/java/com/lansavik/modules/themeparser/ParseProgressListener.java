package com.lansavik.modules.themeparser;

/**
 * Hears how far a theme file is read, in percent.
 */
public interface ParseProgressListener {
    void onProgress(int progress);
}
