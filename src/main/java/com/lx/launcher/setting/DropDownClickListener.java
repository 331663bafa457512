/*
 * Handles taps on options inside a drop-down category list on ShareThemeAct. The tapped view's id
 * becomes the selected option and, once the list reports itself collapsed, the chosen category id.
 */
package com.lx.launcher.setting;

import android.view.View;
import android.view.ViewGroup;

import com.talnotor.statusbar.DropDowmLinearLayout;

class DropDownClickListener implements View.OnClickListener {
    final ShareThemeAct activity;

    DropDownClickListener(ShareThemeAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewGroup dropdown = (ViewGroup) v.getParent();
        if (dropdown != null && (dropdown instanceof DropDowmLinearLayout)) {
            ((DropDowmLinearLayout) dropdown).select(v.getId());
        }
        if (((DropDowmLinearLayout) dropdown).isCollapsed()) {
            ViewGroup container = (ViewGroup) dropdown.getParent();
            // classId takes the raw view id. ShareThemeSaveListener rejects values below 1, so
            // option ids must be positive.
            this.activity.classId = v.getId();
        }
    }
}
