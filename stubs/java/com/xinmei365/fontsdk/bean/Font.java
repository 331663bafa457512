// Stand-in for the xinmei365 font SDK's font bean (com.xinmei365.fontsdk.bean.Font): one font, local or listed.
package com.xinmei365.fontsdk.bean;

public class Font {
    private int fontId;
    private String fontName;
    private String fileId;
    private String fontLocalPath;
    private long fontSize;
    private boolean localFont;
    private boolean downloadable;

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /** The id that downloads and download events name the font by. */
    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /** The typeface file on this device, or null when it is not downloaded. */
    public String getFontLocalPath() {
        return fontLocalPath;
    }

    public void setFontLocalPath(String fontLocalPath) {
        this.fontLocalPath = fontLocalPath;
    }

    /** Size of the typeface file in bytes. */
    public long getFontSize() {
        return fontSize;
    }

    public void setFontSize(long fontSize) {
        this.fontSize = fontSize;
    }

    /** True for a font that is on this device and can be applied without downloading. */
    public boolean isLocalFont() {
        return localFont;
    }

    public void setLocalFont(boolean localFont) {
        this.localFont = localFont;
    }

    /** True when the font has a source it can be downloaded from. */
    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }
}
