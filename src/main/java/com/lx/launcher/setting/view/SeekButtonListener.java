package com.lx.launcher.setting.view;

/**
 * 开关按钮状态变化回调
 */
public interface SeekButtonListener {
    /**
     * Called with the button whose state changed and its state after the change.
     */
    void onCheckedChanged(SeekButton btn, boolean isOn);
}
