package com.lx.launcher.result;

import com.lx.launcher.net.ThemeDetail;

/**
 * A theme's detail as ThemeDetail parses it (ThemeDetail.aspx), with the parsed values also given
 * under the names the detail screen reads.
 */
public class ThemeDetailResult extends ThemeDetail {

    @Override
    protected void onEndTag(String tag) {
        if ("theme".equals(tag) && theme != null) {
            theme.name = theme.themeName;
            theme.designer = theme.nick;
            theme.shareDate = theme.date;
            theme.downloadUrl = theme.downUrl;
            theme.sourceType = theme.downFrom;
            theme.downloadCount = theme.downCount;
            theme.commentCount = theme.rlyCount;
            theme.previewUrl = theme.fullImg;
            theme.previewUrl2 = theme.lockImg;
            theme.screenUrl = theme.actFullImg;
            theme.wallpaperThumbUrl = theme.wallImg;
            theme.wallpaperUrl = theme.actWallImg;
            theme.lockUrl = theme.actLockImg;
        }
        super.onEndTag(tag);
    }
}
