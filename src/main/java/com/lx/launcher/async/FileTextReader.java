package com.lx.launcher.async;

import com.app.common.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads small text files of the app's data folder.
 */
public class FileTextReader {

	/** The text of the named file in the data folder, or null when it cannot be read. */
	public static String readText(String name) {
		InputStream in = null;
		try {
			in = new FileInputStream(new File(AppPaths.datDir, name));
			return FileUtils.readString(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
