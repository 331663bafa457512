package com.lx.launcher.view;

import com.lx.launcher.setting.view.SeekButtonListener;

/** Hears the switches on a settings page. */
public interface PageSetListener extends SeekButtonListener {
}
