/*
 * Accepts only plain, readable files whose lower-cased name ends in one of five image extensions.
 * For example, PHOTO.JPG passes, while a folder or notes.txt does not.
 */
package com.lx.launcher.setting.view;

import java.io.File;
import java.io.FileFilter;

/** Readable picture files of the custom lock screen folder. */
class LockImageFileFilter implements FileFilter {
    final LockPaperLocalPage page;

    LockImageFileFilter(LockPaperLocalPage page) {
        this.page = page;
    }

    @Override
    public boolean accept(File file) {
        if (!file.isFile() || !file.canRead()) {
            return false;
        }
        // Lower-casing the name makes the extension check ignore case.
        String name = file.getName().toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".bmp") || name.endsWith(".webp");
    }
}
