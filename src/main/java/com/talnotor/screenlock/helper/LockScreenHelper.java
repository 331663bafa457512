package com.talnotor.screenlock.helper;

import android.content.Context;

import com.lx.launcher.async.DataPaths;
import com.lx.launcher.prefs.PrefSection;

/**
 * Settings of the old lock screen: on/off, layout style, colour theme, password and its reset
 * e-mail, papers, sounds, keyboard and sensor options. They travel in a theme file as one section.
 */
public class LockScreenHelper extends PrefSection {

    private static final String PREFS = "lockscreen";

    private static final String KEY_ENABLED = "LockEnabled";
    private static final String KEY_STYLE = "LockStyle";
    private static final String KEY_THEME = "LockTheme";
    private static final String KEY_PASSWORD = "LockPassword";
    private static final String KEY_EMAIL = "LockEmail";
    private static final String KEY_EMAIL_HINT = "LockEmailHint";
    private static final String KEY_LOCK_PAPER = "LockPaper";
    private static final String KEY_DESK_PAPER = "DeskPaper";
    private static final String KEY_PAPER_KEY = "LockPaperKey";
    private static final String KEY_LOCK_SOUND = "LockSound";
    private static final String KEY_UNLOCK_SOUND = "UnlockSound";
    private static final String KEY_SOUND_ENABLED = "LockSoundEnabled";
    private static final String KEY_KEYBOARD_MODE = "KeyboardMode";
    private static final String KEY_OWNER = "OwnerName";
    private static final String KEY_PROXIMITY = "ProximityEnabled";
    private static final String KEY_RESTART_MODE = "RestartMode";
    private static final String KEY_RESTART_SHOWN = "RestartShown";

    /** What a theme carries; the password, e-mail and files of this device stay out. */
    private static final String[] THEME_KEYS = {KEY_STYLE, KEY_THEME, KEY_PAPER_KEY,
            KEY_SOUND_ENABLED, KEY_KEYBOARD_MODE};

    public LockScreenHelper(Context context) {
        super(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE), THEME_KEYS);
    }

    public void setLockScreenEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(KEY_ENABLED, enabled).commit();
    }

    /** Layout of the lock screen, 1 to 6 (6 is the paid edition's). */
    public int getLockStyle() {
        return mPrefs.getInt(KEY_STYLE, 1);
    }

    /** 0 the light lock screen (dark text), else the dark one. */
    public int getTheme() {
        return mPrefs.getInt(KEY_THEME, 0);
    }

    /** The data the lock screen keeps beside its settings; "" clears it. */
    public void setLockData(String data) {
        DataPaths.saveLockData(data);
    }

    public String getPassword() {
        return mPrefs.getString(KEY_PASSWORD, "");
    }

    public void setPassword(String password) {
        mPrefs.edit().putString(KEY_PASSWORD, password).commit();
    }

    public String getEmail() {
        return mPrefs.getString(KEY_EMAIL, "");
    }

    public void setEmail(String email) {
        mPrefs.edit().putString(KEY_EMAIL, email).commit();
    }

    /** The masked address shown when the password is forgotten. */
    public void setEmailHint(String hint) {
        mPrefs.edit().putString(KEY_EMAIL_HINT, hint).commit();
    }

    /** Path of the lock screen's picture, "" for none. */
    public String getLockWallpaper() {
        return mPrefs.getString(KEY_LOCK_PAPER, "");
    }

    public void setLockWallpaper(String path) {
        mPrefs.edit().putString(KEY_LOCK_PAPER, path).commit();
    }

    /** Path of the desk picture chosen from the same screens, "" for none. */
    public String getDeskWallpaper() {
        return mPrefs.getString(KEY_DESK_PAPER, "");
    }

    /** Key of the lock paper in use, null when none was picked. */
    public String getPaperKey() {
        return mPrefs.getString(KEY_PAPER_KEY, null);
    }

    public String getLockSound() {
        return mPrefs.getString(KEY_LOCK_SOUND, null);
    }

    public void setLockSound(String sound) {
        mPrefs.edit().putString(KEY_LOCK_SOUND, sound).commit();
    }

    public String getUnlockSound() {
        return mPrefs.getString(KEY_UNLOCK_SOUND, null);
    }

    public void setUnlockSound(String sound) {
        mPrefs.edit().putString(KEY_UNLOCK_SOUND, sound).commit();
    }

    public boolean isSoundEnabled() {
        return mPrefs.getBoolean(KEY_SOUND_ENABLED, true);
    }

    public int getKeyboardMode() {
        return mPrefs.getInt(KEY_KEYBOARD_MODE, 0);
    }

    public String getOwnerName() {
        return mPrefs.getString(KEY_OWNER, "");
    }

    /** Whether a covered proximity sensor keeps the screen from waking. */
    public boolean isProximityEnabled() {
        return mPrefs.getBoolean(KEY_PROXIMITY, false);
    }

    /** 1: the lock screen is started again after a restart of the phone. */
    public void setRestartMode(int mode) {
        mPrefs.edit().putInt(KEY_RESTART_MODE, mode).commit();
    }

    public boolean isRestartShown() {
        return mPrefs.getBoolean(KEY_RESTART_SHOWN, false);
    }

    public void setRestartShown(boolean shown) {
        mPrefs.edit().putBoolean(KEY_RESTART_SHOWN, shown).commit();
    }
}
