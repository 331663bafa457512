package com.lansavik.modules.configure;

import android.content.Context;
import com.lansavik.modules.config.WeatherCellInfo;

/**
 * Settings of the "configure" module as the lock, cell, weather, font and wallpaper screens read
 * and write them.
 */
public interface LockConfig {

    /** A setting that is on or off. */
    interface Switch {
        boolean isEnabled();
    }

    /** Which kinds of lock are switched on. */
    interface LockOptions {
        boolean isNotificationLockEnabled();
    }

    // app lock and password
    boolean isAppLockEnabled();

    boolean isPasswordSet();

    boolean hasPassword();

    boolean hasPattern();

    boolean hasLockPassword();

    boolean hasPasswordProtection();

    PasswordConfig getPasswordConfig();

    LockOptions getLockOptions();

    Switch getLockSettings();

    // protection question
    boolean isProtectionSet();

    String getProtectionQuestion();

    void setProtectionQuestion(String question);

    void setProtectionAnswer(String answer);

    String getQuestion();

    String getAnswer();

    int getWrongAnswerCount();

    void setWrongAnswerCount(int count);

    void setLockTime(long time);

    boolean isUnlocked();

    // forgotten password
    boolean isForgetPasswordEnabled();

    String getForgetPasswordMessage();

    String getForgetPasswordHint();

    String getPasswordHint();

    // failed unlock counting
    void resetFailCount();

    void increaseFailCount();

    boolean isFailLimitReached();

    boolean isFailCountExceeded();

    void resetErrorCount();

    void increaseErrorCount();

    boolean isErrorLimitReached();

    void resetWrongCount();

    void increaseWrongCount();

    boolean shouldCaptureIntruder();

    void setShowIntruderGuide(boolean show);

    void onEmailNotificationEnabled();

    // lock warning shown on the home screen
    long getNextLockWarningTime();

    void setNextLockWarningTime(long time);

    int getLockWarningCount();

    void setLockWarningCount(int count);

    // cells
    boolean showsSmallCellText();

    boolean isCellEditEnabled();

    int getCellBackgroundAlpha();

    void setCellBackgroundAlpha(int alpha);

    int getCellForegroundAlpha();

    void setCellForegroundAlpha(int alpha);

    int getCellTextAlpha();

    void setCellTextAlpha(int alpha);

    int getCellPadding();

    int getCellSpacing();

    int getColumnCount();

    String[] getGalleryPaths();

    void setGalleryPaths(String[] paths);

    // background, colours and font
    boolean isWallpaperBackground();

    boolean isWallpaperEnabled();

    void setWallpaperEnabled(boolean enabled);

    int getBackgroundColor();

    int getPrimaryColor();

    int getSecondaryColor();

    int getStatusBarColor();

    String getFontName();

    /** The id of the font in use; 0xFFFFFFFF for the default font. */
    int getFontId();

    /** The typeface file of the font in use; null for the default font. */
    String getFontPath();

    void setFont(String name, String path, int id);

    // weather
    String getWeatherCity();

    String getCityName();

    void setCity(String code, String name);

    boolean isLocationAuto();

    String getLocationName();

    String getLocationId();

    Switch getWeatherSwitch();

    WeatherCellInfo getWeatherCell();

    String getDefault();

    void set(String key, String value);

    // screens
    void showSettings(Context context);

    void openSettings(Context context);
}
