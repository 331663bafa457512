package com.lx.launcher.db;

import java.io.File;
import java.util.Comparator;

/**
 * Sorts files newest first by last-modified time.
 */
class FileModifiedComparator implements Comparator {
	final ThemeStorage importer;

	FileModifiedComparator(ThemeStorage importer) {
		this.importer = importer;
	}

	public int compareModified(File obj1, File obj2) {
		long v = obj1.lastModified() - obj2.lastModified();
		// Only the sign is used. For example, times 2000 and 1000 give -1, so the newer file sorts
		// first.
		return (v > 0) ? -1 : ((v == 0) ? 0 : 1);
	}

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareModified((File)obj1, (File)obj2);
    }

    @Override
    public boolean equals(Object obj1) {
        return true;
    }
}
