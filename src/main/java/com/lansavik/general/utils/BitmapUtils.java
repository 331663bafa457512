/*
 * Tells whether a file is a PNG by comparing its first eight bytes with the PNG signature. A short
 * file, an unreadable file or any mismatch gives false, and the stream is closed in every case.
 */
package com.lansavik.general.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Image file checks.
 */
public class BitmapUtils {

    /**
     * The eight-byte signature the PNG standard places at the start of every PNG file.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    /** Whether the file starts with the PNG signature. */
    public static boolean detectFileIsPng(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] head = new byte[PNG_SIGNATURE.length];
            // A single read must return all eight bytes; e.g. a 5-byte file counts as not PNG.
            if (in.read(head) != head.length) {
                return false;
            }
            for (int i = 0; i < head.length; i++) {
                if (head[i] != PNG_SIGNATURE[i]) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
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
