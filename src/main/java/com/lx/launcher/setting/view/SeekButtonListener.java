/*
 * Receives the SeekButton whose state changed and whether it is now on.
 */
package com.lx.launcher.setting.view;

import com.lx.launcher.views.SeekButton;

/**
 * 开关按钮状态变化回调
 */
public interface SeekButtonListener {
    void onStateChanged(SeekButton btn, boolean isOn);
}
