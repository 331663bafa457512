/*
 * Holds the lock screen settings as public fields; copyFrom overwrites every field of this config
 * with another config's values.
 */
package com.lansavik.modules.lockscreen.model;

import java.io.Serializable;

/**
 * Lock screen settings: on or off, style, wallpaper, lock and unlock sounds.
 */
public class LockScreenConfig implements Serializable {

    public boolean enabled;

    public String styleName;

    public String wallpaperName;

    public String lockSoundName;

    public String lockSoundValue;

    public String unlockSoundName;

    public String unlockSoundValue;

    public void copyFrom(LockScreenConfig other) {
        // A null source leaves this config unchanged rather than clearing it.
        if (other == null) {
            return;
        }
        enabled = other.enabled;
        // Strings are copied by reference, which is harmless because Java strings are immutable.
        styleName = other.styleName;
        wallpaperName = other.wallpaperName;
        lockSoundName = other.lockSoundName;
        lockSoundValue = other.lockSoundValue;
        unlockSoundName = other.unlockSoundName;
        unlockSoundValue = other.unlockSoundValue;
    }
}
