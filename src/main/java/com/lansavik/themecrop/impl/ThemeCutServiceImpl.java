package com.lansavik.themecrop.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lansavik.modules.themecut.ThemeCutService;

/**
 * The "themeCut" module: open shows the guide (ThemeCutGuideActivity, VIP only), and startCut
 * goes on to ImageCutActivity, which picks the picture and cuts it over the home screen.
 */
public class ThemeCutServiceImpl implements ThemeCutService {

    private static final String GUIDE_ACTIVITY = "com.lansavik.themecrop.ThemeCutGuideActivity";
    private static final String CUT_ACTIVITY = "com.lansavik.themecrop.ImageCutActivity";

    @Override
    public void startCut(Context context) {
        start(context, CUT_ACTIVITY);
    }

    @Override
    public void open(Context context) {
        start(context, GUIDE_ACTIVITY);
    }

    @Override
    public void openThemeCut(Context context) {
        open(context);
    }

    private static void start(Context context, String className) {
        Intent intent = new Intent().setClassName(context, className);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
