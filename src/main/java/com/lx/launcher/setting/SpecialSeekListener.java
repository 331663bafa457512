/*
 * Keeps AddSpecialAct.specialFlags in step with its seek buttons. Each of twelve buttons owns one
 * bit of the int, and a change flips that bit: OR sets it, and AND with its complement clears it.
 * The new value comes from the current bit, not from isChecked, so the field matches the buttons
 * only while both start out matching. Other bits stay as they are. No button here uses the bits
 * 2048 or 4096.
 */
package com.lx.launcher.setting;

import com.lx.launcher.R;
import com.lx.launcher.views.SeekButton;
import com.lx.launcher.setting.view.SeekButtonListener;

class SpecialSeekListener implements SeekButtonListener {
    final AddSpecialAct activity;

    SpecialSeekListener(AddSpecialAct activity) {
        this.activity = activity;
    }

    // Toggles the feature bit that belongs to the pressed button.
    @Override
    public void onStateChanged(SeekButton btn, boolean isChecked) {
        // The button is identified by its resource id, and each case returns right after updating
        // its own bit.
        switch (btn.getId()) {
            case R.id.btn_ring_seekbutton:
                // Example: specialFlags 0 becomes 0 | 8192 = 8192 on the first change.
                if ((this.activity.specialFlags & 8192) == 0) {
                    this.activity.specialFlags = this.activity.specialFlags | 8192;
                    return;
                } else {
                    // -8193 is the complement of 8192, with every bit set except that one. So 8192
                    // & -8193 brings the field back to 0, and any other set bits survive.
                    this.activity.specialFlags = this.activity.specialFlags & -8193;
                    return;
                }
            case R.id.btn_clock_seekbutton:
                if ((this.activity.specialFlags & 1024) == 0) {
                    this.activity.specialFlags = this.activity.specialFlags | 1024;
                    return;
                } else {
                    this.activity.specialFlags = this.activity.specialFlags & -1025;
                    return;
                }
            case R.id.btn_share_seekbutton:
                if ((this.activity.specialFlags & 512) == 0) {
                    this.activity.specialFlags = this.activity.specialFlags | 512;
                    return;
                } else {
                    this.activity.specialFlags = this.activity.specialFlags & -513;
                    return;
                }
            case R.id.btn_theme_seekbutton:
                if ((this.activity.specialFlags & 256) == 0) {
                    this.activity.specialFlags = this.activity.specialFlags | 256;
                    return;
                } else {
                    this.activity.specialFlags = this.activity.specialFlags & -257;
                    return;
                }
            case R.id.btn_search_seekbutton:
                if ((this.activity.specialFlags & 128) == 0) {
                    this.activity.specialFlags = this.activity.specialFlags | 128;
                    return;
                } else {
                    this.activity.specialFlags = this.activity.specialFlags & -129;
                    return;
                }
            case R.id.btn_topapp_seekbutton:
                if ((this.activity.specialFlags & 64) == 0) {
                    this.activity.specialFlags = this.activity.specialFlags | 64;
                    return;
                } else {
                    this.activity.specialFlags = this.activity.specialFlags & -65;
                    return;
                }
            // Menu takes 16 and light takes 32, so the bit values do not follow the order of the
            // cases.
            case R.id.btn_menu_seekbutton:
                if ((this.activity.specialFlags & 16) == 0) {
                    this.activity.specialFlags = this.activity.specialFlags | 16;
                    return;
                } else {
                    this.activity.specialFlags = this.activity.specialFlags & -17;
                    return;
                }
            case R.id.btn_light_seekbutton:
                if ((this.activity.specialFlags & 32) == 0) {
                    this.activity.specialFlags = this.activity.specialFlags | 32;
                    return;
                } else {
                    this.activity.specialFlags = this.activity.specialFlags & -33;
                    return;
                }
            // Time, lock, contact and gallery use the four lowest bits: 2, 1, 8 and 4.
            case R.id.btn_time_seekbutton:
                if ((this.activity.specialFlags & 2) == 0) {
                    this.activity.specialFlags = this.activity.specialFlags | 2;
                    return;
                } else {
                    this.activity.specialFlags = this.activity.specialFlags & -3;
                    return;
                }
            case R.id.btn_lock_seekbutton:
                if ((this.activity.specialFlags & 1) == 0) {
                    this.activity.specialFlags = this.activity.specialFlags | 1;
                    return;
                } else {
                    this.activity.specialFlags = this.activity.specialFlags & -2;
                    return;
                }
            case R.id.btn_contact_seekbutton:
                if ((this.activity.specialFlags & 8) == 0) {
                    this.activity.specialFlags = this.activity.specialFlags | 8;
                    return;
                } else {
                    this.activity.specialFlags = this.activity.specialFlags & -9;
                    return;
                }
            case R.id.btn_gallery_seekbutton:
                if ((this.activity.specialFlags & 4) == 0) {
                    this.activity.specialFlags = this.activity.specialFlags | 4;
                    return;
                } else {
                    this.activity.specialFlags = this.activity.specialFlags & -5;
                    return;
                }
            // Ids from other views leave specialFlags unchanged.
            default:
                return;
        }
    }
}
