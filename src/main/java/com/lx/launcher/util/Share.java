/*
 * Holds app-wide constants (size codes 1–8, tile type codes 1–3 and data file paths under
 * LauncherApplication.SAVE_COMMON_PATH) plus mutable static grid metrics. Apart from paddingBig
 * and gapBig, the metrics stay 0 until initScreen runs. It must therefore be called with an
 * Activity before any layout code reads them.
 */
package com.lx.launcher.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.lx.launcher.application.LauncherApplication;

public class Share {

	public static final int SIZE_ONE_ONE=1;
	public static final int SIZE_ONE_TWO=2;
	public static final int SIZE_ONE_THREE=3;
	public static final int SIZE_ONE_FOUR=4;
	public static final int SIZE_TWO_ONE=5;
	public static final int SIZE_TWO_TWO=6;
	public static final int SIZE_TWO_THREE=7;
	public static final int SIZE_TWO_FOUR=8;
	
	public static final int TYPE_ICON_NAME=1;
	public static final int TYPE_FOUR_TEXT=2;
	public static final int TYPE_OTHERS=3;
	public static final String SCREEN_DATA=LauncherApplication.SAVE_COMMON_PATH+"screen_data.dat";
	public static final String VISIBLE_APP=LauncherApplication.SAVE_COMMON_PATH+"visible_appInfo.dat";
	public static final String GONE_APP=LauncherApplication.SAVE_COMMON_PATH+"gone_appinfo.dat";
	public static final String ALL_APP=LauncherApplication.SAVE_COMMON_PATH+"all_appinfo.dat";
	public static String HISTORY_SAVE_PATH="";
	public static int cellWidthBig=0;
	public static int cellWidthSmall=0;
	public static int cellWidth=0;
	public static int padding=0;
	public static int paddingBig=15;
	public static int paddingSmall=0;
	public static int gap=0;
	public static int gapBig=5;
	public static int gapSmall=0;
	public static int screenHeight=0;
	public static int screenWidth=0;
	public static float screenDensity=0;
	public static int screenTitle=0;

	public static void initScreen(Activity act){
		// Display metrics are fetched only while one of them is still 0; later calls reuse them
		// and only recompute the derived sizes.
		if (screenDensity==0||screenWidth==0||screenHeight==0) {
			DisplayMetrics dm=new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);
			screenDensity=dm.density;
			screenHeight=dm.heightPixels;
			screenWidth=dm.widthPixels;
		}

		// Example at 1080 px wide: (1080-35)/4 = 261, the small cell is (int)(0.86*261) = 224,
		// paddingSmall is (261-224)/2+15 = 33 and gapSmall is 18+5 = 23.
		cellWidthBig=(screenWidth-35)/4;
		cellWidthSmall=(int) (0.86f*cellWidthBig);
		cellWidth=cellWidthBig;
		paddingSmall=((cellWidthBig-cellWidthSmall)/2)+paddingBig;
		padding=paddingBig;
		gapSmall=((cellWidthBig-cellWidthSmall)/2)+gapBig;
		gap=gapBig;
	}

}
