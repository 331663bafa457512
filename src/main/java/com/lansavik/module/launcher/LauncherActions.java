package com.lansavik.module.launcher;

import android.content.Intent;

import com.lansavik.modules.launcher.model.CellItem;

import rx.Observable;

/**
 * What the launcher core does for the home screen it is bound to: add shortcuts and cells, and
 * take the results of the screens it opened.
 */
public interface LauncherActions {

    void bindLauncher(WpLauncher launcher);

    /** True when the result was for the core and has been handled. */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    /** Emits true once the app's cell is added (into the folder when folderId >= 0). */
    Observable<Boolean> addShortcut(String packageName, String className, String intentUri,
                                    int folderId);

    /**
     * Adds a new cell of the given type. item carries the values to start from, or is null.
     */
    void addCell(int cellType, String title, CellItem item);
}
