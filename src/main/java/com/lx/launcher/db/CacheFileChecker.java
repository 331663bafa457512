/*
 * Checks a cached theme file for a path and reports exactly one status through the callback. It
 * first asks the storage to check the path, then opens the derived cache file, compares its
 * leading stored length with the real size, and reads a version number and, for versions 10 to 12,
 * the brief text. Codes are a negative value from checkStorage, -3 for a missing file, -4 for a
 * length mismatch, -5 for a newer version, -10 for an older one, 2 with the brief, or 0 when
 * reading fails.
 */
package com.lx.launcher.db;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class CacheFileChecker implements Runnable {

	final ThemeStorage importer;
	final String path;
	final StatusCallback callback;

	CacheFileChecker(ThemeStorage importer, String path, StatusCallback callback) {
		this.importer = importer;
		this.path = path;
		this.callback = callback;
	}

	@Override
	public void run() {
		int status = importer.checkStorage(path);
		if (status < 0 && callback != null) {
			callback.onStatus(status, "");
			return;
		}

		String cachePath = ThemeStorage.getThemeFilePath(path);
		File file = new File(cachePath);
		if (!file.exists() && callback != null) {
			callback.onStatus(-3, "");
			return;
		}

		long length = file.length();

		RandomAccessFile reader = null;
		try {
			reader = new RandomAccessFile(file, "r");
			long storedLength = reader.readLong();
			// The first 8 bytes hold the expected file size; for example, a 1024-byte file must
			// start with the long 1024, and an empty file skips this check.
			if (length > 0 && length != storedLength && callback != null) {
				// 序列化长度非期望值
				callback.onStatus(-4, "");
				return;
			}

			int versionCode = reader.readInt();
			if (12 < versionCode && callback != null) {
				// 高版本的，低版本不支持
				callback.onStatus(-5, "");
				return;
			} else if (versionCode < 10 && callback != null) {
				// 较老的版本
				callback.onStatus(-10, "");
				return;
			}
			// An int field between the version and the brief is read only to move past it.
			reader.readInt();
			if (versionCode >= 10 && callback != null) {
				String brief = reader.readUTF();// 读取简介

				callback.onStatus(2, brief);

				return;
			}

		} catch (FileNotFoundException fnfe) {

		} catch (OutOfMemoryError oom) {

		} catch (IOException io) {

		} finally {

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}

		// Reached when reading throws or no earlier case returned, so I/O and memory errors are
		// reported as 0.
		if (callback != null)
			callback.onStatus(0, "");

	}
}
