package com.lansavik.module.themeparser.plugin;

import com.lansavik.modules.theme.model.ThemeInfo;
import com.lansavik.modules.themeparser.ParseProgressListener;
import com.lansavik.modules.themeparser.ThemeParseException;
import com.lansavik.modules.themeparser.ThemeParser;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads ".anall" theme files, as the theme storage writes them: an 8-byte mark, the format
 * version, 4 reserved bytes, then (from version 10) the theme's uuid as UTF, then the images.
 * The theme's name is its file name.
 */
public class ThemeParserImpl implements ThemeParser {
    private static final String SUFFIX = ".anall";

    private volatile ThemeInfo currentTheme;

    @Override
    public FileFilter getFileFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().toLowerCase().endsWith(SUFFIX) && file.length() > 16;
            }
        };
    }

    @Override
    public ThemeInfo parse(String path) throws ThemeParseException {
        return read(path, null);
    }

    @Override
    public void parse(String path, ParseProgressListener listener) throws ThemeParseException {
        read(path, listener);
    }

    @Override
    public ThemeInfo getCurrentTheme() {
        return currentTheme;
    }

    private ThemeInfo read(String path, ParseProgressListener listener) throws ThemeParseException {
        if (path == null) {
            throw new ThemeParseException("no theme file");
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new ThemeParseException("theme file not found: " + path);
        }
        progress(listener, 0);
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            in.seek(8L);
            int version = in.readInt();
            if (version <= 0) {
                throw new ThemeParseException("not a theme file: " + path);
            }
            in.skipBytes(4);
            String uuid = version >= 10 ? in.readUTF() : null;
            progress(listener, 50);

            String name = file.getName();
            if (name.toLowerCase().endsWith(SUFFIX)) {
                name = name.substring(0, name.length() - SUFFIX.length());
            }
            ThemeInfo info = new ThemeInfo();
            info.setUuid(uuid);
            info.setId(uuid != null && uuid.length() != 0 ? uuid : name);
            info.setName(name);
            currentTheme = info;
            progress(listener, 100);
            return info;
        } catch (IOException e) {
            throw new ThemeParseException("cannot read theme file: " + path, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void progress(ParseProgressListener listener, int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }
}
