/*
 * Parses a theme upload reply by running the parent class's tag handling first and then matching
 * the tag against the theme fields one by one. At most one branch runs per tag, and each branch
 * writes into the shared themeInfo object. Tags this class does not recognise leave themeInfo
 * unchanged.
 */
package com.lx.launcher.net;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reply of a theme upload: the resultinfo status and message, and the stored theme's details
 * (the fields of its theme element) in themeInfo; a field the reply lacks keeps its default.
 */
public class ThemeUploadResult extends ThemeCheckResult {

    /**
     * Created with the result, so themeInfo is never null, even when the reply carries no theme
     * element at all.
     */
    public final ThemeUploadInfo themeInfo = new ThemeUploadInfo();

    @Override
    protected void onStartTag(String tag) throws IOException, XmlPullParserException {
        // Runs first so the parent still reads the tags it knows about before the theme fields are
        // matched here.
        super.onStartTag(tag);
        // Tag names are matched exactly and case-sensitively, so a tag spelled differently is
        // ignored.
        if ("icons".equals(tag)) {
            themeInfo.icons = readText();
        } else if ("filesize".equals(tag)) {
            // The size and count fields use readInt; every other field is read as text.
            themeInfo.fileSize = readInt();
        } else if ("vsname".equals(tag)) {
            themeInfo.versionName = readText();
        } else if ("downurl".equals(tag)) {
            themeInfo.downUrl = readText();
        } else if ("cellcount".equals(tag)) {
            themeInfo.cellCount = readInt();
        } else if ("partimg".equals(tag)) {
            themeInfo.partImg = readText();
        } else if ("actpartimg".equals(tag)) {
            themeInfo.actPartImg = readText();
        } else if ("fullimg".equals(tag)) {
            themeInfo.fullImg = readText();
        } else if ("actfullimg".equals(tag)) {
            themeInfo.actFullImg = readText();
        } else if ("wallimg".equals(tag)) {
            themeInfo.wallImg = readText();
        } else if ("actwallimg".equals(tag)) {
            themeInfo.actWallImg = readText();
        } else if ("lockimg".equals(tag)) {
            themeInfo.lockImg = readText();
        } else if ("actlockimg".equals(tag)) {
            themeInfo.actLockImg = readText();
        } else if ("partsize".equals(tag)) {
            themeInfo.partSize = readInt();
        } else if ("fullsize".equals(tag)) {
            themeInfo.fullSize = readInt();
        } else if ("wallsize".equals(tag)) {
            themeInfo.wallSize = readInt();
        } else if ("locksize".equals(tag)) {
            themeInfo.lockSize = readInt();
        }
    }
}
