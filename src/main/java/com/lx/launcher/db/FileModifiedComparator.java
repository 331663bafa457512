/*
 * Sorts files newest first by last-modified time: a file modified at 2000 ms comes before one at
 * 1000 ms. As a raw Comparator, it casts both arguments to File.
 */
package com.lx.launcher.db;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator {
	final ThemeStorage importer;

	FileModifiedComparator(ThemeStorage importer) {
		this.importer = importer;
	}

	public int compareModified(File first, File second) {
		long diff = first.lastModified() - second.lastModified();
		return (diff > 0) ? -1 : ((diff == 0) ? 0 : 1);
	}

    @Override
    public int compare(Object first, Object second) {
        return compareModified((File)first, (File)second);
    }

    /**
     * Returns true for any object, including null.
     */
    @Override
    public boolean equals(Object obj) {
        return true;
    }
}
