package com.lansavik.update.util;

import com.lansavik.modules.api.model.UpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import z.hol.utils.codec.DigestUtils;

/**
 * The downloaded update package on disk: whether it is whole (its MD5 is the one the update
 * check gave) and its removal.
 */
public class UpdateFileHelper {

    private static final UpdateFileHelper INSTANCE = new UpdateFileHelper();

    public static UpdateFileHelper getInstance() {
        return INSTANCE;
    }

    public static boolean isFileComplete(String path, UpdateInfo info) {
        File file = new File(path);
        if (info == null || info.getMd5() == null || !file.isFile()) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                return info.getMd5().equalsIgnoreCase(DigestUtils.md5Hex(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    public void removeFile(String path) {
        new File(path).delete();
    }
}
