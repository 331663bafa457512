/*
 * Answers the launcher's many configuration interfaces from one preference store: the one that
 * PreferenceAdapter's getSharedPreferences gives for the context ServiceLocator supplies on each
 * call. Reads go through small helpers that take a key and a default, and writes go through
 * putValue; values stored by number go through PrefUtils instead. Many interface methods are
 * aliases that share one key, so the error, wrong and fail counters all move the same
 * "password.fail_count". loadValues fills the screen's value map with defaults, getValue overrides
 * the search engine entry, and the open methods build CommonActivity intents that carry a fragment
 * with a category and title.
 */
package com.lansavik.module.configure.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansavik.baseui.view.font.FontManager;
import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.fragment.DesktopFragment;
import com.lansavik.module.configure.fragment.DownloadSettingFragment;
import com.lansavik.module.configure.fragment.FeedbackExFragment;
import com.lansavik.module.configure.fragment.KeyguardConfigFragment;
import com.lansavik.module.configure.fragment.MoreFragment;
import com.lansavik.module.configure.fragment.WeatherSettingFragment;
import com.lansavik.module.configure.fragment.SearchSettingFragment;
import com.lansavik.module.configure.prefs.PrefUtils;
import com.lansavik.module.search.core.DefaultSearchHelper;
import com.lansavik.modules.config.AppSettings;
import com.lansavik.modules.config.ConfigModule;
import com.lansavik.modules.config.SearchEngineConfig;
import com.lansavik.modules.config.WeatherCellInfo;
import com.lansavik.modules.configure.AppListConfig;
import com.lansavik.modules.configure.ConfigReader;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.configure.ConfigureManager;
import com.lansavik.modules.configure.ConfigureModule;
import com.lansavik.modules.configure.DownloadConfig;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.configure.PasswordConfig;
import com.lansavik.modules.configure.SearchConfig;
import com.lansavik.modules.configure.StatusConfig;

import java.util.Map;

/**
 * The "configure" module: the launcher's settings, kept in the default preferences under the keys
 * of the configure screens ("password.enable", "desktop.theme_color", ...), and the preference
 * adapter of those screens. Its open methods start the configure screens in CommonActivity.
 */
