package com.lansavik.modules.config;

import com.lansavik.modules.ring.model.RingItem;
import com.lansavik.modules.ring.model.RingModel;

/**
 * Lock screen settings of the "configure" module: style, paper, sounds and mode.
 */
public interface LockConfig2 {

    boolean isLockScreenEnabled();

    boolean isShowOnLock();

    int getMode();

    String getStyleName();

    String getPaperName();

    String getWallpaper();

    String getAppliedPath();

    RingItem getRing(int type);

    void setRing(RingModel ring, int type);

    void saveRing(RingModel ring, int type);
}
