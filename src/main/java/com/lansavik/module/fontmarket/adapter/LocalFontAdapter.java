package com.lansavik.module.fontmarket.adapter;

import android.content.Context;

import com.xinmei365.fontsdk.bean.Font;

import java.util.List;

/**
 * The fonts on the device, the default font first; a tap offers to apply one.
 */
public class LocalFontAdapter extends FontAdapter {

    public LocalFontAdapter(Context context, List<Font> fonts) {
        super(context, fonts);
    }
}
