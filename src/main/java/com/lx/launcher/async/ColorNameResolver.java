/*
 * Maps an ARGB color value to the display name of a named color resource. The lookup table is
 * built once, when the lazily created singleton is constructed, from resources color_0 through
 * color_145 plus white, black and transparent. Unknown colors get a custom-color string.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseIntArray;

import com.app.common.util.ViewUtils;
import com.lx.launcher.AnallApp;
import com.lx.launcher.R;

/**
 * 颜色名称解析器
 */
public class ColorNameResolver {

    private Context context = null;
    private SparseIntArray colorNames = null;

    private static ColorNameResolver instance = null;

    public static ColorNameResolver getInstance() {
        if (instance == null) {
            instance = new ColorNameResolver();
        }
        return instance;
    }

    /***
     * 初始化颜色名称映射表
     */
    private ColorNameResolver() {
        colorNames = new SparseIntArray(145);
        context = AnallApp.getInstance();
        loadColorNames();
    }

    /***
     * 加载颜色名称
     */
    private void loadColorNames() {
        // The bound is inclusive, so 146 indices are read. Colors are the keys, so two resources
        // with the same value keep the later name.
        for (int i = 0; i <= 145; i++) {
            int colorValue = context.getResources().getColor(ViewUtils.getResourceId(context, "color_" + i, "color"));
            int stringID = ViewUtils.getResourceId(context, "color_" + i, "string");
            if (stringID > 0) {
                // 如果实际可用的id键值对，加入代码
                colorNames.put(colorValue, stringID);
            }
        }
        // 设置一些常用的
        colorNames.put(Color.WHITE, R.string.white);
        // These fixed entries are written last and override any numbered resource with the same
        // value.
        colorNames.put(Color.BLACK, R.string.black);
        colorNames.put(Color.TRANSPARENT, R.string.translucent);
    }

    /***
     * 根据颜色获取name
     */
    public String getColorName(int color) {
        int colorName = colorNames.get(color);
        // SparseIntArray.get returns 0 for a missing color, which selects the custom name.
        if (colorName <= 0) {
            colorName = R.string.color_custom;
        }
        return context.getString(colorName);
    }

}
