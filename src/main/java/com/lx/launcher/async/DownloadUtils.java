/*
 * Helpers for theme downloads: a count label that opens the download screen, a query string built
 * from the stored list of applied themes, and removal of that list's file. After deleteCacheFile
 * runs, buildQueryString finds no list and returns an empty string.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.util.FileStore;
import com.lx.launcher.R;
import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.setting.model.ThemeItem;

import java.io.File;
import java.util.List;

public class DownloadUtils {
	
	public static int addLoadingView(Context context, LinearLayout loadingLayout, int textColor) {
		loadingLayout.removeAllViews();
		// The layout is cleared first, so repeated calls never stack labels, and with a count of 0
		// it stays empty.
		int downloadCount = AppDatabase.getInstance().countDownloads(8, 1, false);
		if(downloadCount > 0) {
			TextView loadingTv = new TextView(context);
			loadingTv.setTextColor(textColor);
			loadingTv.setText(context.getString(R.string.theme_loading) + "(" + downloadCount + ")");
			loadingTv.setOnClickListener(new DownloadClickListener(context));
			loadingLayout.addView(loadingTv);
		}
		
		return downloadCount;
	}
	
	public static String buildQueryString() {
		String filesize = "";
        String tkeyvalue = "";
        String param = "";
        @SuppressWarnings("unchecked")
		List<ThemeItem> themes = (List<ThemeItem>) FileStore.readObject(DataPaths.getThemeApplyPath());
        if (themes != null && themes.size() > 0 ){
        	// A comma follows each value, so themes of sizes 10 and 20 with keys a and b give
        	// filesize=10,20,&tkeyvalue=a,b,.
        	for( ThemeItem theme : themes ){
        		filesize += theme.fileSize + ",";
        		tkeyvalue += theme.keyValue + ",";
        	}
        	param = "filesize=" + filesize + "&tkeyvalue=" + tkeyvalue;
        }
        
        return param;
	}
	
	public static void deleteCacheFile() {
		String path = DataPaths.getThemeApplyPath();
        File theme_file = new File(path);
        if(theme_file != null && theme_file.exists(  ))
        	theme_file.delete();
	}
	
}
