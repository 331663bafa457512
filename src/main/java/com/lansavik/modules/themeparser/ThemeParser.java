package com.lansavik.modules.themeparser;

import com.lansavik.modules.theme.model.ThemeInfo;
import java.io.FileFilter;
import java.io.IOException;

/**
 * The "themeParsers" module: reads theme files.
 */
public interface ThemeParser {

    /** Accepts theme files. */
    FileFilter getFileFilter();

    ThemeInfo parse(String path) throws ThemeParseException;

    void parse(String path, ParseProgressListener listener) throws IOException, ThemeParseException;

    /** The theme read last. */
    ThemeInfo getCurrentTheme();
}
