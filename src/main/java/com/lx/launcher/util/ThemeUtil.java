package com.lx.launcher.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.app.download.bean.FileSeed;
import com.lx.launcher.async.DataPaths;

import z.hol.utils.codec.DigestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the theme screens: theme file names, the applied-theme record, file checks.
 */
public class ThemeUtil {

	/** Drops the cached record of applied themes, so the next look reads it from the server. */
	public static void deleteThemeApply() {
		new File(DataPaths.getThemeApplyPath()).delete();
	}

	/** The file name a theme downloaded from url is saved under. */
	public static String getFileName(String url, String name) {
		return FileSeed.getAppropriateName(url, name);
	}

	/** Whether the file's MD5 is md5 (any case); a missing md5 cannot be checked and passes. */
	public static boolean checkMd5(String path, String md5) {
		if (TextUtils.isEmpty(md5)) {
			return true;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return md5.equalsIgnoreCase(DigestUtils.md5Hex(in));
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Shows the image at url in an image viewer. */
	public static void openImage(Context context, String url, String title) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "image/*");
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(Intent.EXTRA_TITLE, title);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no viewer installed
		}
	}
}
