package com.lansavik.module.configure.plugin;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The language chosen on the language screen, kept in the default preferences under
 * "language.setting" (which the desktop settings show): a language's own name such as "English",
 * or "auto_language" to follow the system.
 */
public class LanguageSettings {

    public static final String KEY = "language.setting";
    public static final String AUTO = "auto_language";

    /** The stored choice, or "" when none was made. */
    public String getLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY, "");
    }

    public void setLanguage(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, language).apply();
    }

    /** True for a chosen Chinese, or with no choice (or auto), for a Chinese system language. */
    public boolean isChinese(Context context) {
        String language = getLanguage(context);
        if (TextUtils.isEmpty(language) || AUTO.equals(language)) {
            return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
        }
        return language.startsWith("中文");
    }
}
