package com.lansavik.baseui.view.tips;

import android.view.View;

/**
 * Told when a {@link TipsBar} is tapped. Each method returns true to keep the bar shown, false to
 * let it hide after the tap.
 */
public interface TipsBarListener {

    /** The message part of the bar was tapped. */
    boolean onTipsClick(View v);

    /** The action text at the end of the bar was tapped. */
    boolean onActionClick(View v);
}
