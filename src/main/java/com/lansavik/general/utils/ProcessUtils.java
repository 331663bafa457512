/*
 * Finds the current process name from the platform call on API 28 and later, otherwise from
 * /proc/self/cmdline; an empty string means neither source gave one.
 */
package com.lansavik.general.utils;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The name of the running process ("package" or "package:sub").
 */
public class ProcessUtils {

    public static String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            // A null or empty name falls through to reading the file.
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int n = in.read(buffer);
            int len = 0;
            // cmdline separates arguments with NUL bytes, so the name ends at the first zero; a
            // name over 256 bytes is cut, and a read of -1 leaves len 0 and an empty name.
            while (len < n && buffer[len] != 0) {
                len++;
            }
            return new String(buffer, 0, len, "UTF-8").trim();
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
