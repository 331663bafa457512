package com.lansavik.module.configure.plugin;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lansavik.module.configure.R;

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

    /** Keeps the choice with its row on the language screen, and applies it. */
    public void setLanguage(Context context, String language, int row) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY, language)
                .putInt("language.code", row).apply();
        apply(context);
    }

    /**
     * Sets the app's locale to the chosen row's language (array language_tags, in the rows'
     * order); row 0, auto, takes the system's.
     */
    public void apply(Context context) {
        int row = PreferenceManager.getDefaultSharedPreferences(context).getInt("language.code", 0);
        String[] tags = context.getResources().getStringArray(R.array.language_tags);
        Locale locale = row > 0 && row < tags.length ? Locale.forLanguageTag(tags[row])
                : Resources.getSystem().getConfiguration().locale;
        Locale.setDefault(locale);
        Resources res = context.getApplicationContext().getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(locale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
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
