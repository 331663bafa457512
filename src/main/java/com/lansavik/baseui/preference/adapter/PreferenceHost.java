package com.lansavik.baseui.preference.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The adapter of a screen that edits one object: the host fills in the object's values and hears
 * every change. Preferences persist into a store of their own, apart from the app's settings.
 */
public class PreferenceHost extends PreferenceAdapter {

    private static final String STORE_NAME = "preference_host";

    private HostListener host;

    public void setObserver(HostListener host) {
        if (this.host != null) {
            removeSelectListener(this.host);
        }
        this.host = host;
        setSelectListener(host);
    }

    @Override
    protected void loadValues(Map<String, Object> map) {
        if (host != null) {
            host.populateValues(map);
        }
    }

    @Override
    public SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The screen that owns the edited object.
     */
    public interface HostListener extends PreferenceSelectListener {
        void populateValues(Map<String, Object> values);
    }
}