public class ConfigureModuleImpl extends PreferenceAdapter implements LockConfig, ConfigService,
        ConfigService.Preferences, ConfigureModule, StatusConfig, SearchConfig, AppListConfig,
        DownloadConfig, ConfigureManager, ConfigReader, AppSettings, ConfigModule, PasswordConfig,
        SearchEngineConfig {

    /**
     * The primary colour used before one is chosen, and also the default that loadValues gives the
     * theme colour entry.
     */
    private static final int DEFAULT_PRIMARY_COLOR = 0xFF1BA1E2;

    /**
     * Looked up on each call rather than kept, so every read and write uses the context
     * ServiceLocator holds at that moment.
     */
    private Context context() {
        return ServiceLocator.getInstance().getContext();
    }

    /**
     * The store that PreferenceAdapter gives for that context; the helpers below return their
     * default for a missing key.
     */
    private SharedPreferences prefs() {
        return getSharedPreferences(context());
    }

    private boolean bool(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private int integer(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    private String string(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /** A number that a spinner stores as a string. */
    private int parsed(String key, int defValue) {
        // Example: "3" gives 3. Unset, the default is read back in its string form, so
        // "intruder.try" gives 2. Text such as "abc" falls back to the default.
        try {
            return Integer.parseInt(string(key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Every write by key name passes through the adapter's putValue with the current context.
     */
    private void put(String key, Object value) {
        putValue(context(), key, value);
    }

    /**
     * Reads values that PrefUtils keeps under a number key, such as the cell settings; callers
     * cast the result to Integer.
     */
    private Object number(int key, Object defValue) {
        return PrefUtils.getValue(context(), key, defValue);
    }

    @Override
    protected void loadValues(Map<String, Object> map) {
        // Without a context, only the defaults below fill the map.
        if (context() != null) {
            map.putAll(prefs().getAll());
        }
        // Each default is added only when the stored values lack its key, so a saved setting is
        // never overwritten. The status bar style is stored as text, matching the "1" default of
        // getStatusBarMode.
        putDefault(map, "password.enable", Boolean.FALSE);
        putDefault(map, "intruder.enable", Boolean.FALSE);
        putDefault(map, "intruder.guide", Boolean.TRUE);
        putDefault(map, "intruder.record", 0);
        putDefault(map, "intruder.email_notification", Boolean.FALSE);
        putDefault(map, "download.mobile_enable", Boolean.FALSE);
        putDefault(map, "download.wifi_enable", Boolean.TRUE);
        putDefault(map, "weather.auto_lock_enable", Boolean.TRUE);
        putDefault(map, "desktop.theme_color", DEFAULT_PRIMARY_COLOR);
        putDefault(map, "desktop.wallpaper_enable", Boolean.TRUE);
        putDefault(map, "appList.search_hide_app", Boolean.FALSE);
        putDefault(map, "statusbar.style", "1");
    }

    private static void putDefault(Map<String, Object> map, String key, Object value) {
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }

    // ---- boolean settings by key (ConfigService, ConfigReader, ConfigureManager, AppSettings, DownloadConfig)

    @Override
    public boolean getBoolean(String key) {
        // Uses the adapter's value for the key when it is a Boolean; otherwise reads the stored
        // preference, which is false when absent.
        Object value = getValue(key);
        return value instanceof Boolean ? (Boolean) value : bool(key, false);
    }

    @Override
    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    // ---- app lock and password

    @Override
    public boolean isAppLockEnabled() {
        return getBoolean("password.enable");
    }

    @Override
    public boolean isPasswordEnabled() {
        // The password switch and the app lock are one setting, "password.enable".
        return isAppLockEnabled();
    }

    @Override
    public boolean isPasswordSet() {
        return hasLockPassword();
    }

    @Override
    public boolean hasPassword() {
        // TextUtils.isEmpty treats null and "" alike, so an unset password and an empty one both
        // count as no password.
        return !TextUtils.isEmpty(string("password.password", null));
    }

    @Override
    public boolean hasPattern() {
        return !TextUtils.isEmpty(string("password.pattern", null));
    }

    @Override
    public boolean hasLockPassword() {
        // Either a number password or a pattern is enough.
        return hasPassword() || hasPattern();
    }

    @Override
    public boolean hasPasswordProtection() {
        // Protection means that a question and an answer are stored, not that a password is.
        return isProtectionSet();
    }

    @Override
    public PasswordConfig getPasswordConfig() {
        return this;
    }

    @Override
    public LockOptions getLockOptions() {
        // Returns a new object on each call, and its answer reads the settings when it is called,
        // so a LockOptions that is kept follows later changes. It needs the app lock to be on as
        // well as "password.hide_app_enable".
        return new LockOptions() {
            @Override
            public boolean isNotificationLockEnabled() {
                return isAppLockEnabled() && bool("password.hide_app_enable", false);
            }
        };
    }

    @Override
    public Switch getLockSettings() {
        // The answer is read when isEnabled is called; "keyguard.enable" is off by default.
        return new Switch() {
            @Override
            public boolean isEnabled() {
                return bool("keyguard.enable", false);
            }
        };
    }

    // ---- protection question

    @Override
    public boolean isProtectionSet() {
        // Both the question and the answer must be non-empty; a question without an answer counts
        // as unset.
        return !TextUtils.isEmpty(getQuestion()) && !TextUtils.isEmpty(getAnswer());
    }

    @Override
    public String getProtectionQuestion() {
        return getQuestion();
    }

    @Override
    public void setProtectionQuestion(String question) {
        put("password.question", question);
    }

    @Override
    public void setProtectionAnswer(String answer) {
        put("password.answer", answer);
    }

    @Override
    public String getQuestion() {
        return string("password.question", null);
    }

    @Override
    public String getAnswer() {
        return string("password.answer", null);
    }

    @Override
    public int getWrongAnswerCount() {
        // Counts wrong answers to the protection question; getForgetPasswordMessage holds the
        // reset back from 4.
        return integer("password.wrong_answer_count", 0);
    }

    @Override
    public void setWrongAnswerCount(int count) {
        put("password.wrong_answer_count", count);
    }

    /** Until this time (ms) answering the protection question is held back; 0 frees it. */
    @Override
    public void setLockTime(long time) {
        put("password.lock_time", time);
    }

    @Override
    public boolean isUnlocked() {
        // With the default of 0, the current time is already past the lock time. Example: a lock
        // time one minute ahead keeps this false for that minute.
        return System.currentTimeMillis() >= prefs().getLong("password.lock_time", 0L);
    }

    // ---- forgotten password

    @Override
    public boolean isForgetPasswordEnabled() {
        // The forgotten-password way is offered only once the protection question is set.
        return isProtectionSet();
    }

    /**
     * Null while the protection question may be answered, so the forgot link opens the reset
     * screen; after four wrong answers, the message that holds it back.
     */
    @Override
    public String getForgetPasswordMessage() {
        // Example: three wrong answers and a lock time that has passed give null. A fourth wrong
        // answer, or a lock time still ahead, gives the reset error text.
        return getWrongAnswerCount() < 4 && isUnlocked() ? null : context().getString(R.string.password_reset_error);
    }

    @Override
    public String getForgetPasswordHint() {
        return getForgetPasswordMessage();
    }

    @Override
    public String getPasswordHint() {
        // The forget hint and the password hint are the same text as the forget message: null
        // while answering is allowed.
        return getForgetPasswordMessage();
    }

    // ---- failed unlock counting: one count for the number, pattern and app locks

    private int failCount() {
        // One counter stands behind the reset, increase and limit methods of all three naming
        // sets.
        return integer("password.fail_count", 0);
    }

    @Override
    public void resetFailCount() {
        put("password.fail_count", 0);
    }

    @Override
    public void increaseFailCount() {
        // Reads the counter, then writes it back plus one.
        put("password.fail_count", failCount() + 1);
    }

    /** After "intruder.try" wrong unlocks (2 unless set), the lock screens take an intruder photo. */
    @Override
    public boolean isFailLimitReached() {
        // Example: with "intruder.try" set to "3", two failures give false, and the third
        // increaseFailCount makes it true.
        return failCount() >= parsed("intruder.try", 2);
    }

    @Override
    public boolean isFailCountExceeded() {
        return isFailLimitReached();
    }

    @Override
    public void resetErrorCount() {
        resetFailCount();
    }

    @Override
    public void increaseErrorCount() {
        increaseFailCount();
    }

    @Override
    public boolean isErrorLimitReached() {
        return isFailLimitReached();
    }

    @Override
    public void resetWrongCount() {
        resetFailCount();
    }

    @Override
    public void increaseWrongCount() {
        increaseFailCount();
    }

    @Override
    public boolean shouldCaptureIntruder() {
        // Needs both the intruder switch and the fail limit; reaching the limit with the switch
        // off gives false.
        return bool("intruder.enable", false) && isFailLimitReached();
    }

    @Override
    public void setShowIntruderGuide(boolean show) {
        put("intruder.guide", show);
    }

    @Override
    public void onEmailNotificationEnabled() {
        put("intruder.email_notification", true);
    }

    // ---- lock warning shown on the home screen

    @Override
    public long getNextLockWarningTime() {
        // Gives 0 when unset, a time that has already passed.
        return prefs().getLong("desktop.lock_warning_time", 0L);
    }

    @Override
    public void setNextLockWarningTime(long time) {
        put("desktop.lock_warning_time", time);
    }

    @Override
    public int getLockWarningCount() {
        return integer("desktop.lock_warning_count", 0);
    }

    @Override
    public void setLockWarningCount(int count) {
        put("desktop.lock_warning_count", count);
    }

    // ---- cells: the numbered values of the cell settings screen

    @Override
    public boolean showsSmallCellText() {
        return bool("cell.small_text", true);
    }

    @Override
    public boolean isCellEditEnabled() {
        // When number 7 is unset it defaults to 1, so cell editing starts enabled.
        return (Integer) number(7, 1) == 1;
    }

    @Override
    public int getCellBackgroundAlpha() {
        return (Integer) number(3, 255);
    }

    @Override
    public void setCellBackgroundAlpha(int alpha) {
        PrefUtils.putValue(context(), 3, alpha);
    }

    @Override
    public int getCellForegroundAlpha() {
        return (Integer) number(4, 255);
    }

    @Override
    public void setCellForegroundAlpha(int alpha) {
        PrefUtils.putValue(context(), 4, alpha);
    }

    @Override
    public int getCellTextAlpha() {
        return (Integer) number(5, 255);
    }

    @Override
    public void setCellTextAlpha(int alpha) {
        PrefUtils.putValue(context(), 5, alpha);
    }

    @Override
    public int getCellPadding() {
        // Two defaults are stacked: the number 2 value, else the "cell.cell_padding" preference,
        // else 8.
        return (Integer) number(2, integer("cell.cell_padding", 8));
    }

    @Override
    public int getCellSpacing() {
        // Spacing has no value of its own and follows the padding.
        return getCellPadding();
    }

    @Override
    public int getColumnCount() {
        // Number 0 holds the column count, which is 4 when unset.
        return (Integer) number(0, 4);
    }

    @Override
    public String[] getGalleryPaths() {
        String paths = string("cell.gallery_paths", null);
        // Paths are kept as one newline-joined string. Example: "/a\n/b" gives {"/a", "/b"}, while
        // null or "" gives an empty array.
        return TextUtils.isEmpty(paths) ? new String[0] : paths.split("\n");
    }

    @Override
    public void setGalleryPaths(String[] paths) {
        // A null array stores null; TextUtils.join turns {"/a", "/b"} into "/a\n/b".
        put("cell.gallery_paths", paths == null ? null : TextUtils.join("\n", paths));
    }

    // ---- background, colours and font

    @Override
    public boolean isWallpaperBackground() {
        return isWallpaperEnabled();
    }

    @Override
    public boolean isWallpaperEnabled() {
        return getBoolean("desktop.wallpaper_enable");
    }

    @Override
    public void setWallpaperEnabled(boolean enabled) {
        put("desktop.wallpaper_enable", enabled);
    }

    /** The background colour row stores the colour as text ("#FF000000"). */
    @Override
    public int getBackgroundColor() {
        // The text is trimmed before parsing, so spaces around the stored colour are accepted.
        // Text that Color.parseColor cannot read makes it throw IllegalArgumentException.
        return Color.parseColor(string("desktop.background_color", "#FF000000").trim());
    }

    @Override
    public int getPrimaryColor() {
        // Read as an int, the type loadValues uses for its default.
        return integer("desktop.theme_color", DEFAULT_PRIMARY_COLOR);
    }

    /** The secondary colour is the background colour (ColorUtils.setSecondaryColor). */
    @Override
    public int getSecondaryColor() {
        return getBackgroundColor();
    }

    @Override
    public int getStatusBarColor() {
        // Fully transparent when unset.
        return integer("statusbar.color", 0x00000000);
    }

    @Override
    public String getFontName() {
        return string("typeface.setting", null);
    }

    @Override
    public int getFontId() {
        // The default 0xFFFFFFFF is -1 as an int.
        return integer("typeface.id", 0xFFFFFFFF);
    }

    @Override
    public String getFontPath() {
        return string("typeface.path", null);
    }

    /** Stores the chosen font and gives the text views its typeface. */
    @Override
    public void setFont(String name, String path, int id) {
        put("typeface.setting", name);
        put("typeface.path", path);
        put("typeface.id", id);
        FontManager.getInstance().setTypeface(path);
    }

    // ---- weather

    @Override
    public String getWeatherCity() {
        return string("weather.city_code", null);
    }

    @Override
    public String getCityName() {
        return string("weather.city_name", null);
    }

    @Override
    public void setCity(String code, String name) {
        // Code and name are written together, so getLocationId and getLocationName stay a pair.
        put("weather.city_code", code);
        put("weather.city_name", name);
    }

    @Override
    public boolean isLocationAuto() {
        // Automatic location means no city code is stored, either null or empty; setCity with a
        // non-empty code turns it off.
        return TextUtils.isEmpty(getWeatherCity());
    }

    @Override
    public String getLocationName() {
        return getCityName();
    }

    @Override
    public String getLocationId() {
        return getWeatherCity();
    }

    @Override
    public Switch getWeatherSwitch() {
        return new Switch() {
            @Override
            public boolean isEnabled() {
                return bool("weather.cell_enable", true);
            }
        };
    }

    @Override
    public WeatherCellInfo getWeatherCell() {
        // Built from the stored type and value on each call; the type is 0 and the value null when
        // unset.
        return new WeatherCellInfo(integer("weather.cell_type", 0), string("weather.cell_value", null));
    }

    @Override
    public String getDefault() {
        return string("weather.default", null);
    }

    @Override
    public void set(String key, String value) {
        put(key, value);
    }

    // ---- status bar

    @Override
    public String getStatusBarMode() {
        // Defaults to "1", the only mode that isFullScreen does not treat as full screen.
        return string("statusbar.style", "1");
    }

    @Override
    public String getMode() {
        return getStatusBarMode();
    }

    @Override
    public boolean isFullScreen() {
        // Any mode other than "1", including unknown text, counts as full screen.
        return !"1".equals(getStatusBarMode());
    }

    @Override
    public boolean isTranslucentNavigation() {
        return bool("statusbar.transparent_bar", false);
    }

    @Override
    public boolean isAutoHide() {
        return bool("statusbar.auto_hide", true);
    }

    @Override
    public int getDuring() {
        return integer("statusbar.during", 3);
    }

    @Override
    public boolean isSpecSize() {
        return bool("statusbar.spec_size", false);
    }

    // ---- search

    @Override
    public int getSearchEngine() {
        return parsed("search.engine", 0);
    }

    /** The engine setting shows the engine that searches use, also while none is chosen ("0" or unset). */
    @Override
    public Object getValue(String key) {
        // Only this key is replaced. getSearchEngine reads the stored text through parsed, not
        // through this method, so the two may disagree.
        return "search.engine".equals(key) ? String.valueOf(new DefaultSearchHelper(context()).getEngine()) : super.getValue(key);
    }

    @Override
    public void resetSearchEngine() {
        // Stores the engine as the text "0", the form that parsed reads.
        put("search.engine", "0");
    }

    @Override
    public void notifySearchEngineChanged() {
        // Writes the stored engine back unchanged through putValueWithCallback, passing no
        // callback.
        putValueWithCallback(context(), "search.engine", String.valueOf(getSearchEngine()), null);
    }

    @Override
    public boolean isAppSearchEnabled() {
        // The three search switches are on by default.
        return bool("search.show_on_applist", true);
    }

    @Override
    public boolean isHotWordsEnabled() {
        return bool("search.hot_words", true);
    }

    @Override
    public boolean isContactSearchEnabled() {
        return bool("search.contact", true);
    }

    // ---- app list

    @Override
    public int getFontColor() {
        return integer("appList.font_color", 0xFFFFFFFF);
    }

    @Override
    public void setFontColor(int color) {
        put("appList.font_color", color);
    }

    @Override
    public int getIconBgColor() {
        // Until an icon background colour is stored, it follows the current primary colour.
        return integer("appList.icon_bg_color", getPrimaryColor());
    }

    @Override
    public void setIconBgColor(int color) {
        put("appList.icon_bg_color", color);
    }

    @Override
    public int getForegroundAlpha() {
        // Gives 255, fully opaque, when unset; the setters store any int they are given.
        return integer("appList.foreground_alpha", 255);
    }

    @Override
    public void setForegroundAlpha(int alpha) {
        put("appList.foreground_alpha", alpha);
    }

    @Override
    public int getBackgroundAlpha() {
        return integer("appList.background_alpha", 255);
    }

    @Override
    public void setBackgroundAlpha(int alpha) {
        put("appList.background_alpha", alpha);
    }

    // ---- numbered values (ConfigureModule)

    @Override
    public Object getValue(Context context, int key, Object defValue) {
        // Uses the Context passed in, not the ServiceLocator one that the other methods use.
        return PrefUtils.getValue(context, key, defValue);
    }

    @Override
    public void putValue(Context context, int key, Object value) {
        PrefUtils.putValue(context, key, value);
    }

    @Override
    public boolean isSplashEnabled() {
        return bool("desktop.splash", false);
    }

    // ---- ConfigService

    @Override
    public LockConfig getConfig() {
        return this;
    }

    @Override
    public Preferences getPreferences() {
        return this;
    }

    @Override
    public boolean isAppLockCellPending() {
        return bool("password.app_lock_cell_pending", false);
    }

    @Override
    public void setAppLockCellPending(boolean pending) {
        put("password.app_lock_cell_pending", pending);
    }

    @Override
    public boolean isDefaultLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // resolveActivity answers with the home activity chosen as the default. Only a match on
        // this app's package gives true, and a null answer gives false.
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /** Asks the system for the home app; the chooser lists this launcher. */
    @Override
    public void setDefaultLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both the home intent and the chooser carry FLAG_ACTIVITY_NEW_TASK, so a context that is
        // not an Activity can start them.
        context.startActivity(Intent.createChooser(home, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The settings page: 0 desktop, 1 lock screen, 2 more. item is the task the page was opened
     * for (-1 none); the desktop page reports setting the default launcher for it.
     */
    @Override
    public Intent getSettingsIntent(Context context, int page, int item) {
        Bundle args = new Bundle();
        // Added for every page; it is -1 when the page was opened for no task.
        args.putInt("forTask", item);
        String fragment;
        int title;
        // Any page number other than 1 or 2 opens the desktop page. Example: page 1 gives
        // KeyguardConfigFragment with the title configure_keyguard_style.
        switch (page) {
            case 1:
                fragment = KeyguardConfigFragment.class.getName();
                title = R.string.configure_keyguard_style;
                break;
            case 2:
                fragment = MoreFragment.class.getName();
                title = R.string.configure_more;
                break;
            default:
                fragment = DesktopFragment.class.getName();
                title = R.string.configure_desktop;
                break;
        }
        // Every page gets the desktop category string; only the fragment and the title differ.
        args.putString("fragmentCategory", context.getString(R.string.configure_fragment_desktop));
        args.putString("fragmentTitle", context.getString(title));
        return CommonActivity.createIntent(context, fragment, args);
    }

    @Override
    public Intent getSetDefaultIntent(Context context, int page, int item) {
        // Gives the same intent as getSettingsIntent for the same arguments.
        return getSettingsIntent(context, page, item);
    }

    @Override
    public void openSettings(Context context) {
        // Opens the desktop page, as openConfigure does.
        openSettings(context, 0);
    }

    @Override
    public void openSettings(Context context, int page) {
        // Opened for no task, so "forTask" is -1.
        start(context, getSettingsIntent(context, page, -1));
    }

    @Override
    public void showSettings(Context context) {
        // Opens the weather setting page under the desktop category.
        openScreen(context, WeatherSettingFragment.class.getName(), R.string.configure_fragment_desktop,
                R.string.configure_weather_setting);
    }

    @Override
    public void openConfigure(Context context) {
        openSettings(context, 0);
    }

    @Override
    public void openDownloadSettings(Context context) {
        openScreen(context, DownloadSettingFragment.class.getName(), R.string.download_module_name,
                R.string.download_setting);
    }

    @Override
    public void openFeedback(Context context) {
        // Listed under the More category.
        openScreen(context, FeedbackExFragment.class.getName(), R.string.configure_more,
                R.string.setting_fragment_feedback);
    }

    /** The search engine is chosen on the search setting page. */
    @Override
    public void showEngineChooser(Context context) {
        openScreen(context, SearchSettingFragment.class.getName(), R.string.search_module_name,
                R.string.search_setting);
    }

    /**
     * Unlike getSettingsIntent, this adds no "forTask" argument.
     */
    private void openScreen(Context context, String fragment, int category, int title) {
        Bundle args = new Bundle();
        args.putString("fragmentCategory", context.getString(category));
        args.putString("fragmentTitle", context.getString(title));
        start(context, CommonActivity.createIntent(context, fragment, args));
    }

    private static void start(Context context, Intent intent) {
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity; an
        // Activity starts the screen in its own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
