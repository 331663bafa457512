/*
 * Holds the icon, text and indicator views of one settings list row, tied to the
 * SettingListAdapter that created it.
 */
package com.lx.launcher.setting.view;

import android.widget.ImageView;
import android.widget.TextView;

class SettingItemHolder {

    final SettingListAdapter owner;

    SettingItemHolder(SettingListAdapter owner0) {
        this.owner = owner0;
    }

    ImageView leftIcon;
    ImageView rightIcon;
    TextView titleText;
    TextView subtitleText;
    TextView detailText;
    ImageView checkIcon;
    ImageView arrowIcon;
    ImageView badgeIcon;
}
