package com.lansavik.modules.translate;

import java.io.Serializable;

/**
 * A file of strings to translate, with its progress.
 */
public class TranslateFile implements Serializable {

    public int id;

    public String name;

    public int totalCount;

    public int translatedCount;

    private int progress;

    public int getProgress() {
        if (progress == 0 && translatedCount > 0) {
            updateProgress();
        }
        return progress;
    }

    /** Computes the percent done from the counts. */
    public void updateProgress() {
        progress = totalCount <= 0 ? 0 : translatedCount * 100 / totalCount;
    }
}
